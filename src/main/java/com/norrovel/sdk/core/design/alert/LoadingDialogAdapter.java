/*
 * Full-screen loading dialog built on DexDialog.Adapter, using the progress bar layout and a
 * full-screen theme. It cannot be cancelled, and the back key finishes the host activity instead
 * of only closing the dialog.
 */
package com.norrovel.sdk.core.design.alert;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.sdk.R;
import com.norrovel.sdk.core.widgets.progressindicator.AVLoadingIndicatorView;
import com.norrovel.sdk.libs.dialog.DexDialog;

public class LoadingDialogAdapter extends DexDialog.Adapter {

    public static final String TAG = "LOADING_DIALOG";

    @Override
    protected int getLayoutID() {
        return R.layout.layout_progress_bar;
    }

    @Override
    protected void onViewCreated(View view) {
        AVLoadingIndicatorView progressView = view.findViewById(R.id.av_loading);
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    @Override
    protected int getTheme() {
        return R.style.FullScreenLoadingDialogStyle;
    }

    /**
     * Ignores the requested size and always measures as MATCH_PARENT in both directions.
     */
    @Override
    protected void onMeasure(int width, int height) {
        super.onMeasure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Returns true, meaning the back press is consumed, only when there is an activity to finish;
     * with no activity it returns false.
     */
    @Override
    protected boolean onBackPressed() {

        Activity activity = getActivity();

        if(activity != null){
            activity.finish();
        }else{
            return false;
        }

        return true;
    }
}
