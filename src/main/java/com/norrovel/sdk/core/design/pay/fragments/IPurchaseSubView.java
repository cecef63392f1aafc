/*
 * Callbacks that report the outcome of placing an order, giving the created Order on success or a
 * GeneralException on failure.
 */
package com.norrovel.sdk.core.design.pay.fragments;

import com.norrovel.sdk.core.api.beans.Order;
import com.norrovel.sdk.core.design.basic.view.IViewObserve;
import com.norrovel.sdk.core.exceptions.GeneralException;

public interface IPurchaseSubView extends IViewObserve {
    void onPlaceOrderSuccess(Order order);

    void onPlaceOrderFailed(GeneralException generalException);
}
