/*
 * Callback contract for raw permission results. Its Factory.create returns a new
 * CallbackManagerImpl, which passes each call on to a registered delegate.
 */
package com.norrovel.sdk.libs.permissions.interfaces;

import android.app.Activity;

import com.norrovel.sdk.libs.permissions.CallbackManagerImpl;

/**
 * ICallbackManager
 */
public interface ICallbackManager {

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    class Factory {
        public Factory() {
        }

        public static CallbackManagerImpl create(){
            return new CallbackManagerImpl();
        }

    }

}
