/*
 * Routes SDK results to a single registered listener held through a WeakReference, so registering
 * does not keep the listener alive. A collected listener simply receives nothing. addListener
 * replaces any earlier listener and clear drops it. Each result passes through sendMessage, which
 * either hands the whole MessageResult to a bridge listener or unpacks it into the matching typed
 * callback.
 */
package com.norrovel.sdk.libs.utils;

import com.norrovel.sdk.core.api.beans.Account;
import com.norrovel.sdk.core.api.beans.Order;
import com.norrovel.sdk.core.beans.MessageResult;
import com.norrovel.sdk.core.enums.ResultType;
import com.norrovel.sdk.core.exceptions.SdkException;
import com.norrovel.sdk.listener.CommunicateBridgeListener;
import com.norrovel.sdk.listener.ISdkListener;

import java.lang.ref.WeakReference;

public class CommunicateUtils {
    private static WeakReference<? extends ISdkListener> listener;
    public static void addListener(ISdkListener _listener){
        // Each call replaces the previous listener; only one is held at a time.
        listener = new WeakReference<>(_listener);
    }

    public static void clear(){
        listener =null;
    }

    public static ISdkListener getListener(){
        // Returns null after clear, before any registration, and once the listener has been
        // garbage-collected.
        return listener!=null ? listener.get():null;
    }


    public static void userCancelSdk() {
        MessageResult result= MessageResult.create("SDK Canceled",ResultType.SDK_CANCEL);
        sendMessage(result);
    }

    public static void sendMessage(MessageResult result) {
        callFunction(result);
    }

    private static void callFunction(MessageResult result) {
        ISdkListener listener = getListener();
        // A bridge listener receives every result unchanged, so the type switch below is skipped
        // for it.
        if(listener instanceof CommunicateBridgeListener){
            ((CommunicateBridgeListener)listener).onMessageResult(result);
        }else if(listener!=null){
            SdkException exception = result.getSdkException();
            Object object = result.getResult();
            // Result types without a case here are dropped silently for a plain listener.
            switch (result.getType()){
                case SDK_ERROR:
                    listener.onSDKFailed(exception);
                    break;
                case SDK_CANCEL:
                    listener.onSDKCanceled();
                    break;
                case LOGIN:
                    // The cast assumes the payload of a LOGIN result is an Account, and of a
                    // successful PLACE_ORDER result an Order; a different type throws
                    // ClassCastException.
                    listener.onLoginSuccess((Account) object);
                    break;
                case PLACE_ORDER:
                    if(result.isSuccess()){
                        listener.onPlaceOrderSuccess((Order) object);
                    }else{
                        listener.onPlaceOrderFailed(exception);
                    }
                    break;
            }
        }
    }

}
