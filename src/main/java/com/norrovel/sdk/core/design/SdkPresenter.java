/*
 * Connects views to SdkModel. The public methods forward straight to the model, and the anonymous
 * ISdkStateListener routes each model result back to whichever view or sub-view is current. A
 * result reaches a view only if that view implements the matching interface (IPayView,
 * IPurchaseSubView or ITopUpCenterView); otherwise it is silently dropped. Loading and network
 * changes go to the inherited showLoading, hideLoading and notifyNetworkChanged.
 */
package com.norrovel.sdk.core.design;

import android.content.Intent;

import com.norrovel.sdk.core.api.beans.Order;
import com.norrovel.sdk.core.beans.meta.PurchaseInfo;
import com.norrovel.sdk.core.design.basic.presenters.extend.FragmentManagerPresenter;
import com.norrovel.sdk.core.design.basic.presenters.extend.interfaces.ISdkPresenter;
import com.norrovel.sdk.core.design.pay.IPayView;
import com.norrovel.sdk.core.design.pay.fragments.IPurchaseSubView;
import com.norrovel.sdk.core.design.recharge.ITopUpCenterView;
import com.norrovel.sdk.core.exceptions.GeneralException;

public class SdkPresenter extends FragmentManagerPresenter implements ISdkPresenter {

    private ISdkStateListener listener = new ISdkStateListener() {
        @Override
        public void onGetPurchaseInfoSuccess(PurchaseInfo purchaseInfo) {
            if(getView() instanceof IPayView){
                ((IPayView)getView()).onGetPurchaseInfoSuccess(purchaseInfo);
            }
        }

        @Override
        public void onGetPurchaseInfoFailed(GeneralException generalException) {
            if(getView() instanceof IPayView){
                ((IPayView)getView()).onGetPurchaseInfoFailed(generalException);
            }
        }

        // Order results go to the sub-view from getSubView, not to the main view that receives
        // purchase info and the top-up URL.
        @Override
        public void onPlaceOrderSuccess(Order data) {
            if(getSubView() instanceof IPurchaseSubView){
                ((IPurchaseSubView)getSubView()).onPlaceOrderSuccess(data);
            }
        }

        @Override
        public void onPlaceOrderFailed(GeneralException generalException) {
            if(getSubView() instanceof IPurchaseSubView){
                ((IPurchaseSubView)getSubView()).onPlaceOrderFailed(generalException);
            }
        }

        @Override
        public void onGetTopUpCenterUrlSuccess(String data) {
            if(getView() instanceof ITopUpCenterView){
                ((ITopUpCenterView)getView()).onGetTopUpCenterUrlSuccess(data);
            }
        }

        @Override
        public void onGetTopUpCenterUrlFailed(GeneralException generalException) {
            if(getView() instanceof ITopUpCenterView){
                ((ITopUpCenterView)getView()).onGetTopUpCenterUrlFailed(generalException);
            }
        }

        @Override
        public void onShowLoading() {

            showLoading();

        }

        @Override
        public void onHideLoading() {

            hideLoading();

        }

        @Override
        public void onNetworkUnAvailable() {

            notifyNetworkChanged(false);

        }
    };

    /**
     * Field initializers run in textual order, so listener is already assigned when it is handed
     * to SdkModel here. Declaring this field above listener would pass null.
     */
    private SdkModel sdkModel = new SdkModel(listener);

    /**
     * The model reports the sign-in result to LoginHelper and as a message, not through this
     * presenter's listener.
     */
    @Override
    public void prepare(Intent intent) {

        sdkModel.prepare(intent);

    }

    @Override
    public void ensurePurchaseInfoData(PurchaseInfo purchaseInfo) {

        sdkModel.ensurePurchaseInfoData(purchaseInfo);
    }

    @Override
    public void placeOrder(PurchaseInfo purchaseInfo) {

        sdkModel.placeOrder(purchaseInfo);

    }

    @Override
    public void getTopUpCenterUrl() {

        sdkModel.getTopUpCenterUrl();

    }

}
