/*
 * Base fragment for the SDK console screens that shows and removes a loading dialog through
 * DexDialogHelper and forwards the user-canceled flag to its host activity. On destroy it runs
 * release() after the base class's own teardown. The flag only reaches the host when that host is
 * a SdkConsoleActivity.
 */
package com.norrovel.sdk.core.design.basic.view.extend.fragments;

import androidx.fragment.app.FragmentActivity;

import com.norrovel.sdk.core.design.alert.LoadingDialogAdapter;
import com.norrovel.sdk.core.design.basic.presenters.extend.FragmentManagerPresenter;
import com.norrovel.sdk.core.design.basic.view.BaseFragment;
import com.norrovel.sdk.core.design.basic.view.extend.activities.SdkConsoleActivity;
import com.norrovel.sdk.libs.dialog.DexDialogHelper;

public abstract class SdkConsoleFragment<PresenterType extends FragmentManagerPresenter>  extends BaseFragment<PresenterType> {

    @Override
    protected void onViewAttached() {
    }

    @Override
    public void onShowLoading() {
        // The dialog is registered under the key "loading", and onHideLoading removes it by that
        // same key, so the two strings must stay equal.
        DexDialogHelper.with(this)
                .setAdapter(new LoadingDialogAdapter())
                .show("loading");
    }

    @Override
    public void onHideLoading() {
        DexDialogHelper.removeDialog("loading");
    }

    public final void release() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    protected final void setUserCanceled(boolean userCanceled) {
        FragmentActivity activity = getActivity();
        // A fragment not attached to a SdkConsoleActivity, including one with no activity, where
        // getActivity() gives null, silently drops the flag.
        if (activity instanceof SdkConsoleActivity) {
            ((SdkConsoleActivity) activity).setUserCanceled(userCanceled);
        }
    }
}
