/*
 * Base AppCompatActivity that applies the SDK's orientation, translucency, theme and user locale
 * before normal creation, and routes every Resources lookup through a compatibility helper. Saved
 * fragment and view state is discarded on create and restore, so fragments and views are not
 * rebuilt from saved state. Activity starts are throttled by a click timestamp and use a fade-in
 * animation, as does finish. A touch outside the focused view hides the soft keyboard.
 */
package com.norrovel.sdk.core.design.basic.view.extend.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;

import com.norrovel.sdk.R;
import com.norrovel.sdk.core.database.DataBase;
import com.norrovel.sdk.core.singletons.SdkHelper;
import com.norrovel.sdk.libs.utils.ClickUtils;
import com.norrovel.sdk.libs.utils.EditTextHelper;
import com.norrovel.sdk.libs.utils.LanguageUtils;
import com.norrovel.sdk.libs.utils.ScreenCompact;
import com.norrovel.sdk.libs.utils.SoftKeyboardStateHelper;
import com.norrovel.sdk.libs.utils.Tools;
import com.norrovel.sdk.libs.utils.TranslucentUtils;

public abstract class FixOrCompatActivity extends AppCompatActivity {
    /**
     * Time of the last startActivityForResult call let through, which ClickUtils checks to reject
     * rapid repeats.
     */
    private long lastClickTimestamp;
    protected final void postOnViewAttached(final Runnable runnable) {
        postDelayOnViewAttached(runnable,0);
    }

    /**
     * Subclasses decide how a runnable is deferred until the view is attached; postOnViewAttached
     * passes a delay of 0.
     */
    protected abstract void postDelayOnViewAttached(Runnable runnable,long delayInMilliSecond);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isEnableChangeOrientation()) {
            setRequestedOrientation(SdkHelper.getInstance().getRequestOrientation());
        }
        if (isWindowIsTranslucent()) {
            TranslucentUtils.convertActivityToTranslucent(this);
        }
        onBeforeCreateView(savedInstanceState);
        // Theme and locale are set before super.onCreate so the first inflated views use them.
        setTheme(DataBase.edit().getSetting().getThemeType().getValue());
        LanguageUtils.attachBaseContext(this, Tools.getUserLocale());
        super.onCreate(clearFragmentSaveState(savedInstanceState));
    }


    // Drops the saved fragment state so fragments are not restored from the bundle
    private static Bundle clearFragmentSaveState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Bundle bundle = savedInstanceState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
            bundle.remove("android:support:fragments");
        }
        return savedInstanceState;
    }

    protected void onBeforeCreateView(Bundle savedInstanceState) {
    }

    protected boolean isEnableChangeOrientation() {
        return true;
    }

    protected boolean isWindowIsTranslucent() {
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here applies the user locale before any resources are loaded.
        super.attachBaseContext(LanguageUtils.attachBaseContext(newBase, Tools.getUserLocale()));
    }

    @Override
    public Resources getResources() {
        // Every resource lookup goes through Tools.createCompactResource, and the asset override
        // below goes through it too.
        return Tools.createCompactResource(super.getResources());
    }

    @Override
    public AssetManager getAssets() {
        // Assets are taken from the wrapped Resources rather than from the base context.
        return getResources().getAssets();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The base Resources configuration is updated before super so super sees the new values,
        // then the user locale is applied again over them.
        Resources resources = super.getResources();
        if (resources != null) {

            Configuration configuration = resources.getConfiguration();
            configuration.updateFrom(newConfig);
        }
        super.onConfigurationChanged(newConfig);
        LanguageUtils.attachBaseContext(this, Tools.getUserLocale());

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Clearing the bundle first means super restores no view state.
        savedInstanceState.clear();
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // A call inside the throttle window is dropped silently; an accepted call records the time
        // before starting.
        if (ClickUtils.isEnableClick(lastClickTimestamp)) {
            lastClickTimestamp = System.currentTimeMillis();

        } else {
            return;
        }
        // Any options the caller passed are replaced by the fade-in animation.
        super.startActivityForResult(intent, requestCode, ActivityOptionsCompat.makeCustomAnimation(this, R.anim.anim_fast_fade_in, 0).toBundle());
    }


    @Override
    public void finish() {
        super.finish();
        // Set after finish so the closing transition uses the fade-in animation with no exit
        // animation.
        overridePendingTransition(R.anim.anim_fast_fade_in, 0);
    }

    public final void resetClickTimestamp() {
        lastClickTimestamp = 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is dispatched first, so hiding the keyboard never stops the touch from
        // reaching its view.
        boolean ret = super.dispatchTouchEvent(ev);
        if (isCloseKeyBoardWhenTouchOutside()) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                if (!EditTextHelper.isTouched(v, ev) && SoftKeyboardStateHelper.isKeyboardShown(this)) {
                    SoftKeyboardStateHelper.hideKeyBoard(v);
                }
            }
        }
        return ret;
    }

    protected boolean isCloseKeyBoardWhenTouchOutside() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and passes the wrapped Resources.
        ScreenCompact.clear(getResources());
    }
}
