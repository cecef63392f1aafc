/*
 * Sign-in hub screen that inflates activity_sign_in_hub and, after the base class's view setup,
 * passes its launching Intent to the SdkPresenter's prepare step.
 */
package com.norrovel.sdk.core.design.login;

import android.os.Bundle;

import com.norrovel.sdk.R;
import com.norrovel.sdk.core.design.SdkPresenter;
import com.norrovel.sdk.core.design.basic.view.extend.activities.SdkConsoleActivity;

public class SignInHubActivity extends SdkConsoleActivity<SdkPresenter> implements ISdkHubView {

    @Override
    protected int getRootBackGroundColor() {
        return 0;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_sign_in_hub;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        getPresenter().prepare(getIntent());
    }
}
