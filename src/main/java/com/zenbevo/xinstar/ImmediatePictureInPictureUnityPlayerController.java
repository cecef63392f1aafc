/*
 * Records stopped, paused and focused flags on every callback, but acts on the Unity player
 * according to the current window mode. In multi-window or picture-in-picture, start and stop
 * resume and pause the player, and in PiP they also set focus. In a full window, pause and resume
 * drive the player instead, and window focus is forwarded unless the activity is in PiP. When PiP
 * mode changes, the configuration goes to the player and the recorded flags decide which state to
 * apply.
 */
package com.zenbevo.xinstar;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;

import androidx.lifecycle.Lifecycle;

import com.unity3d.player.MultiWindowSupport;

/**
 * Only paused/stopped while suspend, and recover once active.
 */
public class ImmediatePictureInPictureUnityPlayerController implements IUnityPlayerLifeController {
    private final Activity mActivity;
    private final UnityPlayerProxy mUnityPlayer;
    private final Logger mLogger;

    private boolean mIsPaused;
    private boolean mIsStopped;
    private boolean mIsFocused;

    public ImmediatePictureInPictureUnityPlayerController(Activity activity, UnityPlayerProxy unityPlayer, Logger logger, Lifecycle contextLifecycle) {
        this.mActivity = activity;
        this.mUnityPlayer = unityPlayer;
        this.mLogger = logger;

        // A state below STARTED counts as both paused and stopped. STARTED alone gives paused but
        // not stopped, and only RESUMED clears both.
        Lifecycle.State state = contextLifecycle.getCurrentState();
        this.mIsPaused = state != Lifecycle.State.RESUMED;
        this.mIsStopped = state != Lifecycle.State.RESUMED && state != Lifecycle.State.STARTED;
        this.mIsFocused = this.mActivity.hasWindowFocus();
        LogCurrentStatus();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        LogCurrentStatus();
        this.mUnityPlayer.configurationChanged(newConfig);
        if (isInPictureInPictureMode) {
            // On entering PiP, a stopped activity keeps the player paused and unfocused. Otherwise
            // the player runs and is focused even if the window has no focus.
            if (this.mIsStopped) {
                this.mUnityPlayer.tryPause();
                this.mUnityPlayer.tryUnfocus();
            } else {
                this.mUnityPlayer.tryResume();
                this.mUnityPlayer.tryFocus();
            }
        } else {
            // On leaving PiP, the pause and focus states recorded by the lifecycle callbacks are
            // reapplied, because focus changes were not forwarded while in PiP.
            if (this.mIsPaused) {
                this.mUnityPlayer.tryPause();
            } else {
                this.mUnityPlayer.tryResume();
            }

            if (this.mIsFocused) {
                this.mUnityPlayer.tryFocus();
            } else {
                this.mUnityPlayer.tryUnfocus();
            }
        }
    }

    @Override
    public void onEnteringPictureInPictureMode() {

    }

    @Override
    public void onStop() {
        this.mIsStopped = true;
        LogCurrentStatus();
        // In a full window the stop is ignored, because onPause has already paused the player.
        if (!MultiWindowSupport.isInMultiWindowMode(this.mActivity) && !isInPictureInPictureMode()) {
            return;
        }

        this.mUnityPlayer.tryPause();
        if (isInPictureInPictureMode()) {
            this.mUnityPlayer.tryUnfocus();
        }
    }

    @Override
    public void onStart() {
        this.mIsStopped = false;
        LogCurrentStatus();
        if (!MultiWindowSupport.isInMultiWindowMode(this.mActivity) && !isInPictureInPictureMode()) {
            return;
        }

        this.mUnityPlayer.tryResume();
        if (isInPictureInPictureMode()) {
            this.mUnityPlayer.tryFocus();
        }
    }

    @Override
    public void onPause() {
        this.mIsPaused = true;
        LogCurrentStatus();
        // In multi-window or PiP the player keeps running while paused, and only onStop pauses it.
        if (!MultiWindowSupport.isInMultiWindowMode(this.mActivity) && !isInPictureInPictureMode()) {
            this.mUnityPlayer.tryPause();
        }
    }

    @Override
    public void onResume() {
        this.mIsPaused = false;
        LogCurrentStatus();
        if (!MultiWindowSupport.isInMultiWindowMode(this.mActivity) && !isInPictureInPictureMode()) {
            this.mUnityPlayer.tryResume();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        this.mIsFocused = hasFocus;
        LogCurrentStatus();

        // In PiP, focus changes are only recorded. Player focus there follows onStart and onStop
        // instead.
        if (!isInPictureInPictureMode()) {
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
                        + "\n    IsStopped : " + this.mIsStopped
                        + "\n    IsPaused : " + this.mIsPaused
                        + "\n    IsFocused : " + this.mIsFocused
        ;

        this.mLogger.logDebug(message);
    }
}
