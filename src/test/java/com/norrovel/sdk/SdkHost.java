package com.norrovel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.norrovel.sdk.core.api.beans.Account;
import com.norrovel.sdk.core.api.beans.Order;
import com.norrovel.sdk.core.database.sql.SQLiteHelper;
import com.norrovel.sdk.core.design.login.SignInHubActivity;
import com.norrovel.sdk.core.exceptions.SdkException;
import com.norrovel.sdk.core.https.RetrofitHelper;
import com.norrovel.sdk.core.singletons.SdkHelper;
import com.norrovel.sdk.listener.ISdkListener;
import com.norrovel.standin.SdkServerStandIn;
import com.unity3d.player.UnityPlayer;
import com.zenbevo.xinstar.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.time.Duration;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * What the device and the game do around the SDK in a test: the server stand-in, the game's
 * activity, the browser, and a plain listener that records what it hears.
 */
public abstract class SdkHost {
    protected SdkServerStandIn server;
    protected final List<String> heard = new ArrayList<>();

    protected final ISdkListener listener = new ISdkListener() {
        @Override
        public void onLoginSuccess(Account account) {
            heard.add("login " + account.getId());
        }

        @Override
        public void onSDKFailed(SdkException exception) {
            heard.add("failed " + exception.getCode());
        }

        @Override
        public void onSDKCanceled() {
            heard.add("canceled");
        }

        @Override
        public void onPlaceOrderSuccess(Order orderInfo) {
            heard.add("order " + orderInfo.getId());
        }

        @Override
        public void onPlaceOrderFailed(SdkException exception) {
            heard.add("orderFailed " + exception.getCode());
        }
    };

    @Before
    public void startServer() throws Exception {
        // This runs before the server starts and before the Unity messages are cleared, so nothing
        // from an earlier test carries over.
        freshProcess();
        server = SdkServerStandIn.start();
        UnityPlayer.received.clear();
    }

    @After
    public void stopServer() {
        // Cleared while the server still runs.
        BanaSdk.clear();
        server.stop();
    }

    /**
     * Robolectric runs every test in one process: the SDK's singletons and the folders FileProvider
     * keeps start afresh for each test, as they would in a new app process.
     */
    public static void freshProcess() throws Exception {
        for (Class<?> singleton : new Class<?>[]{BanaSdk.class, SdkHelper.class, SQLiteHelper.class}) {
            for (Field field : singleton.getDeclaredFields()) {
                // Only static fields typed as the class itself or as Context are nulled: the
                // instances and the contexts they hold. Other statics keep their values.
                if (Modifier.isStatic(field.getModifiers()) && (field.getType() == singleton || field.getType() == Context.class)) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        RetrofitHelper.release();
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    protected static Activity startGame() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /**
     * Runs the main looper until the condition holds, while the SDK's background work goes on.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 seconds. Each round advances the main looper by 10 ms of its clock and
        // sleeps 10 ms of real time, so background threads can post results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // The condition is checked first, so one that already holds never times out.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    protected static void awaitHeard(List<String> list, int size) throws Exception {
        await(() -> list.size() >= size);
    }

    protected static Intent awaitStarted(Activity activity) throws Exception {
        // An array lets the lambda keep the intent. Each getNextStartedActivity takes one intent
        // off the queue, so repeated calls return started activities in order.
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * The browser's part of sign-in: it loads the login page the SDK opened and returns the
     * link the server redirects to.
     */
    protected static String browse(Intent view) throws Exception {
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        HttpURLConnection connection = (HttpURLConnection) new URL(view.getDataString()).openConnection();
        // Redirects are not followed, so the 302 and its Location header are read as sent.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    /**
     * Android's part: the link goes to the activity whose intent filter takes it.
     */
    protected static ActivityController<SignInHubActivity> deliverLink(Activity from, String link) {
        // Without CATEGORY_BROWSABLE a browser link does not match the intent filter.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = from.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity takes " + link, info);
        assertEquals(SignInHubActivity.class.getName(), info.activityInfo.name);
        // The intent is made explicit for the resolved activity, as Android delivers it.
        return Robolectric.buildActivity(SignInHubActivity.class, intent.setClassName(from, info.activityInfo.name)).setup();
    }

    /**
     * The game's activity with the SDK initialized and the player signed in.
     */
    protected Activity signedInGame() throws Exception {
        Activity game = startGame();
        BanaSdk.initialize(game, listener);
        signIn(game);
        return game;
    }

    /**
     * A whole sign-in as the user does it, from the game's activity.
     */
    protected void signIn(Activity game) throws Exception {
        // Counts from the current size, so this works after earlier entries and waits for exactly
        // one more: the login.
        int before = heard.size();
        BanaSdk.signIn();
        deliverLink(game, browse(awaitStarted(game)));
        awaitHeard(heard, before + 1);
    }
}
