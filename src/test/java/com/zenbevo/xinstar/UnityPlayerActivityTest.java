/*
 * Tests that UnityPlayerActivity drives its UnityPlayer through lifecycle and focus changes, using
 * the call record kept by the stub player.
 */
package com.zenbevo.xinstar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    @Test
    public void lifecycleDrivesThePlayerOncePerRealChange() {
        // The list is static, so it is cleared before the activity and its player are built.
        UnityPlayer.received.clear();
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertEquals(controller.get(), UnityPlayer.currentActivity);

        // A repeated focus value with no change is expected to be recorded only once, and pause
        // followed by stop gives a single "pause".
        controller.windowFocusChanged(true).windowFocusChanged(true);
        controller.pause().resume();
        controller.windowFocusChanged(false).windowFocusChanged(false);
        controller.pause().stop();

        assertEquals(Arrays.asList("resume", "windowFocusChanged true", "pause", "resume",
                "windowFocusChanged false", "pause"), UnityPlayer.received);
    }

    @Test
    public void inMultiWindowModeStopAndStartDriveThePlayer() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        shadowOf(controller.get()).setInMultiWindowMode(true);
        // Clearing after multi-window mode is set leaves only the calls made by the steps below.
        UnityPlayer.received.clear();

        controller.pause();
        // In multi-window mode, pausing leaves the player running, and stop and start then pause
        // and resume it.
        assertEquals(Arrays.asList(), UnityPlayer.received);
        controller.stop();
        controller.start();
        assertEquals(Arrays.asList("pause", "resume"), UnityPlayer.received);
    }
}
