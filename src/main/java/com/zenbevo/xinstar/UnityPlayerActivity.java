/*
 * Creates the Unity player view as the whole content, focuses it, and builds one controller around
 * a proxy of it, logging only in debug builds. The start, stop, pause, resume, window-focus and
 * picture-in-picture callbacks reach the controller after the platform's own handling.
 * Picture-in-picture and multi-window changes also reach an optional listener set through
 * setNativeAppEventListener.
 */
package com.zenbevo.xinstar;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.activity.ComponentActivity;

import com.unity3d.player.UnityPlayer;
import com.velnotro.HVF.BuildConfig;

/**
 * The game's Unity activity: shows the player and hands its lifecycle to one player controller.
 */
public class UnityPlayerActivity extends ComponentActivity {
    /**
     * Set in onCreate, which the platform runs before any other callback here that uses it.
     */
    private IUnityPlayerLifeController mController;
    /**
     * Optional; while it is null, picture-in-picture changes reach only the controller, and
     * multi-window changes reach no one.
     */
    private INativeAppEventListener mNativeAppEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer unityPlayer = new UnityPlayer(this);
        setContentView(unityPlayer);
        // Focus goes to the player so that key input reaches it.
        unityPlayer.requestFocus();

        Logger logger = new Logger("UnityPlayerActivity");
        // Logging follows the build type and is on only for debug builds.
        logger.setEnalbed(BuildConfig.DEBUG);
        this.mController = new DefaultUnityPlayerController(this, new UnityPlayerProxy(unityPlayer), logger);
    }

    public void setNativeAppEventListener(INativeAppEventListener listener) {
        this.mNativeAppEventListener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.mController.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.mController.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mController.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mController.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.mController.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        this.mController.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        if (this.mNativeAppEventListener != null) {
            this.mNativeAppEventListener.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        if (this.mNativeAppEventListener != null) {
            this.mNativeAppEventListener.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        }
    }
}
