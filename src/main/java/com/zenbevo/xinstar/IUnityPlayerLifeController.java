/*
 * Contract for the controllers in this package, which receive activity lifecycle, window-focus and
 * picture-in-picture callbacks and decide whether to pause, resume, focus or unfocus the Unity
 * player.
 */
package com.zenbevo.xinstar;

import android.content.res.Configuration;

public interface IUnityPlayerLifeController {

    void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig);

    void onEnteringPictureInPictureMode();

    void onStop();

    void onStart();

    void onPause();

    void onResume();

    void onWindowFocusChanged(boolean hasFocus);
}
