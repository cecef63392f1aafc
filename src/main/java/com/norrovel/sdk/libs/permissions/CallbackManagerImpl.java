/*
 * Forwards raw permission results to a single delegate set through registerCallBack. A later
 * registration replaces the earlier one, and results that arrive before any registration are
 * dropped.
 */
package com.norrovel.sdk.libs.permissions;

import android.app.Activity;

import com.norrovel.sdk.libs.permissions.interfaces.ICallbackManager;

/**
 * CallbackManager
 */
public class CallbackManagerImpl implements ICallbackManager {
   private ICallbackManager delegate;

    void registerCallBack(ICallbackManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (delegate != null){
            delegate.onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
        }
    }
}
