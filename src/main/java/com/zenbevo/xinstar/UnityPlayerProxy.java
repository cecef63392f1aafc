package com.zenbevo.xinstar;

import android.content.res.Configuration;

import com.unity3d.player.UnityPlayer;

/**
 * Keeps the player's paused and focused state and passes on only a real change, since the
 * controllers repeat calls. A new player starts paused and unfocused.
 */
public class UnityPlayerProxy {
    private final UnityPlayer mUnityPlayer;
    /**
     * Starts paused so the first tryResume reaches the player, and a tryPause before any resume
     * does nothing.
     */
    private boolean mIsPaused = true;
    /**
     * Starts unfocused so the first tryFocus passes true on to the player.
     */
    private boolean mIsFocused = false;

    public UnityPlayerProxy(UnityPlayer unityPlayer) {
        this.mUnityPlayer = unityPlayer;
    }

    public void tryPause() {
        if (!this.mIsPaused) {
            this.mIsPaused = true;
            this.mUnityPlayer.pause();
        }
    }

    public void tryResume() {
        if (this.mIsPaused) {
            this.mIsPaused = false;
            this.mUnityPlayer.resume();
        }
    }

    public void tryFocus() {
        if (!this.mIsFocused) {
            this.mIsFocused = true;
            this.mUnityPlayer.windowFocusChanged(true);
        }
    }

    public void tryUnfocus() {
        if (this.mIsFocused) {
            this.mIsFocused = false;
            this.mUnityPlayer.windowFocusChanged(false);
        }
    }

    public void configurationChanged(Configuration newConfig) {
        this.mUnityPlayer.configurationChanged(newConfig);
    }
}
