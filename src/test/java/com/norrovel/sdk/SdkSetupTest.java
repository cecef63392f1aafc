/*
 * Covers SDK setup and settings: which activity the SDK tracks after initialize, how game id,
 * host, debug mode and orientation apply, and what release and clear wipe. It also checks app
 * facts, toasts and startActivityForResult. freshProcess in the middle of a test stands for an app
 * restart, to show which settings come back from the database.
 */
package com.norrovel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ActivityInfo;
import android.content.pm.Signature;

import androidx.activity.result.ActivityResult;

import com.norrovel.sdk.core.beans.meta.PurchaseInfo;
import com.norrovel.sdk.core.beans.Options;
import com.norrovel.sdk.core.database.DataBase;
import com.norrovel.sdk.core.design.login.SignInHubActivity;
import com.norrovel.sdk.core.enums.Mode;
import com.norrovel.sdk.core.singletons.SdkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkSetupTest extends SdkHost {

    @Test
    public void initializeWithAnActivityReadsTheManifestOnce() {
        Activity other = startGame();
        Activity game = startGame();
        // `other` is created first, and the SDK is initialized with `game`.
        BanaSdk.initialize(game, listener);

        assertTrue(BanaSdk.isInitialized());
        assertEquals("HVF", BanaSdk.getGameID());
        assertEquals("localhost", BanaSdk.getHost());
        assertSame(game, BanaSdk.getCurrentActivity());

        BanaSdk.setGameId("HVF-2");
        // A second initialize keeps the first activity. It also keeps the game id set in between
        // rather than reading the manifest's "HVF" again, and BanaUnitySdk reports that same
        // value.
        BanaSdk.initialize(other, listener);
        assertSame(game, BanaSdk.getCurrentActivity());
        assertEquals("HVF-2", BanaUnitySdk.getGameID());
    }

    @Test
    public void initializeWithTheApplicationTracksActivitiesCreatedLater() {
        // Initialized with the application, the SDK has no current activity until one is created;
        // the activity created afterwards becomes current.
        BanaSdk.initialize(RuntimeEnvironment.getApplication(), listener);
        assertNull(BanaSdk.getCurrentActivity());

        Activity game = startGame();
        assertSame(game, BanaSdk.getCurrentActivity());
    }

    @Test
    public void screensTakeTheRequestedOrientation() {
        BanaSdk.initialize(startGame(), listener);
        // The orientation applies to SDK screens created after it is set, as the sign-in screen
        // built next shows.
        BanaSdk.setRequestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        Activity screen = Robolectric.buildActivity(SignInHubActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.getRequestedOrientation());
    }

    @Test
    public void realModeChangeWipesTokensAndOutlivesTheProcess() throws Exception {
        Activity game = signedInGame();
        SdkHelper.getInstance().getManifestMeta().setHost("game.example");
        assertEquals("game.example", BanaUnitySdk.getHost());

        // Setting NONE keeps the signed-in showId, as asserted next. The Unity call with 1 maps to
        // Mode.DEBUG, which is expected to restore the localhost host and clear the showId.
        BanaSdk.setDebugMode(Mode.NONE);
        assertEquals("100001", BanaSdk.getShowID());
        BanaUnitySdk.setDebugMode(1);
        assertEquals(Mode.DEBUG, BanaSdk.getDebugMode());
        assertEquals("localhost", BanaSdk.getHost());
        assertEquals("", BanaSdk.getShowID());

        // After the singletons are reset, initialize is expected to read debug mode 1 back from
        // storage.
        freshProcess();
        BanaUnitySdk.initialize(game);
        assertEquals(1, BanaUnitySdk.getDebugMode());
    }

    @Test
    public void clearWipesTokensAndSettingsUntilTheNextInitialize() throws Exception {
        Activity game = signedInGame();
        BanaSdk.setDebugMode(Mode.DEBUG);
        SdkHelper.getInstance().setPurchaseInfo(PurchaseInfo.create("gems_60", new Options()));

        // release drops only the pending purchase info. clear is then expected to reset the
        // initialized flag, the application, the showId and the stored debug mode.
        BanaSdk.release();
        assertNull(SdkHelper.getInstance().getPurchaseInfo());
        BanaSdk.clear();
        assertFalse(BanaSdk.isInitialized());
        assertNull(BanaSdk.getApplication());
        assertEquals("", BanaSdk.getShowID());
        assertEquals(Mode.NONE, DataBase.edit().getSetting().getDebugMode());

        // Initializing again reads NONE, so the DEBUG set before clear did not survive.
        BanaSdk.initialize(game, listener);
        assertEquals(Mode.NONE, BanaSdk.getDebugMode());
    }

    @Test
    public void appFactsAndToasts() throws Exception {
        byte[] certificate = {1, 2, 3, 4};
        // Gives the app's package a one-certificate signature so the fingerprint can be computed.
        // Before initialize, the package name is expected to be empty.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.velnotro.HVF").signatures = new Signature[]{new Signature(certificate)};
        assertEquals("", BanaSdk.getPackageName());
        BanaSdk.initialize(startGame(), listener);

        // Builds the expected fingerprint: the certificate's SHA-256 as two-digit uppercase hex
        // bytes joined by colons, for example bytes 0x0A and 0xFF giving "0A:FF".
        StringBuilder expected = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(certificate)) {
            expected.append(expected.length() > 0 ? ":" : "").append(String.format("%02X", b));
        }
        assertEquals(expected.toString(), BanaUnitySdk.getSHA256());
        assertEquals("1.0.3", BanaSdk.getVersion());
        assertEquals("com.velnotro.HVF", BanaSdk.getPackageName());
        assertSame(RuntimeEnvironment.getApplication(), BanaSdk.getApplication());
        assertSame(RuntimeEnvironment.getApplication(), BanaSdk.getApplicationContext());
        // The manifest meta-data key game_id holds the same id that initialize reads.
        assertEquals("HVF", BanaSdk.getApplicationInfo(PackageManager.GET_META_DATA).metaData.getString("game_id"));

        BanaUnitySdk.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startActivityForResultCallsBackFromTheCurrentActivity() {
        // The SDK is initialized with the application before the activity exists; the activity
        // created afterwards is the one that starts the intent and receives the result.
        BanaSdk.initialize(RuntimeEnvironment.getApplication(), listener);
        Activity game = startGame();
        List<ActivityResult> results = new ArrayList<>();
        Intent pick = new Intent(Intent.ACTION_PICK);

        BanaSdk.startActivityForResult(pick, results::add);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, started.getAction());
        // Delivering a result is expected to call the callback once with the returned intent.
        shadowOf(game).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("picked", 7));

        assertEquals(1, results.size());
        assertEquals(7, results.get(0).getData().getIntExtra("picked", 0));
    }
}
