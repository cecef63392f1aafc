/*
 * Drives the Unity player from activity callbacks, depending on multi-window mode. In multi-window
 * the player pauses only on stop and resumes on start, so it keeps running while visible but not
 * resumed. Outside multi-window, pause and resume follow onPause and onResume. Window focus is
 * forwarded in both modes, and the picture-in-picture callbacks do nothing.
 */
package com.zenbevo.xinstar;

import android.app.Activity;
import android.content.res.Configuration;

import com.unity3d.player.MultiWindowSupport;

public class DefaultUnityPlayerController implements IUnityPlayerLifeController {
    private final Activity mActivity;
    private final UnityPlayerProxy mUnityPlayer;
    private final Logger mLogger;

    public DefaultUnityPlayerController(Activity activity, UnityPlayerProxy unityPlayer, Logger logger) {

        this.mActivity = activity;
        this.mUnityPlayer = unityPlayer;
        this.mLogger = logger;
    }

    @Override
    public void onEnteringPictureInPictureMode() {

    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {

    }

    @Override
    public void onStop() {
        // Outside multi-window, onPause has already paused the player, so stop is ignored here.
        if (!MultiWindowSupport.isInMultiWindowMode(this.mActivity)) {
            return;
        }
        this.mUnityPlayer.tryPause();
    }

    @Override
    public void onStart() {
        if (!MultiWindowSupport.isInMultiWindowMode(this.mActivity)) {
            return;
        }
        this.mUnityPlayer.tryResume();
    }

    @Override
    public void onPause() {
        // In multi-window this activity can lose the resumed state while it stays visible, so
        // pausing waits for onStop.
        if (MultiWindowSupport.isInMultiWindowMode(this.mActivity)) {
            return;
        }
        this.mUnityPlayer.tryPause();
    }

    @Override
    public void onResume() {
        if (MultiWindowSupport.isInMultiWindowMode(this.mActivity)) {
            return;
        }
        this.mUnityPlayer.tryResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            this.mUnityPlayer.tryFocus();
        } else {
            this.mUnityPlayer.tryUnfocus();
        }
    }

}
