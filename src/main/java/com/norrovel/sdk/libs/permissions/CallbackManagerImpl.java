package com.norrovel.sdk.libs.permissions;

import android.app.Activity;

import com.norrovel.sdk.libs.permissions.interfaces.ICallbackManager;

/**
 * CallbackManager
 */
public class CallbackManagerImpl implements ICallbackManager {
   private ICallbackManager ICallbackManager;

    /**
     * Only one delegate is held; a later registration replaces the earlier one.
     */
    void registerCallBack(ICallbackManager ICallbackManager) {
        this.ICallbackManager = ICallbackManager;
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results arriving before any registration are dropped.
        if (ICallbackManager != null){
            ICallbackManager.onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
        }
    }
}
