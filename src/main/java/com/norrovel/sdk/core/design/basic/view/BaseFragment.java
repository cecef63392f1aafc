/*
 * Base for screen fragments that builds their view, links them to a FragmentManagerPresenter and
 * passes tab, orientation and dialog events along. onCreateView builds the view through
 * createView, then onViewCreated runs onViewAttached. The presenter is told about the fragment by
 * checkPresenterAndSubViewAttached, which calls attachSubView and then onPresenterAndSubViewReady.
 * That happens at once in multi-window mode or after a system restart, and otherwise from a task
 * that onResume posts to the view. The fields isPortrait and saveInstance carry state between
 * onResume, onOrientationChanged and the view rebuild. Every presenter step is skipped while
 * setPresenter has not been called.
 */
package com.norrovel.sdk.core.design.basic.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResult;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.norrovel.sdk.R;
import com.norrovel.sdk.core.design.basic.ICommonInterface;
import com.norrovel.sdk.core.design.basic.presenters.extend.FragmentManagerPresenter;
import com.norrovel.sdk.core.design.basic.view.extend.activities.FixOrCompatActivity;
import com.norrovel.sdk.core.design.basic.view.extend.interfaces.ICommunicateFragmentView;
import com.norrovel.sdk.core.https.RetrofitHelper;
import com.norrovel.sdk.libs.activityresults.BetterActivityLauncher;
import com.norrovel.sdk.libs.activityresults.BetterActivityResult;
import com.norrovel.sdk.libs.dialog.DexDialogHelper;
import com.norrovel.sdk.libs.dialog.IDialogStackObserver;
import com.norrovel.sdk.libs.utils.ScreenUtils;
import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

/**
 * Most ICommunicateFragmentView and ICommonInterface callbacks are empty defaults. The
 * IDialogStackObserver hook is only registered between onResume and onPause.
 */
public abstract class BaseFragment<PresenterType extends FragmentManagerPresenter>
        extends Fragment implements ICommunicateFragmentView, ICommonInterface, IDialogStackObserver {

    private static final String TAG = "BaseFragment";
    /**
     * Null until setPresenter is called. Every presenter use below checks for null first, so a
     * fragment without a presenter never notifies.
     */
    private PresenterType presenter;
    /**
     * Orientation last seen. It is set in onCreate and onOrientationChanged, and onResume compares
     * it with the current orientation to detect a rotation that happened while the fragment was
     * paused.
     */
    private boolean isPortrait;
    /**
     * Bundle handed to onRestoreState after an orientation rebuild. The default onSaveState
     * replaces it with whatever bundle it receives.
     */
    private Bundle saveInstance = new Bundle();

    /**
     * Stays -1 until setAction is called.
     */
    private int action = -1;

    /**
     * Layout resource inflated by createView. It is either wrapped in a FrameLayout or holds the
     * AttachViewInfo container.
     */
    protected abstract int getLayoutID();

    /**
     * Called after every view build: once from onViewCreated and again after each orientation
     * rebuild, so it must be safe to run more than once.
     */
    protected abstract void onViewAttached();

    /**
     * Runs right after presenter.attachSubView(this), and only when a presenter is set.
     */
    protected abstract void onPresenterAndSubViewReady();

    /**
     * Registered in a field initializer, so this happens while the fragment is constructed, before
     * any lifecycle state.
     */
    private BetterActivityLauncher<Intent, ActivityResult> activityLauncher = BetterActivityLauncher.registerActivityForResult(this);

    /**
     * requestCode is not given to the launcher. It is only packed into the BetterActivityResult so
     * the receiver can tell launches apart.
     */
    public final void startActivityForResult(Intent intent, int requestCode, BetterActivityLauncher.OnActivityResult<BetterActivityResult> onActivityResult) {
        activityLauncher.launch(intent, new BetterActivityLauncher.OnActivityResult<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                final BetterActivityResult betterActivityResult = BetterActivityResult.create(requestCode, result.getResultCode(), result.getData());
                // A null callback sends the result to the overridable onActivityResult below.
                if (onActivityResult != null) {
                    onActivityResult.onActivityResult(betterActivityResult);
                } else {
                    BaseFragment.this.onActivityResult(betterActivityResult);
                }
            }
        });
    }



    public void onActivityResult(BetterActivityResult result) {

    }

    /**
     * 是否禁用父级 AppBarLayout 的滚动
     * @param isEnable true:禁用滚动 false:恢复滚动(scroll|enterAlways)
     */
    protected void disableParentAppbarLayoutScroll(boolean isEnable) {
        Activity activity = getActivity();
        if (activity != null) {
            View child = activity.findViewById(R.id.base_action_bar_container);
            if (child != null) {
                // true gives 0, meaning no scroll flags, so the bar stays fixed. false gives 5,
                // which is SCROLL_FLAG_SCROLL (1) combined with SCROLL_FLAG_ENTER_ALWAYS (4).
                int flag = isEnable ? 0 : 5;
                ViewGroup.LayoutParams params = child.getLayoutParams();
                // Only a child of an AppBarLayout carries these params; anywhere else the call
                // does nothing.
                if (params instanceof AppBarLayout.LayoutParams) {
                    AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) params;
                    layoutParams.setScrollFlags(flag);
                    child.setLayoutParams(layoutParams);
                }
            }
        }
    }

    public final void resetClickTimestamp() {
        Activity activity = getActivity();
        // Does nothing unless the host activity is a FixOrCompatActivity.
        if(activity instanceof FixOrCompatActivity) {
            ((FixOrCompatActivity) activity).resetClickTimestamp();
        }
    }

    /**
     * 需要确保fragment在onViewCreated方法走完之后使用
     */
    protected final void postOnViewAttached(Runnable action) {
        postDelayOnViewAttached(action, 0);
    }

    /**
     * 需要确保fragment在onViewCreated方法走完之后使用
     */
    protected final void postDelayOnViewAttached(Runnable action, long delayMillis) {
        // Before onCreateView, or after the view is destroyed, getView() is null and the action is
        // dropped without running.
        View view = getView();
        if (view != null) {
            view.postDelayed(action, delayMillis);
        }
    }

    /**
     * 当tab被反复点击
     */
    public void onTabRePressed() {
        // Each visible, resumed BaseFragment child gets onTabRePressed, whose default repeats this
        // step. The press therefore flows down through all such descendants.
        notifyChildTabRePressed();
    }

    /**
     * 当tab被点击
     */
    public void onTabPressed() {
        notifyChildTabPressed();
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // Runs after the bundle is stored, including calls made before the fragment is attached.
        onArgumentsChanged(args);
    }

    protected void onArgumentsChanged(@Nullable Bundle args) {

    }

    @Override
    public void onTopLeftButtonPressed(View v) {

    }

    @Override
    public void onTopRightButtonPressed(View v) {

    }

    @Override
    public void onTitlePressed(View v) {

    }

    /**
     * 屏幕方向变化时回调，isReplace()为true时重建布局
     */
    @Override
    public void onOrientationChanged(boolean isPortrait) {
        // Stored before any rebuild, so the next onResume comparison uses the new orientation.
        this.isPortrait = isPortrait;
        replaceViewWhenOrientationChanged(isReplace());
    }

    @Override
    public void onDialogStackChanged(int stackCount) {
        // When the last dialog closes and the fragment is visible, the fragment is attached to the
        // presenter again. Stack counts above zero do nothing.
        if (stackCount == 0 && isVisible()) {
            attachSubView();
        }
    }

    protected boolean isReplace() {
        return false;
    }

    public boolean enterPictureInPictureMode() {
        // Picture-in-picture needs API 26; below that, or with no activity, the result is false.
        // True only means the request was made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.enterPictureInPictureMode();
                return true;
            }
        }
        return false;
    }

    protected final Intent getIntent() {
        Activity activity = getActivity();
        if (activity != null) {
            return activity.getIntent();
        }
        return null;
    }

    protected final void finishWithResult(int resultCode) {
        finishWithResult(resultCode, null);
    }

    protected final void finishWithResult(int resultCode, Intent data) {
        Activity activity = getActivity();
        if (activity != null) {
            // The result is set before finish so the caller receives it; data may be null.
            activity.setResult(resultCode, data);
            activity.finish();
        }
    }

    protected final void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public boolean onBackPressed() {
        return true;
    }

    public final void finishWithNoTransition() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
            // Zero animation ids turn off the transition for the finish just requested.
            activity.overridePendingTransition(0, 0);
        }
    }

    protected final <E extends View> E findViewById(@IdRes int id) {
        // Only valid while the view exists. Before onCreateView or after destruction, getView() is
        // null and this throws NullPointerException.
        return getView().findViewById(id);
    }

    @Override
    public void onNetworkStatusChanged(boolean isConnected) {

    }

    @Override
    public void onHideLoading() {

    }

    @Override
    public void onShowLoading() {

    }

    protected final boolean isMultiWindowMode() {
        Activity activity = getActivity();
        // isInMultiWindowMode needs API 24; older devices and a detached fragment report false.
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return activity.isInMultiWindowMode();
        }
        return false;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
    }


    public boolean isNeedOffLineBar() {
        return true;
    }


    /**
     * 是否是手机系统重启
     */
    protected final boolean isSystemRestart() {
        Activity activity = getActivity();
        // Any other host, or no host at all, counts as no restart.
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).isSystemRestart();
        }
        return false;
    }

    /**
     * 判断这个fragment 是否真正可见
     * 1. fragment 可见
     * 2. fragment的父fragment也是可见状态
     */
    protected final boolean isRealVisible() {
        Fragment parentFragment = getParentFragment();
        // Being visible is not enough; the lifecycle state must also be RESUMED.
        boolean isResume = isVisible() && getLifecycle().getCurrentState() == Lifecycle.State.RESUMED;
        if (parentFragment != null) {
            // Only the direct parent is checked; grandparents are not considered.
            return isResume && parentFragment.isVisible() && parentFragment.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED;
        }
        return isResume;
    }

    /**
     * The next presenter check, in onViewCreated or onResume, reads this value, so set it before
     * the view is created or resumed.
     */
    public final <T extends PresenterType> void setPresenter(T presenter) {
        this.presenter = presenter;
    }

    public final PresenterType getPresenter() {
        return presenter;
    }

    protected final void setAction(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    /**
     * Nothing happens when isPresenterValid is false. A nested fragment notifies only if both its
     * parent and itself are visible and RESUMED. A top-level fragment notifies without that check.
     */
    private void checkPresenterAndSubViewAttached(boolean isPresenterValid) {
        if (isPresenterValid) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null) {
                Lifecycle.State state = parentFragment.getLifecycle().getCurrentState();
                boolean isResumed = parentFragment.isVisible() && state == Lifecycle.State.RESUMED;
                if (isResumed && isVisible() && isResumed()) {
                    notifyFragmentStatusChanged();
                }
            } else {
                notifyFragmentStatusChanged();
            }
        }
    }

    private void notifyChildTabRePressed() {
        FragmentManager fm = getChildFragmentManager();
        // Only direct children of the child FragmentManager are reached here. Deeper levels are
        // reached because each child runs onTabRePressed in turn.
        List<Fragment> fragments = fm.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment) {
                BaseFragment childFragment = (BaseFragment) fragment;
                // Hidden or paused children, such as unselected tabs, are skipped.
                if (childFragment.isVisible() && childFragment.isResumed()) {
                    childFragment.onTabRePressed();
                }
            }
        }
    }

    private void notifyChildTabPressed() {
        FragmentManager fm = getChildFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment) {
                BaseFragment childFragment = (BaseFragment) fragment;
                if (childFragment.isVisible() && childFragment.isResumed()) {
                    childFragment.onTabPressed();
                }
            }
        }
    }

    private void notifyFragmentStatusChanged() {
        // Without a presenter, neither the attach nor onPresenterAndSubViewReady runs.
        if (presenter != null) {
            attachSubView();
            onPresenterAndSubViewReady();
        }
    }

    @Override
    public void onPrimaryNavigationFragmentChanged(boolean isPrimaryNavigationFragment) {
        super.onPrimaryNavigationFragmentChanged(isPrimaryNavigationFragment);
    }

    private void attachSubView() {
        Fragment parentFragment = getParentFragment();
        // A parent implementing IControlViewObserve keeps this fragment out of the presenter.
        // instanceof on a null parent is false, so top-level fragments always attach when a
        // presenter exists.
        if (presenter != null && !(parentFragment instanceof IControlViewObserve)) {
            presenter.attachSubView(this);
        }
    }

    private void deAttachSubView(IViewObserve view) {
        // Uses the same parent rule as attachSubView, so detaching mirrors attaching.
        if (presenter != null && !(getParentFragment() instanceof IControlViewObserve)) {
            presenter.deAttachSubView(view);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPortrait = ScreenUtils.isPortrait(getContext());
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveState(Bundle bundle) {
        // Keeps a reference to the given bundle. An override that skips super leaves saveInstance
        // unchanged, so the rebuild restores an older bundle.
        saveInstance = bundle;
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        // Final, so subclasses save through onSaveState, which writes into the system's outState.
        super.onSaveInstanceState(outState);
        onSaveState(outState);
    }

    @Override
    public final void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // savedInstanceState is null on first creation, so onRestoreState must accept null.
        onRestoreState(savedInstanceState);
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // super returns a view only when a layout id was passed to the Fragment constructor;
        // otherwise createView builds the view.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView == null ? createView(inflater) : rootView;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewAttached();
        // On first creation the presenter is notified here only in multi-window mode or after a
        // system restart. The usual path is the task that onResume posts.
        checkPresenterAndSubViewAttached(isMultiWindowMode() || isSystemRestart());
    }

    protected AttachViewInfo getAttachInfo() {
        return null;
    }

    private View createView(LayoutInflater inflater) {
        AttachViewInfo holder = getAttachInfo();
        View view;
        if (holder != null) {
            // Inflating with a null root drops the layout_ attributes of the inflated root
            // element.
            view = inflater.inflate(getLayoutID(), null);
            ViewGroup parent = view.findViewById(holder.container);
            if (parent != null) {
                parent.addView(inflater.inflate(holder.contentView, null));
            } else {
                // A container id missing from the getLayoutID layout is a setup error, and view
                // creation fails.
                throw new IllegalArgumentException("The container can't be found");
            }
        } else {
            // Wrapping in a FrameLayout makes the root a ViewGroup whose children can be swapped
            // on rotation.
            view = new FrameLayout(getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((FrameLayout) view).addView(inflater.inflate(getLayoutID(), null));
        }
        return view;
    }

    private void replaceViewWhenOrientationChanged(boolean isReplace) {
        // The existing root stays in place; only its children are replaced by a freshly built
        // hierarchy.
        ViewGroup parent = (ViewGroup) getView();
        if (isReplace && parent != null) {
            // State is saved before the old views are removed, so it is read from them. With the
            // default onSaveState, this new bundle becomes saveInstance.
            onSaveState(new Bundle());
            parent.removeAllViews();
            View newView = createView(getLayoutInflater());
            parent.addView(newView);
            // Same order as first creation: build, onViewAttached, restore state, then notify the
            // presenter unconditionally.
            onViewAttached();
            onRestoreState(saveInstance);
            checkPresenterAndSubViewAttached(true);
        }
    }

    /**
     * hidden 状态变化时手动回调 onResume/onPause
     */
    @Override
    public final void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        // Runs on both hide and show, before the manual onPause or onResume.
        clearAllDisposable();
        if (!isHidden) {
            // Showing the fragment reruns onResume, which registers the dialog observer again and
            // posts a new presenter check. Hiding undoes the registration through onPause.
            onResume();
        } else {
            onPause();
        }
    }

    private boolean isClearAllDisposable() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            // The host decides. Without a BaseActivity host, including a detached fragment,
            // clearing is the default.
            return ((BaseActivity)activity).isClearAllSubscriberWhenSwitchPage();
        }

        return true;
    }

    protected final void clearAllDisposable() {
        if (isClearAllDisposable()) {
            RetrofitHelper.clearAllDisposable();
        }
    }

    protected boolean isShouldNotifyWhenOnResume() {
        if (presenter == null) {
            return false;
        }
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // Example: children A and B both implement IViewObserve, A is unchanged and B has changed.
        // The loop returns false at A and this fragment's own state is never checked. Only when
        // every such child has changed does the result depend on this fragment.
        if (fragments.size() > 0) {
            for (Fragment fm : fragments) {
                if (fm instanceof IViewObserve) {
                    if (!presenter.isSubViewChanged((IViewObserve) fm)) {
                        return false;
                    }
                }
            }
            return presenter.isSubViewChanged(this);

        } else {
            return presenter.isSubViewChanged(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and removed in onPause, so dialog events arrive only while
        // resumed.
        DexDialogHelper.addStacksObserver(this);
        // Posted so the check runs on a later main-thread turn. It is dropped if there is no view.
        postOnViewAttached(new Runnable() {
            @Override
            public void run() {
                boolean isSelected = isVisible() && isResumed();
                // Example: created in portrait, then resumed after a rotation to landscape gives
                // true.
                boolean orientationChanged = isPortrait != ScreenUtils.isPortrait(getContext());
                if (isSelected) {
                    if (orientationChanged) {
                        // When the orientation has changed, a rebuild ends in
                        // checkPresenterAndSubViewAttached(true); without one it is checked here.
                        onOrientationChanged(ScreenUtils.isPortrait(getContext()));
                        if (!isReplace()) checkPresenterAndSubViewAttached(isShouldNotifyWhenOnResume());
                    } else {
                        checkPresenterAndSubViewAttached(isShouldNotifyWhenOnResume());
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending requests are cleared on every pause unless the host BaseActivity opts out.
        clearAllDisposable();
        DexDialogHelper.removeStacksObserver(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this fragment from the presenter, under the same parent rule as attaching.
        deAttachSubView(this);
    }

    /**
     * container is a ViewGroup id inside the getLayoutID layout; contentView is a layout id
     * inflated into it.
     */
    protected static class AttachViewInfo {
        int container;
        int contentView;

        public AttachViewInfo(int container, int contentView) {
            this.container = container;
            this.contentView = contentView;
        }
    }

}
