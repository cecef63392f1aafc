/*
 * Tests three picture-in-picture controllers by calling their callbacks by hand, sometimes after
 * moving the host activity through the same lifecycle step. Each controller drives a
 * UnityPlayerProxy around the stub UnityPlayer, which records every call in its static received
 * list. assertReceived compares that list, in order, with the expected calls and then clears it.
 * Each check therefore covers only the calls made since the previous one.
 */
package com.zenbevo.xinstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;

import androidx.activity.ComponentActivity;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayerControllersTest {
    /**
     * The configuration's content doesn't matter here, because the stub player records only
     * "configurationChanged".
     */
    private final Configuration config = new Configuration();
    private final Logger logger = new Logger("test");
    private ActivityController<ComponentActivity> host;
    private UnityPlayerProxy player;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(ComponentActivity.class).setup();
        player = new UnityPlayerProxy(new UnityPlayer(host.get()));
        // The list is static and shared by all tests, so it is cleared after the player is built
        // to start each test empty.
        UnityPlayer.received.clear();
    }

    private void setInPictureInPicture(boolean inPictureInPicture) {
        // The shadow's private flag is set by reflection, so a controller asking the activity
        // whether it is in picture-in-picture sees this value.
        ReflectionHelpers.setField(shadowOf(host.get()), "isInPictureInPictureMode", inPictureInPicture);
    }

    private void assertReceived(String... calls) {
        assertEquals(Arrays.asList(calls), UnityPlayer.received);
        UnityPlayer.received.clear();
    }

    @Test
    public void immediateKeepsRunningInPictureInPictureUntilStopped() {
        ImmediatePictureInPictureUnityPlayerController controller =
                new ImmediatePictureInPictureUnityPlayerController(host.get(), player, logger, host.get().getLifecycle());

        setInPictureInPicture(true);
        controller.onPictureInPictureModeChanged(true, config);
        // In picture-in-picture, the controller's onPause is expected to resume the player and
        // give it focus rather than pause it.
        host.pause();
        controller.onPause();
        assertReceived("configurationChanged", "resume", "windowFocusChanged true");

        host.stop();
        controller.onStop();
        // Stopping is what finally pauses the player and drops its focus.
        assertReceived("pause", "windowFocusChanged false");

        setInPictureInPicture(false);
        controller.onPictureInPictureModeChanged(false, config);
        assertReceived("configurationChanged");
    }

    @Test
    public void immediateV2PausesOnStopAndForwardsTheConfiguration() {
        ImmediatePictureInPictureUnityPlayerControllerV2 controller =
                new ImmediatePictureInPictureUnityPlayerControllerV2(host.get(), player, logger, host.get().getLifecycle());

        // This controller forwards the configuration even while the activity does not yet report
        // picture-in-picture.
        controller.onPictureInPictureModeChanged(true, config);
        assertReceived("configurationChanged");
        setInPictureInPicture(true);
        host.pause();
        controller.onPause();
        assertReceived("resume", "windowFocusChanged true");

        host.stop();
        controller.onStop();
        controller.onWindowFocusChanged(true);
        // Gaining focus after the stop records nothing, so only the pause and focus loss from
        // onStop appear.
        assertReceived("pause", "windowFocusChanged false");
    }

    @Test
    public void deferWalksThePictureInPicturePhases() {
        DeferPictureInPictureUnityPlayerController controller =
                new DeferPictureInPictureUnityPlayerController(host.get(), player, logger, host.get().getLifecycle());
        controller.onWindowFocusChanged(true);
        assertReceived("resume", "windowFocusChanged true");

        controller.onEnteringPictureInPictureMode();
        controller.onPause();
        controller.onWindowFocusChanged(false);
        // While the controller is entering picture-in-picture, pause and focus loss reach the
        // player as nothing.
        assertReceived();
        controller.onPictureInPictureModeChanged(true, config);
        assertReceived();
        controller.onStop();
        // Only the stop during picture-in-picture pauses the player.
        assertReceived("pause", "windowFocusChanged false");
        controller.onStart();
        assertReceived("resume", "windowFocusChanged true");

        controller.onPictureInPictureModeChanged(false, config);
        controller.onResume();
        controller.onWindowFocusChanged(true);
        // Leaving picture-in-picture, resuming and regaining focus record nothing, since the
        // player was already resumed by onStart.
        assertReceived();

        controller.onEnteringPictureInPictureMode();
        // A second entering call in a row must throw, and a stop before the mode change that
        // follows entering must throw too.
        assertThrows(RuntimeException.class, controller::onEnteringPictureInPictureMode);
        assertThrows(RuntimeException.class, controller::onStop);
    }
}
