/*
 * Provides an abstract Activity shell that sets activity_base as its layout, which holds an action
 * bar, a content container, a bottom tab slot and a loading view, and then inflates the subclass
 * layout into the container. onCreate builds the presenter by reflection from the generic type
 * argument, inflates the bars and content, and calls the subclass's onViewCreated; onDestroy
 * detaches the presenter. The title, button, badge and loading setters look views up by ID, and
 * most do nothing when a view is missing. Click, orientation, system UI and network events go to
 * the current fragment when it implements the matching interface, and back presses are offered to
 * a BaseFragment first.
 */
package com.norrovel.sdk.core.design.basic.view;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.norrovel.sdk.R;
import com.norrovel.sdk.core.design.basic.ICommonInterface;
import com.norrovel.sdk.core.design.basic.presenters.extend.BasePresenter;
import com.norrovel.sdk.core.design.basic.view.extend.activities.FixOrCompatActivity;
import com.norrovel.sdk.core.design.basic.view.extend.interfaces.ICommunicateActivityView;
import com.norrovel.sdk.core.design.basic.view.extend.interfaces.INetWorkView;
import com.norrovel.sdk.core.https.RetrofitHelper;
import com.norrovel.sdk.libs.permissions.DexPermission;
import com.norrovel.sdk.libs.utils.LogUtils;
import com.norrovel.sdk.libs.utils.SupportFragmentHelper;
import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.ParameterizedType;

public abstract class BaseActivity<PresenterType extends BasePresenter> extends FixOrCompatActivity implements ICommunicateActivityView, ICommonInterface {
    private final String TAG = "BaseActivity";
    /**
     * Set once in onCreate by createControlCenter; it stays null if reflection fails, so callers
     * of getPresenter must allow for null.
     */
    private PresenterType presenter;
    /**
     * True when onCreate received a non-null Bundle, meaning the system is recreating the
     * activity.
     */
    private boolean isSysRestart;
    /**
     * Starts as the Bundle from onCreate and is replaced by each Bundle passed to onSaveState;
     * addDefineContentToParent hands it to onViewCreated and onRestoreState.
     */
    private Bundle savedInstanceState;
    /**
     * The orientation checkOrientation last handled; comparing against it means content is only
     * re-attached on a real change.
     */
    private int lastOrientation;
    /**
     * Plain int stored by setAction and returned by getAction; this class never reads it
     * otherwise.
     */
    private int action;

    @Override
    public void onSaveState(Bundle outState) {
        // An override that skips super leaves savedInstanceState unchanged, so re-inflated content
        // in addDefineContentToParent would receive the older Bundle.
        this.savedInstanceState = outState;
    }

    /**
     * Whether clear all disposable when switch page
     */
    protected boolean isClearAllSubscriberWhenSwitchPage() {
        // True only while the activity is finishing, so by default onPause clears RetrofitHelper
        // disposables only when this screen is leaving for good, not when it is merely paused.
        return isFinishing();
    }

    protected int getActionBarLayoutID() {
        // initActionBar sets the title text and gravity only when this exact layout is returned,
        // so an override must fill its own title.
        return R.layout.layout_base_title_bar;
    }

    /**
     * If the system automatically reopened returned true,Used for save Instance
     */
    protected boolean isSystemRestart() {
        return isSysRestart;
    }

    /**
     * whether have navigate bar
     */
    protected boolean isActionBarVisible() {
        // Read once at the end of onCreate and passed to setActionBarVisibility; the default hides
        // the bar.
        return false;
    }

    /**
     * @return check the title gravity
     */
    protected int getTitleLayoutGravity() {
        return Gravity.CENTER;
    }

    /**
     * whether the is activity on portrait
     */
    protected final boolean isPortrait() {
        // Reads the application context's configuration; square or undefined orientations count as
        // not portrait.
        return this.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * @return the name of NavigateBar
     */
    protected CharSequence getTitleName() {
        return "";
    }

    /**
     * get Child presenter
     */
    public final PresenterType getPresenter() {
        return this.presenter;
    }

    /**
     * get the action bar
     */
    protected final View getActionBarView() {
        // Returns null before setContentView runs in onCreate.
        return findViewById(R.id.base_action_bar_container);
    }

    /**
     * set the soft input mode of the window
     */
    protected final void setSoftInput(int softInputMode) {
        Window window = this.getWindow();
        // Does nothing when the activity has no window.
        if (window != null) {
            window.setSoftInputMode(softInputMode);
        }
    }

    /**
     * if in a state of going to special activity
     */
    protected final void setAction(int action) {
        this.action = action;
    }

    public int getAction() {
        return this.action;
    }

    /**
     * the background color of root view, default is White
     */
    @ColorInt
    protected int getRootBackGroundColor() {
        return Color.WHITE;
    }

    /**
     * override this method if you will use bottomBar
     *
     * @return bottomBar view resource ID
     */
    @LayoutRes
    protected int getBottomTabViewID() {
        // -1 means no bottom bar, and initBottomTabBar then inflates nothing into base_bottom_tab.
        return -1;
    }

    /**
     * @return this activity resource ID
     */
    @LayoutRes
    protected abstract int getLayoutID();

    /**
     * the behavior flag of action bar
     *
     * @return flag
     */
    @AppBarLayout.LayoutParams.ScrollFlags()
    protected int getActionBarBehaviorScrollFlag() {
        // Applied to the action bar container each time setActionBarVisibility runs; the default
        // keeps the bar from scrolling away.
        return AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL;
    }

    /**
     * Whether the content view is inflated again when the orientation changes
     */
    protected boolean isReplace() {
        // Read by checkOrientation: true discards the subclass layout on rotation and inflates it
        // again, calling onViewCreated a second time; false keeps the existing view.
        return false;
    }

    /**
     * After any onSaveState call this is the outgoing Bundle, not the one onCreate received.
     */
    protected final Bundle getSavedInstanceState() {
        return savedInstanceState;
    }

    /**
     * init bottom bar logic
     */
    private void initBottomTabBar() {
        // Inflates with attachToRoot true, so the bar is added straight into base_bottom_tab.
        if (getBottomTabViewID() != -1) {
            getLayoutInflater().inflate(getBottomTabViewID(), findViewById(R.id.base_bottom_tab), true);
        }
    }

    /**
     * init action bar logic
     */
    private void initActionBar() {
        getLayoutInflater().inflate(getActionBarLayoutID(), findViewById(R.id.base_action_bar_container), true);
        // Only the default layout is known to contain tv_base_title, so a custom bar layout skips
        // this title setup.
        if (getActionBarLayoutID() == R.layout.layout_base_title_bar) {
            TextView tvTitle = findViewById(R.id.tv_base_title);
            tvTitle.setGravity(getTitleLayoutGravity());
            tvTitle.setText(getTitleName());
        }
    }

    /**
     * make presenter object
     */
    private PresenterType createControlCenter(IViewObserve communicate) {
        PresenterType presenter = null;
        try {
            // Takes the first type argument of the direct generic superclass, so the concrete
            // class must extend BaseActivity<X> with a concrete X. A non-generic class in between
            // makes the cast fail, and that or any other exception, such as newInstance lacking an
            // accessible no-arg constructor, is logged and null is returned.
            Class<PresenterType> clazz = (Class<PresenterType>)
                    ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            presenter = clazz.newInstance();
            // Runs from onCreate before setContentView, so presenter code reached from attachView
            // cannot find any views yet.
            presenter.attachView(communicate);
        } catch (Exception e) {
            LogUtils.show(TAG, "createControlCenter error");
        }
        return presenter;
    }

    /**
     * add define content view to parent
     */
    private void addDefineContentToParent(boolean needParseState) {
        ViewGroup baseContainer = findViewById(R.id.base_container);
        View oldView = null;
        // Only the first child of base_container counts as the subclass content.
        if (baseContainer.getChildCount() > 0) {
            oldView = baseContainer.getChildAt(0);
        }
        // Acts on first creation, when there is no old view, or when a re-inflate is requested;
        // otherwise the current content stays.
        if (oldView == null || needParseState) {
            boolean hasChild = oldView != null;
            if (hasChild) {
                // The default onSaveState stores this fresh Bundle as savedInstanceState, so
                // onViewCreated and onRestoreState below receive whatever the subclass put into
                // it.
                Bundle outState = new Bundle();
                onSaveState(outState);
            }
            baseContainer.removeView(oldView);
            // Inflated with attachToRoot false so the container's layout params are applied, then
            // inserted at index 0 so it is the child found on the next call.
            baseContainer.addView(getLayoutInflater().inflate(getLayoutID(), baseContainer, false), 0);
            // On first creation this is the Bundle from onCreate, null on a fresh start; on a
            // re-inflate it is the Bundle just filled by onSaveState.
            onViewCreated(this.savedInstanceState);
            if (hasChild) {
                onRestoreState(savedInstanceState);
            }
        }
    }

    /**
     * dynamic config action bar
     */
    private void addBehavior(CoordinatorLayout.Behavior behavior) {
        // Requires CoordinatorLayout params on base_container and AppBarLayout params on the
        // action bar container, or the casts throw ClassCastException. ScrollingViewBehavior lays
        // the content out below the AppBarLayout, and null removes that link.
        View view = findViewById(R.id.base_container);
        ((CoordinatorLayout.LayoutParams) view.getLayoutParams()).setBehavior(behavior);
        View tvTitle = findViewById(R.id.base_action_bar_container);
        ((AppBarLayout.LayoutParams) tvTitle.getLayoutParams()).setScrollFlags(getActionBarBehaviorScrollFlag());
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isSystemRestart reports this flag.
        this.isSysRestart = savedInstanceState != null;
        this.savedInstanceState = savedInstanceState;
        // Recorded here so that the first onResume's checkOrientation sees no change and does not
        // re-inflate.
        lastOrientation = getResources().getConfiguration().orientation;
        this.presenter = createControlCenter(this);
        // Routes system UI visibility changes to onSystemUiVisibilityChange, which passes them on
        // to the current fragment.
        this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        setContentView(R.layout.activity_base);
        initBottomTabBar();
        initActionBar();
        addDefineContentToParent(true);
        // These run after onViewCreated, so they override the root background or action bar
        // visibility set there; for example, setActionBarTitle in onViewCreated shows the bar, and
        // the default isActionBarVisible hides it again here.
        setBackGroundColor(this.getRootBackGroundColor());
        setActionBarVisibility(isActionBarVisible());
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Called after the framework has filled outState, so subclass data lands in the same
        // Bundle, which also becomes savedInstanceState.
        onSaveState(outState);
    }

    @Override
    protected final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The framework calls this only when restoring saved state, and onViewCreated has already
        // run by then with the same Bundle from onCreate.
        onRestoreState(savedInstanceState);
    }

    @Override
    protected final void postDelayOnViewAttached(Runnable action, long delay) {
        ViewGroup baseContainer = findViewById(R.id.base_container);
        // If base_container is not found, the action is dropped and never runs.
        if (baseContainer != null) {
            baseContainer.postDelayed(action, delay);
        }
    }

    @Override
    public void onOrientationChanged(boolean isPortrait) {
        // Each forwarding handler looks up the current fragment through SupportFragmentHelper and
        // passes the event on only when the fragment implements ICommonInterface; otherwise the
        // event is ignored.
        Fragment topFragment = SupportFragmentHelper.getCurrentFragment(this);
        if (topFragment instanceof ICommonInterface) {
            ((ICommonInterface) topFragment).onOrientationChanged(isPortrait);
        }
    }

    @Override
    public void onTitlePressed(View v) {
        Fragment topFragment = SupportFragmentHelper.getCurrentFragment(this);
        if (topFragment instanceof ICommonInterface) {
            ((ICommonInterface) topFragment).onTitlePressed(v);
        }
    }

    @Override
    public void onTopLeftButtonPressed(View v) {
        Fragment topFragment = SupportFragmentHelper.getCurrentFragment(this);
        if (topFragment instanceof ICommonInterface) {
            ((ICommonInterface) topFragment).onTopLeftButtonPressed(v);
        }
    }

    @Override
    public void onTopRightButtonPressed(View v) {
        Fragment topFragment = SupportFragmentHelper.getCurrentFragment(this);
        if (topFragment instanceof ICommonInterface) {
            ((ICommonInterface) topFragment).onTopRightButtonPressed(v);
        }
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        Fragment topFragment = SupportFragmentHelper.getCurrentFragment(this);
        if (topFragment instanceof ICommonInterface) {
            ((ICommonInterface) topFragment).onSystemUiVisibilityChange(visibility);
        }
    }

    /**
     * Empty, so this call has no effect unless a subclass overrides it.
     */
    @Override
    public void finishAllFragmentAfterThis(int id) {

    }

    private void checkOrientation(Configuration newConfig) {
        // A configuration change that keeps the orientation returns here and touches nothing.
        if (lastOrientation == newConfig.orientation) {
            return;
        }
        // Runs before fragments are told, so with isReplace true they get onOrientationChanged
        // after the new content exists.
        addDefineContentToParent(isReplace());
        // Only landscape and portrait notify fragments; any other value still re-attaches content
        // and is stored as lastOrientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onOrientationChanged(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            onOrientationChanged(true);
        }
        lastOrientation = newConfig.orientation;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // onResume runs the same check, and lastOrientation is updated here, so one rotation is
        // handled only once.
        checkOrientation(newConfig);
    }

    @Override
    public final void switchFragment(int fragType) {
        // Final; subclasses change behavior only through the two-argument form, which by default
        // does nothing.
        switchFragment(fragType, null);
    }

    @Override
    public void switchFragment(int fragType, Bundle extras) {

    }

    @Override
    public final void setLoadingBackgroundColor(int color) {
        // Needs base_loading in the layout; without it findViewById returns null and this call
        // throws.
        findViewById(R.id.base_loading).setBackgroundColor(color);
    }

    @Override
    public final void setBackGroundColor(int color) {
        // The value is applied as a colour int, not resolved as a resource.
        findViewById(R.id.root).setBackgroundColor(color);
    }

    @Override
    public void setActionBarExpand(boolean isExpand, boolean isAnimate) {
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        if (appBarLayout != null) {
            appBarLayout.setExpanded(isExpand, isAnimate);
        }
    }

    @Override
    public final void setActionBarBackGroundColor(int colorId) {
        // The value goes straight to setBackgroundColor as a colour int, so a colour resource must
        // be resolved first, for example with ContextCompat.getColor.
        ViewGroup actionBar = findViewById(R.id.rl_title);
        if (actionBar != null) {
            actionBar.setBackgroundColor(colorId);
        }
    }

    @Override
    public final void setTitleLeftDrawable(@DrawableRes int left) {
        TextView tvBaseTitle = findViewById(R.id.tv_base_title);
        if (tvBaseTitle != null) {
            // ContextCompat.getDrawable throws for an unknown ID; all four compound slots are
            // replaced, so a right drawable set earlier is cleared.
            Drawable leftDrawable = ContextCompat.getDrawable(BaseActivity.this, left);
            tvBaseTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(leftDrawable, null, null, null);
        }
    }

    @Override
    public final void setTitleRightDrawable(@DrawableRes int right) {
        TextView tvBaseTitle = findViewById(R.id.tv_base_title);
        if (tvBaseTitle != null) {
            // Replaces all four compound slots, so a left drawable set earlier is cleared.
            Drawable rightDrawable = ContextCompat.getDrawable(BaseActivity.this, right);
            tvBaseTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightDrawable, null);
        }
    }

    @Override
    public final void setTitleSelected(boolean selected) {
        TextView tvBaseTitle = findViewById(R.id.tv_base_title);
        if (tvBaseTitle != null) {
            tvBaseTitle.setSelected(selected);
        }
    }

    @Override
    public final void setActionBarTitleBackGroundVisibility(int visibility) {
        ImageView ivTitleLogo = findViewById(R.id.iv_title_logo);
        if (ivTitleLogo != null) {
            ivTitleLogo.setVisibility(visibility);
        }
    }

    @Override
    public final void setActionBarTitleBackGround(@DrawableRes int logo) {
        ImageView ivTitleLogo = findViewById(R.id.iv_title_logo);
        if (ivTitleLogo != null) {
            // Setting an image also makes the logo visible; setActionBarTitleBackGroundVisibility
            // hides it again.
            ivTitleLogo.setVisibility(View.VISIBLE);
            ivTitleLogo.setImageResource(logo);
        }
    }

    @Override
    public final void setActionBarVisibility(boolean visibility) {
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        if (appBarLayout != null) {
            // GONE frees the bar's space; collapsing it and dropping the scrolling behavior let
            // the content fill that space.
            appBarLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
            appBarLayout.setExpanded(visibility, false);
            addBehavior(visibility ? new AppBarLayout.ScrollingViewBehavior() : null);
        }
    }

    @Override
    public final void setActionBarTitle(CharSequence actionBarTitle) {
        // Always shows the action bar first, even when isActionBarVisible returned false; setTitle
        // alone changes only the text.
        setActionBarVisibility(true);
        setTitle(actionBarTitle);
    }

    @Override
    public final void setLeftBadgeVisibility(boolean visibility) {
        ImageView ivLeftBadge = findViewById(R.id.iv_left_badge);
        if (ivLeftBadge != null) {
            ivLeftBadge.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void setLeftButtonTextColor(@ColorRes int tvLeftColor) {
        TextView tvBaseLeft = findViewById(R.id.tv_base_left);
        if (tvBaseLeft != null) {
            // The colour resource is resolved to a ColorStateList, so a selector resource changes
            // colour with the selected or enabled state set by the other left-button setters.
            tvBaseLeft.setTextColor(ContextCompat.getColorStateList(BaseActivity.this, tvLeftColor));
        }
    }

    @Override
    public final void setLeftButtonText(@StringRes int leftButtonText) {
        ViewGroup leftContainer = findViewById(R.id.group_left);
        if (leftContainer != null) {
            leftContainer.setVisibility(View.VISIBLE);
            // Shows every TextView child with the new text and makes each other child INVISIBLE,
            // including the badge, so the icon keeps its space but is no longer shown.
            for (int i = 0; i < leftContainer.getChildCount(); i++) {
                View child = leftContainer.getChildAt(i);
                if (child instanceof TextView) {
                    TextView textView = (TextView) child;
                    textView.setText(leftButtonText);
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public final void setLeftButtonSelected(boolean leftButtonSelected) {
        ViewGroup leftContainer = findViewById(R.id.group_left);
        if (leftContainer != null) {
            // Sets the state on the group and on each direct child only; nested views are not
            // touched.
            leftContainer.setSelected(leftButtonSelected);
            for (int i = 0; i < leftContainer.getChildCount(); i++) {
                View child = leftContainer.getChildAt(i);
                child.setSelected(leftButtonSelected);
            }
        }
    }

    @Override
    public final void setLeftButtonVisibility(int leftButtonVisibility) {
        View leftContainer = findViewById(R.id.group_left);
        if (leftContainer != null) {
            leftContainer.setVisibility(leftButtonVisibility);
        }
    }

    @Override
    public final void setLeftButtonDrawable(@DrawableRes int resID) {
        ViewGroup leftContainer = findViewById(R.id.group_left);
        if (leftContainer != null) {
            leftContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < leftContainer.getChildCount(); i++) {
                View child = leftContainer.getChildAt(i);
                // The badge is not given the icon: it and any TextView become INVISIBLE, so
                // setLeftBadgeVisibility(true) is needed to show the badge again.
                if (child instanceof ImageView && child.getId() != R.id.iv_left_badge) {
                    ImageView imageView = (ImageView) child;
                    imageView.setImageResource(resID);
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public final void setLeftButtonEnable(boolean leftButtonEnable) {
        ViewGroup leftContainer = findViewById(R.id.group_left);
        if (leftContainer != null) {
            // Enables or disables the group and each direct child together, so child clicks follow
            // the same state.
            leftContainer.setEnabled(leftButtonEnable);
            for (int i = 0; i < leftContainer.getChildCount(); i++) {
                View child = leftContainer.getChildAt(i);
                child.setEnabled(leftButtonEnable);
            }
        }
    }

    @Override
    public final void setRightBadgeVisibility(boolean visibility) {
        // The right-side setters below repeat the left-side ones using group_right, tv_base_right
        // and iv_right_badge.
        ImageView ivRightBadge = findViewById(R.id.iv_right_badge);
        if (ivRightBadge != null) {
            ivRightBadge.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void setRightButtonTextColor(@ColorRes int tvRightColor) {
        TextView tvBaseRight = findViewById(R.id.tv_base_right);
        if (tvBaseRight != null) {
            tvBaseRight.setTextColor(ContextCompat.getColorStateList(BaseActivity.this, tvRightColor));
        }
    }

    @Override
    public final void setRightButtonVisibility(int rightButtonVisibility) {
        View rightContainer = findViewById(R.id.group_right);
        if (rightContainer != null) {
            rightContainer.setVisibility(rightButtonVisibility);
        }
    }

    @Override
    public final void setRightButtonDrawable(@DrawableRes int resID) {
        ViewGroup rightContainer = findViewById(R.id.group_right);
        if (rightContainer != null) {
            rightContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < rightContainer.getChildCount(); i++) {
                View child = rightContainer.getChildAt(i);
                if (child instanceof ImageView && child.getId() != R.id.iv_right_badge) {
                    ImageView imageView = (ImageView) child;
                    imageView.setImageResource(resID);
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public final void setRightButtonText(@StringRes int rightButtonText) {
        ViewGroup rightContainer = findViewById(R.id.group_right);
        if (rightContainer != null) {
            rightContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < rightContainer.getChildCount(); i++) {
                View child = rightContainer.getChildAt(i);
                if (child instanceof TextView) {
                    TextView textView = (TextView) child;
                    textView.setText(rightButtonText);
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public final void setRightButtonSelected(boolean rightButtonSelected) {
        ViewGroup rightContainer = findViewById(R.id.group_right);
        if (rightContainer != null) {
            rightContainer.setSelected(rightButtonSelected);
            for (int i = 0; i < rightContainer.getChildCount(); i++) {
                View child = rightContainer.getChildAt(i);
                child.setSelected(rightButtonSelected);
            }
        }
    }

    @Override
    public final void setRightButtonEnable(boolean rightButtonEnable) {
        ViewGroup rightContainer = findViewById(R.id.group_right);
        if (rightContainer != null) {
            rightContainer.setEnabled(rightButtonEnable);
            for (int i = 0; i < rightContainer.getChildCount(); i++) {
                View child = rightContainer.getChildAt(i);
                child.setEnabled(rightButtonEnable);
            }
        }
    }

    @Override
    public final void setTitle(@StringRes int titleId) {
        // getText keeps any styling from the string resource; an unknown ID throws
        // Resources.NotFoundException.
        CharSequence title = getResources().getText(titleId);
        this.setTitle(title);
    }

    @Override
    public final void setTitle(CharSequence title) {
        TextView tvBaseTitle = findViewById(R.id.tv_base_title);
        if (tvBaseTitle != null) {
            tvBaseTitle.setText(title);
        }
    }

    @Override
    public void onShowLoading() {
        // Show and hide only toggle base_loading without counting, so a single onHideLoading
        // undoes any number of onShowLoading calls.
        View baseLoading = findViewById(R.id.base_loading);
        if (baseLoading != null) {
            baseLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHideLoading() {
        View baseLoading = findViewById(R.id.base_loading);
        if (baseLoading != null) {
            baseLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNetworkStatusChanged(boolean networkChanged) {
        // Network changes are forwarded only to a fragment that implements INetWorkView.
        Fragment topFragment = SupportFragmentHelper.getCurrentFragment(this);
        if (topFragment instanceof INetWorkView) {
            ((INetWorkView) topFragment).onNetworkStatusChanged(networkChanged);
        }
    }

    @Override
    public void onBackPressed() {
        // A current BaseFragment decides: false consumes the press. Any other fragment, or none,
        // lets the activity handle back normally.
        boolean canExit;
        Fragment fragment = SupportFragmentHelper.getCurrentFragment(this);
        if (fragment instanceof BaseFragment) {
            canExit = ((BaseFragment) fragment).onBackPressed();
        } else {
            canExit = true;
        }
        if (canExit) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Compares the current orientation with lastOrientation on every resume; when they match,
        // as on the first resume after onCreate, nothing happens.
        Configuration configuration = getResources().getConfiguration();
        checkOrientation(configuration);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isClearAllSubscriberWhenSwitchPage()) {
            RetrofitHelper.clearAllDisposable();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, including each return to the foreground.
        DexPermission.registerActivityResult(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // detach this view from the presenter, if one was created
        if (this.presenter != null) this.presenter.deAttachView();
    }

    /**
     * Called from addDefineContentToParent right after the subclass layout is added: once in
     * onCreate and again on each re-inflate when isReplace is true. The Bundle is null on a fresh
     * start.
     */
    protected abstract void onViewCreated(Bundle savedInstanceState);

    /**
     * Empty by default; it is called on a system restore and after a re-inflate, receiving the
     * Bundle that onSaveState filled.
     */
    @Override
    public void onRestoreState(Bundle outState) {

    }
}
