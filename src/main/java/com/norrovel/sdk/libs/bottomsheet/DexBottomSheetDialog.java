/*
 * A BottomSheetDialog that can run full screen without taking focus and lets taps outside the
 * sheet reach the activity underneath. In full-screen mode the window is flagged full screen, not
 * touch modal and not focusable, and its layout extends behind the navigation bar. Once shown, the
 * touch_outside view gets a listener that forwards every touch to the host activity, found by
 * unwrapping the context. Focus changes are recorded and passed on to an optional ISheetObserver.
 */
package com.norrovel.sdk.libs.bottomsheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norrovel.sdk.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Description: 全屏，不显示底部ui的dialog
 */

public class DexBottomSheetDialog extends BottomSheetDialog {

    private boolean isFocus;

    private DexBottomSheetDialogFragment.ISheetObserver observer;

    public DexBottomSheetDialog(Context context, int theme, boolean fullScreen) {
        super(context, theme);
        this.setOnShowListener(onShowListener);
        fixWindow(this.getWindow(), fullScreen);
    }

    private void fixWindow(Window window, boolean fullScreen) {
        if (window != null && fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            // Not focusable: key input and the soft keyboard stay with the window beneath rather
            // than the dialog.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            final View decorView = window.getDecorView();
            if (decorView != null) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Stored before the observer is notified, so isFocus already reflects the new state inside
        // the callback.
        isFocus = hasFocus;
        if (observer != null) {
            observer.onWindowFocusChanged(this.getWindow(), hasFocus);
        }
    }

    public boolean isFocus() {
        return isFocus;
    }

    public void bindSheetObserver(DexBottomSheetDialogFragment.ISheetObserver observer) {
        this.observer = observer;
    }


    private DialogInterface.OnShowListener onShowListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialogInterface) {
            //透明层的点击事件，用来分发外部的点击事件，以免外部点击无效
            if (dialogInterface instanceof Dialog) {
                View outView = ((Dialog) dialogInterface).findViewById(R.id.touch_outside);
                if (outView != null) {
                    outView.setOnTouchListener(onTouchListener);
                }
            }
        }
    };

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Activity activity = getActivity(getContext());
            if (activity != null) {
                activity.dispatchTouchEvent(event);
            }
            // Returning true consumes the touch here, so the outside view's own click handling
            // does not run.
            return true;
        }
    };

    /**
     * Walks ContextWrapper base contexts until an Activity is found; returns null when the chain
     * ends without one.
     */
    Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }
}
