/*
 * Base for dialogs anchored at the bottom of the screen with the bottom dialog theme. Theme and
 * gravity are final, and the SdkPresenter given to the constructor is kept for subclasses, which
 * reach it through getPresenter.
 */
package com.norrovel.sdk.core.design.alert;

import android.view.Gravity;
import android.view.View;

import com.norrovel.sdk.R;
import com.norrovel.sdk.core.design.SdkPresenter;
import com.norrovel.sdk.libs.dialog.DexDialog;

public abstract class SimpleBottomDialogAdapter extends DexDialog.Adapter {

    private SdkPresenter presenter;

    public SimpleBottomDialogAdapter(SdkPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    protected final int getTheme() {
        return R.style.BottomDialogStyle;
    }

    protected final SdkPresenter getPresenter(){
        return presenter;
    }

    @Override
    protected final int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void onViewCreated(View view) {

    }

}
