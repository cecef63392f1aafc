/*
 * Pairs the caller's request code with the name-to-Permission map produced by PermissionsContract.
 * It answers queries over that map: whether every permission was granted, a single entry by name,
 * and the granted or denied subsets.
 */
package com.norrovel.sdk.libs.permissions.contract;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionResult {
    private int requestCode;
    private Map<String, PermissionsContract.Permission> permissions;

     public PermissionResult(int requestCode, Map<String, PermissionsContract.Permission> permissions) {
        this.requestCode = requestCode;
        this.permissions = permissions;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public List<PermissionsContract.Permission> getPermissions() {
        // Builds a new list on each call, so changes to the returned list do not reach the stored
        // map.
        return new ArrayList<>(permissions.values());
    }

    /**
     * 判断是否授权
     */
    public boolean isAllGranted(){
        // An empty or null map (a cancelled request) counts as not granted.
        if ( permissions != null && !permissions.isEmpty()){
            // Any null entry or ungranted permission returns false at once; for example, {CAMERA:
            // granted, RECORD_AUDIO: denied} gives false.
            for (String key : permissions.keySet()){
                PermissionsContract.Permission permission = permissions.get(key);
                if (permission == null || !permission.isGranted()){
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 获取权限信息
     */
    public PermissionsContract.Permission getPermission(String name){
        if (permissions != null && name.contains(name)){
            return permissions.get(name);
        }
        return  null;
    }

    /**
     * 获取权限拒绝的列表
     */
    public List<PermissionsContract.Permission> getDeniedPermissions(){
        // Null entries are skipped, so such a permission appears in neither the denied nor the
        // granted list; the order follows the map's iteration order.
        List<PermissionsContract.Permission> deniedPermissions = new ArrayList<>();
        if ( permissions != null){
            for (String key : permissions.keySet()){
                PermissionsContract.Permission permission = permissions.get(key);
                if ( permission!= null &&!permission.isGranted()){
                    deniedPermissions.add(permission);
                }
            }
        }
        return  deniedPermissions;
    }

    /**
     * 获取权限允许的列表
     */
    public List<PermissionsContract.Permission> getGrantedPermissions(){
        // With getDeniedPermissions this splits the non-null entries in two; a null or empty map
        // gives an empty list, never null.
        List<PermissionsContract.Permission> grantedPermission = new ArrayList<>();
        if ( permissions != null){
            for (String key : permissions.keySet()){
                PermissionsContract.Permission permission = permissions.get(key);
                if ( permission!= null && permission.isGranted()){
                    grantedPermission.add(permission);
                }
            }
        }
        return  grantedPermission;
    }
}
