/*
 * Callback contract for picture-in-picture and multi-window mode changes, each passing the new
 * flag together with its Configuration.
 */
package com.zenbevo.xinstar;

import android.content.res.Configuration;

public interface INativeAppEventListener {
    void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig);

    void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig);
}
