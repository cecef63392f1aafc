/*
 * Adapts ISdkListener for callers that only need message results. All five login and order
 * callbacks are final no-ops, so subclasses cannot override them and implement onMessageResult
 * instead.
 */
package com.norrovel.sdk.listener;

import com.norrovel.sdk.core.api.beans.Account;
import com.norrovel.sdk.core.api.beans.Order;
import com.norrovel.sdk.core.beans.MessageResult;
import com.norrovel.sdk.core.exceptions.SdkException;

public abstract class CommunicateBridgeListener implements ISdkListener {

    @Override
    public final void onLoginSuccess(Account account) {

    }

    @Override
    public final void onSDKFailed(SdkException exception) {

    }

    @Override
    public final void onSDKCanceled() {

    }

    @Override
    public final void onPlaceOrderSuccess(Order orderInfo) {

    }

    @Override
    public final void onPlaceOrderFailed(SdkException exception) {

    }

    public abstract void onMessageResult(MessageResult result);
}
