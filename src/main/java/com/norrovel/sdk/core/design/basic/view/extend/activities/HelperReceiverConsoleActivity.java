/*
 * Base activity that listens for login results from LoginHelper between onViewCreated and
 * onDestroy. Either result sets the user-canceled flag in the intent to false and finishes the
 * activity; a success then resumes the top-up center or a pending purchase. A locale change
 * reapplies the locale and by default recreates the activity.
 */
package com.norrovel.sdk.core.design.basic.view.extend.activities;

import android.content.Intent;
import android.os.Bundle;

import com.norrovel.sdk.BanaSdk;
import com.norrovel.sdk.core.beans.meta.PurchaseInfo;
import com.norrovel.sdk.core.beans.result.LoginResult;
import com.norrovel.sdk.core.constants.ExtraConstants;
import com.norrovel.sdk.core.design.basic.presenters.extend.BasePresenter;
import com.norrovel.sdk.core.design.basic.view.BaseActivity;
import com.norrovel.sdk.core.exceptions.GeneralException;
import com.norrovel.sdk.core.singletons.LoginHelper;
import com.norrovel.sdk.core.singletons.SdkHelper;
import com.norrovel.sdk.libs.utils.LanguageUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public abstract class HelperReceiverConsoleActivity<Presenter extends BasePresenter> extends BaseActivity<Presenter> implements LoginHelper.ILoginSubscribe {
    public void onLocaleChanged(Locale locale) {
        LanguageUtils.attachBaseContext(this, locale);
        if (isRecreateWhenLocaleChanged()) {
            recreate();
        }
    }




    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        LoginHelper.getInstance().subscribe(this);
    }

    @Override
    public void onLoginSuccess(final LoginResult result) {
        setUserCanceled(false);
        finish();
        // The follow-up runs 200 ms later on the main thread, after finish has been requested;
        // sign-in sources other than the two listed do nothing.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                switch (result.getSignInSource()) {
                    case TOP_UP_CENTER:
                        BanaSdk.openTopUpCenter();
                        break;
                    case PAY:
                        // The purchase to resume is read from SdkHelper, so it must have been
                        // stored before the login began.
                        PurchaseInfo purchaseInfo = SdkHelper.getInstance().getPurchaseInfo();
                        String pid = purchaseInfo.getPid();
                        if (purchaseInfo.isUseOptions()) {
                            BanaSdk.purchaseWithOptions(pid, purchaseInfo.getOptions());
                        } else {
                            BanaSdk.purchase(pid);
                        }
                        break;
                }
            }
        }, 200, TimeUnit.MILLISECONDS);


    }

    public boolean isRecreateWhenLocaleChanged() {
        return true;
    }

    @Override
    public void onLoginFailed(GeneralException e) {
        setUserCanceled(false);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginHelper.getInstance().removeSubscribe(this);

    }

    public final void setUserCanceled(boolean userCanceled) {
        // Writes into the activity's own intent so isUserCanceled can read it later; a null intent
        // is skipped.
        Intent intent = getIntent();
        if(intent != null){
            getIntent().putExtra(ExtraConstants.EXTRAS_USER_CANCELED, userCanceled);
        }

    }

    protected final boolean isUserCanceled() {
        // Defaults to true when the extra was never set, and counts only while finishing: closing
        // without a login result reports canceled, while either login callback sets the extra to
        // false.
        return getIntent().getBooleanExtra(ExtraConstants.EXTRAS_USER_CANCELED, true) && isFinishing();
    }
}
