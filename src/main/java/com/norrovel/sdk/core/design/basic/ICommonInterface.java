/*
 * Callbacks shared by screens for title-bar button presses, saving and restoring state through a
 * Bundle, orientation changes and, through the inherited listener, system UI visibility changes.
 */
package com.norrovel.sdk.core.design.basic;

import android.os.Bundle;
import android.view.View;

public interface ICommonInterface extends View.OnSystemUiVisibilityChangeListener {
    void onTitlePressed(View v);

    void onTopLeftButtonPressed(View v);

    void onTopRightButtonPressed(View v);

    void onSaveState(Bundle bundle);

    void onRestoreState(Bundle bundle);

    /**
     * true when the new orientation is portrait.
     */
    void onOrientationChanged(boolean isPortrait);
}
