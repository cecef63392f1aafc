/*
 * Shows a dialog fragment whose layout, theme, cancel rules, gravity, soft-input mode and dismiss
 * callback all come from a pluggable Adapter that must be set before the fragment is created.
 * onCreate gives the adapter a weak reference to the fragment, so the adapter's helpers return
 * null or do nothing once the fragment is gone. onCreateDialog wires the cancel and back-key
 * rules, onCreateView puts the adapter layout inside a FrameLayout, and each onStart sizes the
 * window from the screen. On dismiss it calls the adapter and then asks DexDialogHelper to drop
 * the fragment from the shared stack.
 */
package com.norrovel.sdk.libs.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.norrovel.sdk.R;

import java.lang.ref.WeakReference;

public final class DexDialog extends AppCompatDialogFragment {

    /**
     * Subclasses supply the layout and view setup; the other hooks default to the library style,
     * cancelable, no rebuild on rotation, centered, and SOFT_INPUT_ADJUST_NOTHING.
     */
    public abstract static class Adapter {
        /**
         * Set only by onDexDialogAttached from DexDialog.onCreate; dismiss, isShowing and
         * isCreated check it for null, but the other helpers dereference it directly and so must
         * only be called after onCreate.
         */
        private WeakReference<DexDialog> reference;

        /**
         * The key listener inverts this value: true lets the back key reach the dialog's normal
         * handling, false consumes it so the dialog stays open.
         */
        protected boolean onBackPressed() {
            return isCancelable();
        }

        protected abstract int getLayoutID();

        /**
         * Receives the root view DexDialog passes in, which is the FrameLayout holding the
         * inflated layout rather than the layout itself; it runs again with the same root after an
         * orientation rebuild.
         */
        protected abstract void onViewCreated(View contentView);

        protected int getTheme() {
            return R.style.CustomDialogStyle;
        }

        protected boolean isCancelable() {
            return true;
        }

        /**
         * When true, an orientation change discards the current views and inflates getLayoutID
         * again.
         */
        protected boolean isReplace() {
            return false;
        }

        /**
         * Read again on every setMeasure call, so a change here takes effect at the next resize.
         */
        protected int getGravity() {
            return Gravity.CENTER;
        }

        protected int getSoftInputMode() {
            return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        }

        protected void onDismiss() {
        }

        /**
         * Searches the dialog's window, so it returns null before the Dialog exists or after the
         * fragment is collected.
         */
        public final <T extends View> T findViewById(@IdRes int id) {
            DexDialog dexDialog = reference.get();
            if (dexDialog != null) {
                return dexDialog.findViewById(id);
            }
            return null;
        }

        /**
         * return current context, null if the Dialog or Activity are destroyed
         */
        protected final Activity getActivity() {
            DexDialog dexDialog = reference.get();
            if (dexDialog != null) {
                return dexDialog.getActivity();
            }
            return null;
        }

        protected final void finishActivity() {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        /**
         * return current parent fragment, null if the Dialog or Activity are destroyed
         */
        @Nullable
        protected final Fragment getParentFragment() {
            DexDialog dexDialog = reference.get();
            if (dexDialog != null) {
                return dexDialog.getParentFragment();
            }
            return null;
        }

        /**
         * return current DexDialog, null if the Dialog or Activity are destroyed
         */
        protected final Fragment getFragment() {
            return reference.get();
        }

        /**
         * return current ParentFragment-manager, null if the Dialog or Activity are destroyed
         */
        @Nullable
        protected final FragmentManager getParentFragmentManger() {
            DexDialog dexDialog = reference.get();
            if (dexDialog != null) {
                return dexDialog.getParentFragmentManager();
            }
            return null;
        }

        /**
         * The child fragment manager needs to use API in any child fragment
         * return current ChildFragment-manager, null if the Dialog or Activity are destroyed
         */
        @Nullable
        protected final FragmentManager getChildFragmentManger() {
            DexDialog dexDialog = reference.get();
            if (dexDialog != null) {
                return dexDialog.getChildFragmentManager();
            }
            return null;
        }

        /**
         * Writes both sizes and the adapter gravity into the window attributes; pixel values or
         * LayoutParams constants such as MATCH_PARENT are accepted, and nothing happens without a
         * live fragment and window.
         */
        public final void setMeasure(int width, int height) {
            DexDialog dexDialog = reference.get();
            if (dexDialog != null) {
                Window window = dexDialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = width;
                    params.height = height;
                    params.gravity = getGravity();
                    window.setAttributes(params);
                }
            }
        }

        /**
         * Called by resetWindow with 87.2% of the smaller screen side and WRAP_CONTENT; override
         * it and call setMeasure with other values to size the dialog differently.
         */
        protected void onMeasure(int width, int height) {
            setMeasure(width, height);
        }

        private void onDexDialogAttached(DexDialog dexDialog) {
            reference = new WeakReference<>(dexDialog);
        }

        public void dismiss() {
            if (reference == null)
                return;
            DexDialog dexDialog = reference.get();
            if (dexDialog != null) {
                dexDialog.dismiss();
            }
        }

        /**
         * prevent from IllegalStateException: Can not perform this action after onSaveInstanceState
         */
        public void dismissAllowingStateLoss() {
            if (reference == null)
                return;
            DexDialog dexDialog = reference.get();
            if (dexDialog != null) {
                dexDialog.dismissAllowingStateLoss();
            }
        }

        public boolean isShowing() {
            if (reference != null) {
                DexDialog dexDialog = reference.get();
                return dexDialog != null && dexDialog.getDialog() != null && dexDialog.getDialog().isShowing();
            }
            return false;
        }

        /**
         * True only when a Dialog object exists and the fragment lifecycle has reached at least
         * CREATED.
         */
        public boolean isCreated() {
            if (reference != null) {
                DexDialog dexDialog = reference.get();
                return dexDialog != null && dexDialog.getDialog() != null && dexDialog.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED);
            }
            return false;
        }
    }

    /**
     * Clears the root, reapplies window settings, then inflates with no parent, which means the
     * layout's own root layout parameters are ignored and the child gets FrameLayout defaults;
     * nothing happens unless the fragment view is a ViewGroup.
     */
    private void replaceViewWhenOrientationChanged(boolean isReplace) {
        if (isReplace) {
            View view = getView();
            if (view instanceof ViewGroup) {
                ViewGroup root = (ViewGroup) view;
                root.removeAllViews();
                resetWindow();
                View layout = getLayoutInflater().inflate(adapter.getLayoutID(), null, false);
                root.addView(layout);
                adapter.onViewCreated(root);
            }
        }
    }

    /**
     * Starts at 0, which equals Configuration.ORIENTATION_UNDEFINED, so the first configuration
     * change seen is always treated as an orientation change.
     */
    private int lastOrientation;

    /**
     * Not saved in the instance state, so a fragment recreated by the system has a null adapter
     * and every hook falls back to its default or does nothing.
     */
    private Adapter adapter;

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getTheme() {
        return adapter != null ? adapter.getTheme() : R.style.CustomDialogStyle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any adapter helper is used, because it is the only place the weak
        // reference is set.
        if (adapter != null)
            adapter.onDexDialogAttached(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (adapter != null) {
            // The same flag controls both back-key cancel and touch-outside cancel.
            dialog.setCancelable(adapter.isCancelable());
            dialog.setCanceledOnTouchOutside(adapter.isCancelable());
            dialog.setOnKeyListener((d, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Dialog key listeners receive both the down and the up event, so
                    // onBackPressed can be called twice for one press.
                    return !adapter.onBackPressed();
                }
                return false;
            });
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The superclass supplies no view here unless it was given a layout, so normally the
        // FrameLayout branch runs; inflating against the container keeps the layout's parameters
        // without attaching it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null && adapter != null) {
            view = new FrameLayout(getContext());
            View layout = inflater.inflate(adapter.getLayoutID(), container, false);
            ((ViewGroup) view).addView(layout);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (adapter != null)
            adapter.onViewCreated(view);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Other configuration changes such as locale or font scale return here without rebuilding.
        if (lastOrientation == newConfig.orientation)
            return;
        //refresh rootView when orientation changed
        lastOrientation = newConfig.orientation;
        if (adapter != null) {
            replaceViewWhenOrientationChanged(adapter.isReplace());
        }

    }

    /**
     * Unchecked generic cast: the caller picks the view type, and a wrong type fails only where
     * the result is used.
     */
    @SuppressWarnings("unchecked")
    <T extends View> T findViewById(@IdRes int id) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            return dialog.findViewById(id);
        }
        return null;
    }

    @Nullable
    private Window getWindow() {
        if (getDialog() != null) {
            return getDialog().getWindow();
        }
        return null;
    }

    /**
     * Returns 0 when the fragment has no activity, which would make resetWindow request a width of
     * 0.
     */
    private int getMaxWidth() {
        // the smaller of the screen's width and height
        int minDialogWidth = 0;
        Activity activity = getActivity();
        if (activity != null) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            minDialogWidth = Math.min(dm.widthPixels, dm.heightPixels);
        }
        return minDialogWidth;
    }

    private void resetWindow() {
        if (adapter != null) {
            Window window = getWindow();
            if (window != null) {
                window.setSoftInputMode(adapter.getSoftInputMode());
            }
            // Example: on a 1080 x 2340 screen maxWidth is 1080 and 1080 * 0.872 = 941.76, which
            // rounds to 942 pixels.
            int maxWidth = getMaxWidth();
            //restricted to 87.2% of the smaller screen dimension
            int matchWidth = Math.round(maxWidth * 0.872f);
            adapter.onMeasure(matchWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void setWindowAnimRes(int res) {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(res);
        }
    }

    @Override
    public void show(@NonNull FragmentManager fragmentManager, @Nullable String tag) {
        // After state is saved, the superclass show commits normally and would throw
        // IllegalStateException, so this branch commits while allowing state loss.
        if (fragmentManager.isDestroyed() || fragmentManager.isStateSaved()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } else {
            super.show(fragmentManager, tag);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs at every start, so size, gravity and soft-input mode are reapplied whenever the
        // fragment returns to the foreground.
        resetWindow();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sets the window animation resource to 0 at each stop; resetWindow in onStart does not
        // restore it.
        setWindowAnimRes(0);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The adapter hears of the dismiss first; removal then notifies observers only if
        // DialogManger still tracks this fragment.
        if (adapter != null) adapter.onDismiss();
        DexDialogHelper.removeDialog(this);
    }
}
