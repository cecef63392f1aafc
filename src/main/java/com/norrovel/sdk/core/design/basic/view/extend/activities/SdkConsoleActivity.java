/*
 * Console activity that shows and hides a loading dialog under one fixed tag through
 * DexDialogHelper and keeps the translucent window setting on.
 */
package com.norrovel.sdk.core.design.basic.view.extend.activities;

import com.norrovel.sdk.core.design.alert.LoadingDialogAdapter;
import com.norrovel.sdk.core.design.basic.presenters.extend.BasePresenter;
import com.norrovel.sdk.core.design.basic.view.extend.interfaces.ISdkConsoleView;
import com.norrovel.sdk.libs.dialog.DexDialogHelper;

public abstract class SdkConsoleActivity<Presenter extends BasePresenter> extends HelperReceiverConsoleActivity<Presenter> implements ISdkConsoleView {
    /**
     * Shared by show and remove, so onHideLoading closes only the dialog that onShowLoading
     * opened.
     */
    private final String TAG_LOADING = "login";

    @Override
    public void onShowLoading() {
        DexDialogHelper.with(this)
                .setAdapter(new LoadingDialogAdapter())
                .show(TAG_LOADING);

    }

    @Override
    public void onHideLoading() {
        DexDialogHelper.removeDialog(TAG_LOADING);
    }
    @Override
    protected boolean isWindowIsTranslucent() {
        return true;
    }
}
