/*
 * Fluent request builder created by PermissionManager.apply. Callers set the permissions, a
 * request code and a subscriber, then requestPermission hands the whole object back to the
 * manager, which reads it through the package-private getters. Permissions default to an empty
 * array and the request code defaults to 0.
 */
package com.norrovel.sdk.libs.permissions;

import com.norrovel.sdk.libs.permissions.interfaces.PermissionSubscribe;

public class PermissionOptions {
    private PermissionManager permissionManager;
    private PermissionSubscribe subscribe;
    private String[] permissions = new String[0];
    private int requestCode;

    PermissionOptions(PermissionManager permissionManager) {
        this.permissionManager = permissionManager;
    }

     PermissionSubscribe getSubscribe() {
        return subscribe;
    }

     String[] getPermissions() {
        return permissions;
    }

    int getRequestCode() {
        return requestCode;
    }

    /**
     * 设置权限组
     */
    public PermissionOptions setPermissions(String ...permissions) {
        // Keeps the varargs array as given; a call with no arguments stores an empty array.
        this.permissions = permissions;
        return this;
    }

    public PermissionOptions setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionOptions subscribe(PermissionSubscribe subscribe){
        this.subscribe = subscribe;
        return this;
    }
    /**
     * 请求权限
     */
    public void requestPermission(){
        permissionManager.requestPermissions(this);
    }
}
