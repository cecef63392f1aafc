/*
 * Shows a Material bottom sheet dialog. An Adapter subclass supplies its content, cancel rules and
 * back handling. An optional ISheetObserver receives slide, state, layout and close events and
 * supplies the peek height, landscape width ratio and visibility. The fragment builds a
 * CustomBottomSheetBehavior in its constructor, installs it on the sheet container in
 * onViewCreated, and routes its callbacks to the observer. resetLayout sizes the sheet from the
 * window and the observer values; it runs after view creation, after inset changes and on
 * requestLayout. The adapter must be set before onCreate, and onDestroy unregisters the sheet
 * through DexBottomSheetHelper.
 */
package com.norrovel.sdk.libs.bottomsheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.norrovel.sdk.R;
import com.norrovel.sdk.libs.utils.ScreenUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.lang.ref.WeakReference;

public final class DexBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * Built in the constructor, so setState, addCanDragElement and close can act on it before the
     * view exists; onViewCreated later attaches it to the sheet container.
     */
    private CustomBottomSheetBehavior mBehavior;
    private Adapter adapter;
    private ISheetObserver observer;
    /**
     * Only close sets this, and nothing shown resets it; callers read it through isClosing.
     */
    private boolean isClosing;

    public DexBottomSheetDialogFragment() {
        mBehavior = new CustomBottomSheetBehavior();
        mBehavior.setHideable(true);
        // bottomSheetCallback is a field initializer, which Java runs before this constructor
        // body, so it is already non-null here.
        mBehavior.addBottomSheetCallback(bottomSheetCallback);
    }

    final void bind(ISheetObserver observer) {
        this.observer = observer;
    }

    final void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SheetBuilder.show sets the adapter before showing, so a null adapter with no saved state
        // means the fragment was shown without going through it.
        if (adapter == null) {
            if (savedInstanceState == null) {
                throw new IllegalArgumentException("adapter should not be null");
            }
            // Recreated by the system: the adapter is not saved with the state, so the sheet goes.
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return;
        }
        setStyle(STYLE_NO_TITLE, R.style.DexBottomSheetStyle);
        // Gives the adapter its weak back-reference; until this runs, its findViewById, close and
        // other helpers return null or do nothing.
        adapter.attached(this);
        if (observer != null) {
            observer.onSheetDialogAttached(this);
        }
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The immersive flag comes from the adapter, and back presses go to Adapter.onBackPressed;
        // only a true result closes the sheet, with the hide animation, so false keeps it open.
        DexBottomSheetDialog dialog = new DexBottomSheetDialog(getContext(), getTheme(), adapter.isImmerse()) {
            @Override
            public void onBackPressed() {
                if (DexBottomSheetDialogFragment.this.adapter.onBackPressed()) {
                    DexBottomSheetDialogFragment.this.close(true);
                }
            }
        };
        // One adapter flag drives both back-key cancelling and outside-touch cancelling.
        dialog.setCancelable(adapter.isCancelable());
        dialog.setCanceledOnTouchOutside(adapter.isCancelable());
        dialog.bindSheetObserver(observer);
        Window window = dialog.getWindow();
        if (window != null) {
            if (observer != null) {
                observer.onWindowDirectionChanged(window);
            }
            View decorView = window.getDecorView();
            // Only the bottom system-bar inset becomes decor padding, so the sheet sits above the
            // navigation bar while top, left and right padding stay zero.
            WindowCompat.setDecorFitsSystemWindows(window, true);
            WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, decorView);
            if (insetsController != null) {
                insetsController.setAppearanceLightStatusBars(true);
                ViewCompat.setOnApplyWindowInsetsListener(decorView, new OnApplyWindowInsetsListener() {
                    @NonNull
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                        Insets navigationInset = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                        // top、left、right、bottom
                        decorView.setPadding(0, 0, 0, navigationInset.bottom);
                        View view = getView();
                        if (view != null) {
                            // After each inset change the layout is recomputed 200 ms later, and
                            // skipped if the context is then in picture-in-picture mode.
                            view.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!ScreenUtils.isInPictureInPictureMode(view.getContext())) {
                                        resetLayout(view);
                                    }
                                }
                            }, 200);
                        }
                        return insets;
                    }
                });
            }
        }
        return dialog;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the adapter's layout when the base class supplies no view; it is inflated without
        // attaching, since the returned view is added by the fragment framework.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null && adapter != null) {
            return inflater.inflate(adapter.getLayout(), container, false);
        } else {
            return view;
        }
    }

    @Override
    public final void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the behavior on the sheet's container with mBehavior, so the callbacks and peek
        // height set in this class apply to the dialog.
        ViewGroup.LayoutParams params = ((View) view.getParent()).getLayoutParams();
        if (params instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) params).setBehavior(mBehavior);
        }
        // Posted to the view's queue, so resetLayout and then Adapter.onViewCreated run after the
        // current pass; the adapter therefore sees the sizes already applied.
        view.post(new Runnable() {
            @Override
            public void run() {
                resetLayout(view);
                adapter.onViewCreated(view);
            }
        });
    }

    /**
     * Starts at 0, Configuration.ORIENTATION_UNDEFINED, so the first defined orientation notifies
     * the observer and repeats of the same orientation are ignored.
     */
    private int lastOrientation;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (lastOrientation == newConfig.orientation) {
            return;
        }
        lastOrientation = newConfig.orientation;
        if (observer != null) {
            // getWindow returns null when there is no dialog, and the observer receives that null
            // as is.
            observer.onWindowDirectionChanged(getWindow());
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        // Entering picture-in-picture hides the sheet container; visibility is set again by the
        // next resetLayout, which the inset listener skips while still in that mode.
        if (isInPictureInPictureMode) setVisibility(false);
    }


    /**
     * 手机方向
     */
    private boolean isPortrait() {
        return ScreenUtils.isPortrait(getContext());
    }

    private Window getWindow() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            return dialog.getWindow();
        }
        return null;
    }

    /**
     * Returns 0 when the fragment has no view.
     */
    private int getWindowHeight() {
        View view = getView();
        if (view != null) {
            return ScreenUtils.getWindowHeight(view);
        } else {
            return 0;
        }
    }

    private int getWindowWidth() {
        View view = getView();
        if (view != null) {
            return ScreenUtils.getWindowWidth(view);
        } else {
            return 0;
        }
    }

    /**
     * With no observer the container is shown; otherwise the observer decides.
     */
    private boolean isChildVisibilityWhenWindowShown() {
        return observer == null || observer.isChildVisibilityWhenWindowShown();
    }

    /**
     * Acts on the content view's parent, the sheet container, and uses GONE rather than INVISIBLE
     * when hiding.
     */
    public void setVisibility(boolean visible) {
        View view = getView();
        if (view != null) {
            View parent = (View) view.getParent();
            if (parent != null) {
                parent.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Recomputes sheet size and placement from the current window, behavior state and observer,
     * then calls onWindowLayoutChanged; the container is forced to full height and a transparent
     * background, so the content view's own height is the visible sheet.
     */
    private void resetLayout(final View view) {
        int state = mBehavior.getState();
        boolean isPortrait = isPortrait();
        final View parent = (View) view.getParent();
        parent.setVisibility(isChildVisibilityWhenWindowShown() ? View.VISIBLE : View.GONE);
        final ViewGroup.LayoutParams childLayoutParams = view.getLayoutParams();
        parent.setFitsSystemWindows(true);
        parent.setBackgroundColor(Color.TRANSPARENT);
        final ViewGroup.LayoutParams parentLayoutParams = parent.getLayoutParams();
        parentLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        int windowHeight = getWindowHeight();
        // With no observer the peek height is the whole window height. Example: window 1500 and
        // observer peek 2000 give isOverWindow true and a peek of 1500, while an observer peek of
        // 800 stays 800.
        int windowPeekHeight = observer != null ? observer.getWindowPeekHeight() : windowHeight;
        boolean isOverWindow = observer != null && windowPeekHeight > windowHeight;
        //展示高度不能超过窗口高度
        if (isOverWindow) windowPeekHeight = windowHeight;
        //横向屏幕，宽度要限制
        int contentWidth = isPortrait || observer == null ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (getWindowWidth() * observer.getWindowPeekWidthRatio());
        // An expanded sheet takes the whole window height and any other state uses the capped peek
        // height, the same two heights onSlide switches between while dragging.
        childLayoutParams.height = state == BottomSheetBehavior.STATE_EXPANDED ? windowHeight : windowPeekHeight;
        view.setLayoutParams(childLayoutParams);
        // false sets the new peek height at once instead of animating to it.
        mBehavior.setPeekHeight(windowPeekHeight, false);
        // Cast relies on the container being a CoordinatorLayout child, as onViewCreated does when
        // installing mBehavior.
        CoordinatorLayout.LayoutParams parentNewLayoutParams = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        //再设置container view的宽度和位置
        parentNewLayoutParams.width = contentWidth;
        // Landscape with an observer: window width 2000 and ratio 0.5 give a width of 1000,
        // aligned to Gravity.END; portrait, or no observer, fills the width and is centered.
        parentNewLayoutParams.gravity = isPortrait ? Gravity.CENTER : Gravity.END;
        parent.setLayoutParams(parentNewLayoutParams);

        if (observer != null) {
            observer.onWindowLayoutChanged();
        }
    }

    boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    public boolean isClosing() {
        return isClosing;
    }

    /**
     * Runs resetLayout through the view's message queue instead of directly; does nothing when
     * there is no view.
     */
    public void requestLayout() {

        final View view = getView();
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    resetLayout(view);
                }
            });
        }
    }

    /**
     * An animated close only moves the behavior to STATE_HIDDEN, and bottomSheetCallback dismisses
     * once that state is reached; a non-animated close dismisses at once. isClosing is set in both
     * cases.
     */
    public void close(boolean animate) {
        isClosing = true;
        if (animate) {
            if (mBehavior != null) {
                mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        } else {
            dismiss();
        }
    }

    /**
     * SheetBuilder.show calls this right after construction, before any view exists, so it acts on
     * the behavior built in the constructor.
     */
    void setState(int state) {
        if (mBehavior != null) {
            mBehavior.setState(state);
        }
    }

    void addCanDragElement(int id) {
        if (mBehavior != null) {
            mBehavior.addCanDragElement(id);
        }
    }

    void clearDragElements() {
        if (mBehavior != null) {
            mBehavior.clearDragElements();
        }
    }

    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
            new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // STATE_HIDDEN, reached by a swipe or by close(true), dismisses the fragment,
                    // and the observer is still told of the new state afterwards.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss();
                    }
                    if (observer != null) {
                        observer.onDragStateChanged(newState, DexBottomSheetDialogFragment.this);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    View view = getView();
                    if (view != null) {
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        int height;
                        // An offset above 0 means the sheet is above its peek, so the content
                        // stretches to the full window height; at or below 0 it returns to the
                        // peek height. Layout params are replaced only when the height actually
                        // differs, not on every slide event.
                        if (slideOffset > 0) {
                            //滑动到全屏显示
                            height = getWindowHeight();
                        } else {
                            height = mBehavior.getPeekHeight();
                        }
                        if (height != params.height) {
                            params.height = height;
                            view.setLayoutParams(params);
                        }
                    }
                    if (observer != null) {
                        observer.onSlide(slideOffset, mBehavior.getState(), DexBottomSheetDialogFragment.this);
                    }
                }
            };

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Clears the dim behind the dialog on each start, so the screen underneath is not
            // darkened.
            lp.dimAmount = 0f;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also runs for the recreated, adapter-less instance dismissed in onCreate; the null
        // checks cover that case, where neither adapter nor observer was set.
        DexBottomSheetHelper.removeDialog(this);
        if (adapter != null) adapter.onDismiss();
        if (observer != null) {
            observer.onClosed(this);
        }
    }


    /**
     * Supplies the sheet's layout and flags and receives view-created, back and dismiss events. It
     * reaches its fragment only through a weak reference set in onCreate, so each helper here
     * returns null or false, or does nothing, before that point or once the fragment has been
     * collected.
     */
    public abstract static class Adapter {

        private WeakReference<DexBottomSheetDialogFragment> reference;

        public final <T extends View> T findViewById(@IdRes int id) {
            DexBottomSheetDialogFragment dialog = getDialog();
            if (dialog != null) {
                View view = dialog.getView();
                // getView() is null before onCreateView and after onDestroyView.
                return view != null ? view.findViewById(id) : null;
            } else {
                return null;
            }
        }

        protected final Activity getActivity() {
            DexBottomSheetDialogFragment dialog = getDialog();
            return dialog != null ? dialog.getActivity() : null;
        }

        private void attached(DexBottomSheetDialogFragment dialog) {
            reference = new WeakReference<>(dialog);
        }

        public final void close(boolean animate) {
            DexBottomSheetDialogFragment dialog = getDialog();
            if (dialog != null) {
                dialog.close(animate);
            }
        }

        /**
         * 添加可滑动元素
         */
        protected void addCanDragElement(@IdRes int id) {
            DexBottomSheetDialogFragment dialog = getDialog();
            if (dialog != null) {
                dialog.addCanDragElement(id);
            }
        }

        protected void clearDragElements() {
            DexBottomSheetDialogFragment dialog = getDialog();
            if (dialog != null) {
                dialog.clearDragElements();
            }
        }

        public final boolean isShowing() {
            DexBottomSheetDialogFragment dialog = getDialog();
            return dialog != null && dialog.isShowing();
        }

        /**
         * Needs the fragment, its dialog and a lifecycle state of at least CREATED, whereas
         * isShowing checks only whether the dialog is showing.
         */
        public boolean isCreated() {
            DexBottomSheetDialogFragment dialog = getDialog();
            return dialog != null
                    && dialog.getDialog() != null
                    && dialog.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED);
        }

        protected final FragmentManager getParentFragmentManger() {
            DexBottomSheetDialogFragment dialog = getDialog();
            return dialog != null ? dialog.getParentFragmentManager() : null;
        }

        protected final FragmentManager getChildFragmentManger() {
            DexBottomSheetDialogFragment dialog = getDialog();
            return dialog != null ? dialog.getChildFragmentManager() : null;
        }

        protected final DexBottomSheetDialogFragment getDialog() {
            return reference != null ? reference.get() : null;
        }


        protected boolean isCancelable() {
            return true;
        }

        protected boolean isImmerse() {
            return true;
        }

        protected abstract int getLayout();


        protected abstract void onViewCreated(View v);

        /**
         * true lets a back press close the sheet with the hide animation; false swallows the
         * press.
         */
        protected boolean onBackPressed() {
            return true;
        }

        protected void onDismiss() {
        }

    }

    /**
     * Only onWindowLayoutChanged lacks a default, so an implementation must provide at least that
     * method; the rest default to no-ops or fixed values.
     */
    public interface ISheetObserver {
        default void onClosed(@NonNull DexBottomSheetDialogFragment dialog) {
        }

        /**
         * 滑动百分比，[-1,1]
         *
         * @param slideOffset > 0 向上滑动，slideOffset < 0 向下滑动
         */
        default void onSlide(float slideOffset, int state, @NonNull DexBottomSheetDialogFragment dialog) {
        }

        /**
         * 状态变更
         *
         */
        default void onDragStateChanged(int newState, @NonNull DexBottomSheetDialogFragment dialog) {
        }

        /**
         * Share of the window width the sheet takes in landscape; the default 1 fills the width,
         * but the sheet is still aligned to Gravity.END.
         */
        default float getWindowPeekWidthRatio() {
            return 1;
        }

        /**
         * Default peek height; resetLayout caps it at the window height.
         */
        default int getWindowPeekHeight() {
            return 800;
        }

        /**
         * 窗口内布局变化
         */
        void onWindowLayoutChanged();


        /**
         * 屏幕方向变化
         */
        default void onWindowDirectionChanged(Window window) {

        }

        default void onWindowFocusChanged(Window window, boolean hasFocus) {}

        /**
         * 此方法在onCreate方法中调用。
         */
        default void onSheetDialogAttached(@NonNull DexBottomSheetDialogFragment dialog) {
        }

        /**
         * false makes every resetLayout hide the sheet container with GONE.
         */
        default boolean isChildVisibilityWhenWindowShown() {
            return true;
        }
    }
}
