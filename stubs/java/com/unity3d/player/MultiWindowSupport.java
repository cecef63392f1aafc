package com.unity3d.player;

import android.app.Activity;
import android.os.Build;

/**
 * Stand-in for the Unity engine's multi-window helper: the activity's own multi-window state.
 */
public class MultiWindowSupport {
    public static boolean isInMultiWindowMode(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
    }
}
