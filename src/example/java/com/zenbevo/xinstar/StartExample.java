package com.zenbevo.xinstar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.norrovel.sdk.BanaUnitySdk;
import com.norrovel.standin.SdkServerStandIn;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the game's launcher activity in Robolectric, its host here, and does the host's part:
 * it moves the activity through its lifecycle and gives its window focus. Then it does what a
 * Unity script does at start, against the SDK's server stand-in. The Unity stand-in prints what
 * the player receives. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        SdkServerStandIn server = SdkServerStandIn.start();
        try {
            // setup() runs create, start and resume. windowFocusChanged(true) adds the focus that
            // the host would give, and the activity forwards it to its controller.
            Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().windowFocusChanged(true).get();

            BanaUnitySdk.initialize(activity);
            BanaUnitySdk.setGameId("HVF");
            BanaUnitySdk.getBalance();
            for (int i = 0; i < 500 && UnityPlayer.received.stream().noneMatch(m -> m.startsWith("UnitySendMessage")); i++) {
                // Runs main-looper tasks due within the next 10 ms. The real sleep gives the
                // server thread time to answer.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
        } finally {
            // Runs even when startup throws, so the server is always stopped.
            server.stop();
        }
    }
}
