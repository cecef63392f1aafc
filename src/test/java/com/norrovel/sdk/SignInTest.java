/*
 * Covers sign-in through the browser and the SDK error codes for each failure before or during it.
 */
package com.norrovel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norrovel.sdk.core.singletons.SdkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends SdkHost {

    /**
     * A full sign-in is expected to give exactly one login callback and to make the returned
     * showId readable from BanaSdk.
     */
    @Test
    public void signInExchangesTheReturnedTokenAndSendsLogin() throws Exception {
        Activity game = startGame();
        BanaSdk.initialize(game, listener);
        assertEquals("", BanaSdk.getShowID());

        signIn(game);

        assertEquals("[login 100001]", heard.toString());
        assertEquals("100001", BanaSdk.getShowID());
    }

    /**
     * The expected failures come in this order. With no activity the code is -2, with an empty
     * game id -4 and with an empty host -8. Delivering a launch link with no query to the sign-in
     * screen gives -5 and finishes that screen. The host is restored before the link so the link
     * resolves.
     */
    @Test
    public void signInErrorsReachSdkError() throws Exception {
        BanaSdk.initialize(RuntimeEnvironment.getApplication(), listener);
        BanaSdk.signIn();
        awaitHeard(heard, 1);

        Activity game = startGame();
        BanaSdk.setGameId("");
        BanaSdk.signIn();
        awaitHeard(heard, 2);

        BanaSdk.setGameId("HVF");
        SdkHelper.getInstance().getManifestMeta().setHost("");
        BanaSdk.signIn();
        awaitHeard(heard, 3);
        SdkHelper.getInstance().getManifestMeta().setHost("localhost");

        assertTrue(deliverLink(game, "http://localhost/game/HVF/launch").get().isFinishing());
        awaitHeard(heard, 4);

        assertEquals("[failed -2, failed -4, failed -8, failed -5]", heard.toString());
    }
}
