/*
 * Declares four void purchase operations: preparing from an Intent, ensuring and ordering a
 * PurchaseInfo, and requesting a top-up center URL.
 */
package com.norrovel.sdk.core.design.basic.presenters.extend.interfaces;

import android.content.Intent;

import com.norrovel.sdk.core.beans.meta.PurchaseInfo;

public interface ISdkPresenter  {
    void ensurePurchaseInfoData(PurchaseInfo info);

    void prepare(Intent intent);

    void getTopUpCenterUrl();

    void placeOrder(PurchaseInfo info);
}
