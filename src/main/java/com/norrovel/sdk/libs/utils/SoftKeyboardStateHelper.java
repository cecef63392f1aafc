/*
 * Tracks whether the soft keyboard is open and offers show and hide helpers. bind stores the
 * listener weakly in a static list that every bound activity shares, then attaches a global-layout
 * callback to the content root. The callback compares the visible frame height with the root view
 * height and notifies all live listeners only when the open or closed state flips. The last state
 * lives in a static flag, so all bindings share it. isKeyboardShown instead reads the IME insets
 * directly.
 */
package com.norrovel.sdk.libs.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SoftKeyboardStateHelper {
    private static final String TAG = "SoftKeyboardStateHelper";
    /**
     * A visible-to-root height ratio below this counts as open, e.g. 1500 visible of 2000 root
     * gives 0.75, so the keyboard is open.
     */
    private static final double KEYBOARD_MIN_HEIGHT_RATIO = 0.8;
    /**
     * Weak references keep this list from holding listeners alive; cleared entries are pruned only
     * when addListener runs.
     */
    private static List<WeakReference<SoftKeyboardStateListener>> listenerList = new ArrayList<>();
    /**
     * Starts false, so a first layout pass with the keyboard closed notifies nothing.
     */
    private static boolean wasOpened;

    private SoftKeyboardStateHelper() {
    }

    public static boolean isKeyboardShown(Activity activity) {
        boolean isKeyboardShown = false;
        Window window = activity.getWindow();
        if (window != null) {
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(window.getDecorView());
            if (insets != null) {
                isKeyboardShown = insets.isVisible(WindowInsetsCompat.Type.ime());
            }
        }
        // Stays false when the window or its root insets are null.
        return isKeyboardShown;
    }

    public static void bind(Activity activity, final SoftKeyboardStateListener listener) {
        // The listener is registered even when the content view is missing and no layout callback
        // is attached.
        addListener(listener);

        final ViewGroup rootView = activity.findViewById(android.R.id.content);
        if (rootView == null) {
            return;
        }
        final View activityView = rootView.getChildAt(0);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // r will be populated with the coordinates of your view that area still visible.
                activityView.getWindowVisibleDisplayFrame(r);

                int[] location = new int[2];
                rootView.getLocationOnScreen(location);
                int rootViewHeight = activityView.getRootView().getHeight();
                int visibleHeight = r.bottom - r.top;

                double ratio = visibleHeight / (double) (rootViewHeight);

                boolean isOpen = ratio < KEYBOARD_MIN_HEIGHT_RATIO;
                // Layout passes that keep the same state are ignored, so listeners hear only
                // transitions.
                if (isOpen == wasOpened) {
                    return;
                }
                wasOpened = isOpen;

                for (WeakReference<SoftKeyboardStateListener> listenerItem : listenerList) {
                    SoftKeyboardStateListener listener = listenerItem.get();
                    if (listener != null) {
                        listener.onSoftKeyboardStateChanged(wasOpened);
                        // The keyboard height is the window height minus the status-bar offset
                        // minus the visible height, e.g. 2200 - 80 - 1300 = 820.
                        listener.onNotifyScreenAndKeyboardHeight(rootViewHeight, ScreenUtils.getScreenHeightWithOutStatusBarAndNavigationBar(activity) - visibleHeight);
                    }
                }

            }
        });
    }

    /**
     * Pruning cleared references here keeps dead entries from piling up in the static list.
     */
    private static void addListener(SoftKeyboardStateListener listener) {
        // 防止内存泄漏
        boolean canAdd = true;
        for (Iterator<WeakReference<SoftKeyboardStateListener>> iterator = listenerList.iterator(); iterator.hasNext(); ) {
            WeakReference<SoftKeyboardStateListener> item = iterator.next();
            SoftKeyboardStateListener stateListener = item.get();
            if (stateListener == null) {
                iterator.remove();
            } else {
                // Duplicates are found by equals, so binding the same listener twice adds it once.
                if (stateListener.equals(listener)) {
                    canAdd = false;
                }
            }
        }
        if (canAdd) {
            listenerList.add(new WeakReference<>(listener));
        }
    }

    public static void showKeyBoard(View edittext, int flags) {
        if (edittext != null) {
            InputMethodManager imm = (InputMethodManager) edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(edittext, flags);
        }
    }

    public static void showKeyBoard(View edittext) {
        if (edittext != null) {
            InputMethodManager imm = (InputMethodManager) edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(edittext, InputMethodManager.SHOW_FORCED);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void hideKeyBoard(View edittext) {
        if (edittext != null) {
            // Clears focus before hiding so the view no longer holds input focus.
            edittext.clearFocus();
            InputMethodManager imm = (InputMethodManager) edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
        }
    }

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardStateChanged(boolean isOpen);

        void onNotifyScreenAndKeyboardHeight(int screenHeight, int keyboardHeight);
    }
}
