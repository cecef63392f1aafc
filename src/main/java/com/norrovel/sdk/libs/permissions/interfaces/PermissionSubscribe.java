/*
 * Receives the PermissionResult of a request made through PermissionOptions.subscribe.
 */
package com.norrovel.sdk.libs.permissions.interfaces;

import com.norrovel.sdk.libs.permissions.contract.PermissionResult;

public interface PermissionSubscribe {
    void onPermissionResult(PermissionResult result);
}
