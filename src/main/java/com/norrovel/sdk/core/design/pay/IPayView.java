/*
 * Callbacks that tell the pay screen whether purchase info was obtained, carrying the PurchaseInfo
 * on success or a GeneralException on failure.
 */
package com.norrovel.sdk.core.design.pay;

import com.norrovel.sdk.core.beans.meta.PurchaseInfo;
import com.norrovel.sdk.core.design.basic.view.IViewObserve;
import com.norrovel.sdk.core.exceptions.GeneralException;

public interface IPayView extends IViewObserve {
    void onGetPurchaseInfoSuccess(PurchaseInfo purchaseInfo);

    void onGetPurchaseInfoFailed(GeneralException generalException);
}
