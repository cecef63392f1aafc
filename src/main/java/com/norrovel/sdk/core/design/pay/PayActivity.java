/*
 * Transparent pay screen. startActivity parks the PurchaseInfo in the SdkHelper singleton, and
 * onViewCreated hands it to the presenter. The presenter's IPayView callbacks then either slide in
 * a PurchaseInfoFragment or close the screen. Both finish() and a tap on the container first
 * remove the fragment with an animation and finish 250 ms later, so the exit animation can run. On
 * destroy, the SDK is told the user canceled unless a fragment or a failure path cleared that flag
 * first.
 */
package com.norrovel.sdk.core.design.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norrovel.sdk.R;
import com.norrovel.sdk.core.beans.meta.PurchaseInfo;
import com.norrovel.sdk.core.constants.ExtraConstants;
import com.norrovel.sdk.core.design.SdkPresenter;
import com.norrovel.sdk.core.design.basic.ICommonInterface;
import com.norrovel.sdk.core.design.basic.view.BaseFragment;
import com.norrovel.sdk.core.design.basic.view.extend.activities.SdkConsoleActivity;
import com.norrovel.sdk.core.design.basic.view.extend.fragments.SdkConsoleFragment;
import com.norrovel.sdk.core.design.pay.fragments.PurchaseInfoFragment;
import com.norrovel.sdk.core.exceptions.GeneralException;
import com.norrovel.sdk.core.singletons.SdkHelper;
import com.norrovel.sdk.libs.utils.CommunicateUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class PayActivity extends SdkConsoleActivity<SdkPresenter> implements IPayView {

    /**
     * The fragment is added and found by this tag, so attachFragmentToActivity and
     * findCurrentFragment must use the same value.
     */
    private final String TAG = "SdkHubActivity";

    private View v_container;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_pay;
    }

    @Override
    protected boolean isReplace() {
        return false;
    }

    @Override
    protected int getRootBackGroundColor() {
        return Color.TRANSPARENT;
    }

    /**
     * The PurchaseInfo travels through the SdkHelper singleton, not through Intent extras;
     * ensurePurchaseInfoData reads it back from there once the view is created.
     */
    public static void startActivity(@NonNull Activity activity, @NonNull PurchaseInfo purchaseInfo) {
        SdkHelper.getInstance().setPurchaseInfo(purchaseInfo);

        Intent intent = new Intent(activity, PayActivity.class);

        activity.startActivity(intent);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        v_container = findViewById(R.id.container);
        // A click on the container view itself closes the screen through the overridden finish().
        v_container.setOnClickListener(onCloseListener);

        // Passing true stores EXTRAS_NO_TRANSITION=false in the Intent, so the fragment attached
        // later slides in with an animation.
        ensurePurchaseInfoData(true);
    }

    @Override
    public void onOrientationChanged(boolean isPortrait) {
        Fragment fragment = findCurrentFragment();
        if (fragment instanceof ICommonInterface) {
            ((ICommonInterface) fragment).onOrientationChanged(isPortrait);
        }
    }

    @Override
    public void onGetPurchaseInfoSuccess(PurchaseInfo purchaseInfo) {
        // The transition choice comes from the Intent extra written in ensurePurchaseInfoData.
        attachFragmentToActivity(isUseTransition(), purchaseInfo);
    }

    @Override
    public void onGetPurchaseInfoFailed(GeneralException generalException) {
        // Clearing the flag first keeps onDestroy from calling CommunicateUtils.userCancelSdk
        // after a failed lookup.
        setUserCanceled(false);

        finish();
    }

    @Override
    public void finish() {
        // Every finish, including the one from the close listener, goes through the
        // fragment-removal path below.
        finishAfterFragmentDetach();
    }

    @Override
    public void onShowLoading() {
        // Loading is shown only while no PurchaseInfoFragment is attached. Once the fragment
        // exists, the activity-level loading is skipped here.
        if (isProcessLoading()) {
            super.onShowLoading();
        }
    }

    @Override
    public void onHideLoading() {
        if (isProcessLoading()) {
            super.onHideLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The flag is read after super.onDestroy, so a cancel is reported only if no earlier path
        // cleared it.
        if (isUserCanceled()) {
            CommunicateUtils.userCancelSdk();
        }
    }

    private boolean isUseTransition() {
        // An absent extra defaults to false, so the result is true. For example, after
        // ensurePurchaseInfoData(true) the extra is false and this returns true.
        return !getIntent().getBooleanExtra(ExtraConstants.EXTRAS_NO_TRANSITION, false);
    }

    private void ensurePurchaseInfoData(boolean useTransition) {
        // The flag is written into the Intent so that isUseTransition can read it back later, when
        // the presenter's success callback arrives.
        getIntent().putExtra(ExtraConstants.EXTRAS_NO_TRANSITION, !useTransition);

        PurchaseInfo purchaseInfo = SdkHelper.getInstance().getPurchaseInfo();

        getPresenter().ensurePurchaseInfoData(purchaseInfo);
    }

    private void attachFragmentToActivity(boolean attachUseTransition, PurchaseInfo vo) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (attachUseTransition) {
            transaction.setCustomAnimations(R.anim.anim_bottom_to_top, R.anim.anim_top_to_bottom);
        }

        Fragment newFragment = PurchaseInfoFragment.newInstance(vo);
        // The fragment is given this activity's presenter, so its placeOrder calls and the
        // activity's purchase-info calls go through one SdkPresenter instance.
        if (newFragment instanceof BaseFragment) {
            ((BaseFragment) newFragment).setPresenter(getPresenter());
        }

        transaction.replace(R.id.container, newFragment, TAG);
        // The info may arrive while the screen is in the background, after its state was saved.
        transaction.commitAllowingStateLoss();
    }

    private void finishAfterFragmentDetach() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = findCurrentFragment();

        // With no fragment there is no exit animation to wait for, so the activity finishes at
        // once in the else branch.
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.anim_bottom_to_top, R.anim.anim_top_to_bottom);
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();

            // release() is final on SdkConsoleFragment and runs here before the delayed finish,
            // and again when the fragment's onDestroy calls it.
            if (fragment instanceof SdkConsoleFragment) {
                ((SdkConsoleFragment) fragment).release();
            }

            // Let the exit animation play before the activity actually finishes
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    // PayActivity.super is needed because the overridden finish() would otherwise
                    // re-enter this method.
                    PayActivity.super.finish();
                }
            }, 250, TimeUnit.MILLISECONDS);
        } else {
            super.finish();
        }
    }

    @Nullable
    private Fragment findCurrentFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        return fragmentManager.findFragmentByTag(TAG);
    }

    /**
     * True only before the fragment has been attached, that is, while purchase info is still being
     * fetched.
     */
    private boolean isProcessLoading() {
        return findCurrentFragment() == null;
    }

    private View.OnClickListener onCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
