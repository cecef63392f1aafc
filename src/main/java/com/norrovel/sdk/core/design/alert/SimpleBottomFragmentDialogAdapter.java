/*
 * Bottom-anchored version of SimpleFragmentDialogAdapter, fixed to SdkPresenter. Theme and gravity
 * are final, and the dialog always measures as MATCH_PARENT in both directions, ignoring the
 * requested size.
 */
package com.norrovel.sdk.core.design.alert;

import android.view.Gravity;
import android.view.ViewGroup;

import com.norrovel.sdk.R;
import com.norrovel.sdk.core.design.SdkPresenter;

public abstract class SimpleBottomFragmentDialogAdapter extends SimpleFragmentDialogAdapter<SdkPresenter> {

    public SimpleBottomFragmentDialogAdapter(SdkPresenter presenter) {
        super(presenter);
    }

    @Override
    protected final int getTheme() {
        return R.style.BottomDialogStyle;
    }

    @Override
    protected final int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void onMeasure(int width, int height) {
        super.onMeasure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
