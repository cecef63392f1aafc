/*
 * Tracks started, resumed and focused flags and applies pause, resume and focus to the Unity
 * player on each lifecycle callback. In picture-in-picture the player keeps running and focused
 * while the activity is started. Stopping always pauses and unfocuses, in every mode. PiP mode
 * changes only pass the new configuration to the player and leave its state to the lifecycle
 * callbacks that follow.
 */
package com.zenbevo.xinstar;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;

import androidx.lifecycle.Lifecycle;

public class ImmediatePictureInPictureUnityPlayerControllerV2 implements IUnityPlayerLifeController {
    private final Activity mActivity;
    private final UnityPlayerProxy mUnityPlayer;
    private final Logger mLogger;

    private boolean mIsStarted;
    private boolean mIsResumed;
    private boolean mIsFocused;

    public ImmediatePictureInPictureUnityPlayerControllerV2(Activity activity, UnityPlayerProxy unityPlayer, Logger logger, Lifecycle contextLifecycle) {
        this.mActivity = activity;
        this.mUnityPlayer = unityPlayer;
        this.mLogger = logger;

        // Only RESUMED marks the activity resumed, and RESUMED or STARTED marks it started.
        // Earlier states leave both false.
        Lifecycle.State state = contextLifecycle.getCurrentState();
        this.mIsResumed = state == Lifecycle.State.RESUMED;
        this.mIsStarted = state == Lifecycle.State.RESUMED || state == Lifecycle.State.STARTED;
        this.mIsFocused = this.mActivity.hasWindowFocus();
        LogCurrentStatus();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        LogCurrentStatus();
        this.mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onEnteringPictureInPictureMode() {

    }

    @Override
    public void onStop() {
        this.mIsStarted = false;
        LogCurrentStatus();
        this.mUnityPlayer.tryPause();
        this.mUnityPlayer.tryUnfocus();
    }

    @Override
    public void onStart() {
        this.mIsStarted = true;
        LogCurrentStatus();
        // Outside PiP, starting does not resume the player; onResume does that.
        if (isInPictureInPictureMode()) {
            this.mUnityPlayer.tryResume();
            this.mUnityPlayer.tryFocus();
        }
    }

    @Override
    public void onPause() {
        this.mIsResumed = false;
        LogCurrentStatus();
        // keep the player running while shown in picture-in-picture
        if (isInPictureInPictureMode()) {
            this.mUnityPlayer.tryResume();
            this.mUnityPlayer.tryFocus();
        } else {
            this.mUnityPlayer.tryPause();
        }
    }

    @Override
    public void onResume() {
        this.mIsResumed = true;
        LogCurrentStatus();

        // Both branches resume the player. Only the PiP branch also forces focus, because outside
        // PiP focus is left to onWindowFocusChanged.
        if (isInPictureInPictureMode()) {
            this.mUnityPlayer.tryResume();
            this.mUnityPlayer.tryFocus();
        } else {
            this.mUnityPlayer.tryResume();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        this.mIsFocused = hasFocus;
        LogCurrentStatus();

        // In PiP the reported focus is ignored: a started activity keeps the player focused and a
        // stopped one unfocuses it. So a PiP window without input focus still runs focused.
        if (isInPictureInPictureMode()) {

            if (this.mIsStarted) {
                this.mUnityPlayer.tryFocus();
            } else {
                this.mUnityPlayer.tryUnfocus();
            }

        } else {

            if (hasFocus) {
                this.mUnityPlayer.tryFocus();
            } else {
                this.mUnityPlayer.tryUnfocus();
            }

        }



    }

    private boolean isInPictureInPictureMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return this.mActivity.isInPictureInPictureMode();
        } else {
            return false;
        }
    }

    private void LogCurrentStatus() {
        String message =
                "  Status : "
                        + "\n    IsInPictureInPictureMode : " + isInPictureInPictureMode()
                        + "\n    IsStarted : " + this.mIsStarted
                        + "\n    IsResumed : " + this.mIsResumed
                        + "\n    IsFocused : " + this.mIsFocused
        ;

        this.mLogger.logDebug(message);
    }
}
