/*
 * Fixes SdkSubscriber to Balance, so callers receive balance responses through a subclass.
 */
package com.norrovel.sdk.listener;

import com.norrovel.sdk.core.api.beans.Balance;
import com.norrovel.sdk.core.api.subscribers.SdkSubscriber;

public abstract class BalanceResponseListener extends SdkSubscriber<Balance> {

}
