/*
 * On creation the screen shows its loading state and asks the presenter for the pay-centre URL.
 * The presenter answers through one of the two view callbacks. Success opens the URL in a browser
 * and failure sends an SDK_ERROR result to the game. Both paths clear the user-cancelled flag and
 * then finish. If the flag is still set when the activity is destroyed, onDestroy reports a user
 * cancel to the game instead.
 */
package com.norrovel.sdk.core.design.recharge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.norrovel.sdk.R;
import com.norrovel.sdk.core.beans.MessageResult;
import com.norrovel.sdk.core.constants.ExtraConstants;
import com.norrovel.sdk.core.design.SdkPresenter;
import com.norrovel.sdk.core.design.basic.view.extend.activities.SdkConsoleActivity;
import com.norrovel.sdk.core.enums.ResultType;
import com.norrovel.sdk.core.exceptions.GeneralException;
import com.norrovel.sdk.libs.utils.CommunicateUtils;
import com.norrovel.sdk.libs.utils.Tools;

/**
 * Translucent host that fetches the pay-centre URL with a fresh launch token and opens it in the
 * browser.
 */
public class TopUpCenterActivity extends SdkConsoleActivity<SdkPresenter> implements ITopUpCenterView {

    @Override
    protected int getLayoutID() {
        return R.layout.activity_top_up_center;
    }

    @Override
    protected int getRootBackGroundColor() {
        return Color.TRANSPARENT;
    }

    public static void startActivity(@NonNull Activity activity, boolean useTransition) {
        Intent intent = new Intent(activity, TopUpCenterActivity.class);
        // The extra is stored inverted: passing useTransition false puts true here, meaning no
        // transition.
        intent.putExtra(ExtraConstants.EXTRAS_NO_TRANSITION, !useTransition);

        activity.startActivity(intent);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        onShowLoading();
        getPresenter().getTopUpCenterUrl();
    }

    @Override
    public void onGetTopUpCenterUrlSuccess(String url) {
        // The flag is cleared before finish so that onDestroy does not also report a cancel for an
        // outcome already handled.
        setUserCanceled(false);
        Tools.openBrowser(this, url);
        finish();
    }

    @Override
    public void onGetTopUpCenterUrlFailed(GeneralException generalException) {
        // The flag is cleared here too, so the game gets the error result and no cancel.
        setUserCanceled(false);
        CommunicateUtils.sendMessage(MessageResult.createApiError(generalException, ResultType.SDK_ERROR));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The flag is still set only if neither callback ran before the activity was destroyed.
        if (isUserCanceled()) {
            CommunicateUtils.userCancelSdk();
        }
    }
}
