/*
 * Purchase confirmation panel that shows a PurchaseInfo's title, subtitle and price, and places
 * the order through the shared SdkPresenter when confirm is tapped. The order outcome arrives
 * through the IPurchaseSubView callbacks. Success, and failure with code 404, clear the host's
 * user-canceled flag and close without a transition. Code 402 offers a top-up screen, and every
 * other code shows an error alert while the panel stays open.
 */
package com.norrovel.sdk.core.design.pay.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.sdk.BanaSdk;
import com.norrovel.sdk.R;
import com.norrovel.sdk.core.api.beans.Order;
import com.norrovel.sdk.core.beans.meta.PurchaseInfo;
import com.norrovel.sdk.core.design.SdkPresenter;
import com.norrovel.sdk.core.design.alert.SimpleAlertDialogAdapter;
import com.norrovel.sdk.core.design.basic.view.extend.fragments.SdkConsoleFragment;
import com.norrovel.sdk.core.design.recharge.TopUpCenterActivity;
import com.norrovel.sdk.core.exceptions.GeneralException;
import com.norrovel.sdk.libs.dialog.DexDialogHelper;

public class PurchaseInfoFragment extends SdkConsoleFragment<SdkPresenter> implements IPurchaseSubView {

    private PurchaseInfo info;

    private View v_close;
    private TextView tv_info_title;
    private TextView tv_info_sub_title;
    private TextView tv_price;
    private Button btn_confirm_payment;

    public PurchaseInfoFragment() {

    }

    /**
     * The info is stored in a field, not in arguments, and onViewAttached dereferences it, so the
     * fragment must be built through this factory.
     */
    public static PurchaseInfoFragment newInstance(PurchaseInfo info) {
        PurchaseInfoFragment fragment = new PurchaseInfoFragment();
        fragment.info = info;

        return fragment;
    }

    @Override
    protected boolean isReplace() {
        return true;
    }

    @Override
    protected void onPresenterAndSubViewReady() {
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_purchase_info;
    }

    @Override
    protected void onViewAttached() {
        super.onViewAttached();

        v_close = findViewById(R.id.v_close);
        tv_info_title = findViewById(R.id.tv_info_title);
        tv_info_sub_title = findViewById(R.id.tv_info_sub_title);
        tv_price = findViewById(R.id.tv_price);
        btn_confirm_payment = findViewById(R.id.btn_confirm_payment);

        v_close.setOnClickListener(this::onClick);
        btn_confirm_payment.setOnClickListener(this::onClick);

        // The three labels are filled once, when the view attaches, from the info passed to
        // newInstance.
        tv_info_title.setText(info.getDisplayTitle());
        tv_info_sub_title.setText(info.getDisplaySubTitle());
        tv_price.setText(info.getDisplayPrice());
    }

    @Override
    public void onPlaceOrderSuccess(Order order) {
        // The flag is cleared so that PayActivity.onDestroy does not report a user cancel after a
        // successful order.
        setUserCanceled(false);

        finishWithNoTransition();
    }

    @Override
    public void onPlaceOrderFailed(GeneralException generalException) {
        int code = generalException.getCode();

        // The code picks the reaction: 402 offers a top-up and keeps the panel open, 404 closes it
        // like a success, and any other code shows an error alert.
        switch (code) {
            case 402:
                DexDialogHelper.with(this)
                        .setAdapter(new SimpleAlertDialogAdapter(getString(R.string.ID_Notification)
                                , getString(R.string.ID_ApiException402), getString(R.string.ID_GoToTopUp)) {
                            @Override
                            public void onConfirm() {
                                // The top-up screen is started from BanaSdk's current activity,
                                // not from this fragment's host.
                                TopUpCenterActivity.startActivity(BanaSdk.getCurrentActivity(), false);
                            }
                        })
                        .show("SimpleAlertDialogAdapter");
                break;
            case 404:
                setUserCanceled(false);
                finishWithNoTransition();
                break;
            default:
                // The body text joins the error-code label with the numeric code. This alert
                // shares its show key with the 402 alert, and its confirm does nothing more.
                DexDialogHelper.with(this)
                        .setAdapter(new SimpleAlertDialogAdapter(getString(R.string.ID_FailedToCreateOrder)
                                , getString(R.string.ID_ErrorCode) + generalException.getCode()
                                , getString(R.string.ID_CustomerServiceEmail) + "support@mail.example"
                                , getString(R.string.ID_Confirm)) {
                            @Override
                            public void onConfirm() {

                            }
                        })
                        .show("SimpleAlertDialogAdapter");
                break;
        }
    }

    private void onClick(View v) {
        int id = v.getId();
        if (id == R.id.v_close) {
            // Close runs the fragment's own finish(). It leaves the user-canceled flag as it is,
            // so the host's onDestroy can still report a cancel.
            finish();
        } else if(id == R.id.btn_confirm_payment) {
            // The order is placed through the presenter that PayActivity set on this fragment.
            getPresenter().placeOrder(info);
        }
    }
}
