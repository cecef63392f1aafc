/*
 * Static entry point for permission requests. Both public methods go through one lazily created,
 * shared DexPermission and its PermissionManager. registerActivityResult must run first, in the
 * activity's onCreate, so that a later setPermissions(...).requestPermission() has a launcher to
 * use.
 */
package com.norrovel.sdk.libs.permissions;

import androidx.activity.result.ActivityResultCaller;

public class DexPermission {
    private static volatile DexPermission dexPermission;
    private PermissionManager manager;

     DexPermission(PermissionManager manager) {
        this.manager = manager;
    }


    private static DexPermission get(){
        // Double-checked locking on the volatile field, so concurrent first calls create only one
        // instance.
        if (dexPermission == null){
            synchronized (DexPermission.class){
                if (dexPermission==null){
                    dexPermission = new DexPermission(new PermissionManager());
                }
            }
        }
        return dexPermission;
    }

    private PermissionManager getManager() {
        return manager;
    }

    /**
     * 动态注册ActivityResultLauncher
     * 注意：这个方法，一定要在Activity OnCreate里面调用 （可在基础BaseActivity内统一实现）
     */
    public static void registerActivityResult(ActivityResultCaller resultCaller){
        get().getManager().registerActivityResult(resultCaller);
    }

    /**
     * 设置请求权限
     */
    public static PermissionOptions setPermissions(String ...permissions){
       return get().getManager()
               .apply()
               .setPermissions(permissions);
    }


}
