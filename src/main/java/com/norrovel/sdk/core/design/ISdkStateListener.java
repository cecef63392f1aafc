/*
 * Callback contract for the results of the SDK model's three requests. Purchase info lookup, order
 * placement and top-up URL retrieval each get one success and one failure method, alongside the
 * callbacks inherited from IStateListener.
 */
package com.norrovel.sdk.core.design;

import com.norrovel.sdk.core.api.beans.Order;
import com.norrovel.sdk.core.beans.meta.PurchaseInfo;
import com.norrovel.sdk.core.design.basic.model.IStateListener;
import com.norrovel.sdk.core.exceptions.GeneralException;

public interface ISdkStateListener extends IStateListener{

    void onGetPurchaseInfoSuccess(PurchaseInfo purchaseInfo);

    void onGetPurchaseInfoFailed(GeneralException generalException);

    void onPlaceOrderSuccess(Order data);

    void onPlaceOrderFailed(GeneralException generalException);

    void onGetTopUpCenterUrlSuccess(String data);

    void onGetTopUpCenterUrlFailed(GeneralException generalException);
}
