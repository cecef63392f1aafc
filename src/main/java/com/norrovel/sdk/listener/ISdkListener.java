/*
 * Defines the callbacks for SDK results: login success with the account, a failure carrying an
 * SdkException, cancellation, and success or failure when placing an order.
 */
package com.norrovel.sdk.listener;

import com.norrovel.sdk.core.api.beans.Account;
import com.norrovel.sdk.core.api.beans.Order;
import com.norrovel.sdk.core.exceptions.SdkException;

public interface ISdkListener {

    void onLoginSuccess(Account account);

    void onSDKFailed(SdkException exception);

    void onSDKCanceled();

    void onPlaceOrderSuccess(Order orderInfo);

    void onPlaceOrderFailed(SdkException exception);

}
