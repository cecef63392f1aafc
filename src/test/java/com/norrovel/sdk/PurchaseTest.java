/*
 * Runs purchase and top-up flows end to end with the test server. An SDK call starts an intent
 * from the game's activity, and open checks which screen it names and builds that screen with the
 * same intent. When no one is signed in, the browser sign-in comes first and the screen opens
 * after the returned link is delivered. Assertions cover the pay sheet's texts and buttons, the
 * low-balance dialog, the top-up hand-off and the codes sent to the listener and to Unity.
 */
package com.norrovel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrovel.sdk.core.beans.Options;
import com.norrovel.sdk.core.design.pay.PayActivity;
import com.norrovel.sdk.core.design.recharge.TopUpCenterActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends SdkHost {

    /**
     * Takes the next intent started from `from` and asserts that it targets `screen`. It builds
     * that activity with the same intent so its extras carry over, and returns the controller so
     * callers can drive later lifecycle steps.
     */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) throws Exception {
        Intent intent = awaitStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Stops waiting either when the confirm button exists or when the activity is finishing
     * because the load failed; in the second case the returned container may hold no sheet.
     */
    private static View awaitSheet(PayActivity pay) throws Exception {
        await(() -> pay.findViewById(R.id.btn_confirm_payment) != null || pay.isFinishing());
        return pay.findViewById(R.id.container);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void openTopUpCenterSignsInFirstThenOpensThePayCentre() throws Exception {
        Activity game = startGame();
        BanaSdk.initialize(game, listener);

        // The first intent from the game is the browser login page; the top-up screen is only
        // started after the returned link is delivered.
        BanaSdk.openTopUpCenter();
        deliverLink(game, browse(awaitStarted(game)));
        TopUpCenterActivity topUp = open(game, TopUpCenterActivity.class).get();

        // The top-up screen is expected to open the pay centre as a VIEW intent carrying a
        // launchToken, and to finish itself.
        Intent payCentre = awaitStarted(game);
        assertEquals(Intent.ACTION_VIEW, payCentre.getAction());
        assertTrue(payCentre.getDataString(), payCentre.getDataString().matches("http://localhost/paycenter\\?launchToken=.+"));
        assertTrue(topUp.isFinishing());
        assertEquals("[login 100001]", heard.toString());
    }

    @Test
    public void purchaseSignsInThenPlacesTheOrderFromTheSheet() throws Exception {
        Activity game = startGame();
        BanaSdk.initialize(game, listener);
        Options options = new Options();
        // A payload with a comma and a space is expected to pass the check that rejects the
        // payload in unityPurchaseChecksPidBeforePayload.
        options.setDeveloperPayload("level-3, chest");

        BanaSdk.purchaseWithOptions("gems_60", options);
        deliverLink(game, browse(awaitStarted(game)));
        PayActivity pay = open(game, PayActivity.class).get();
        View sheet = awaitSheet(pay);

        // Title, subtitle and price come from the test server's data for gems_60 and the game.
        assertEquals("60 Gems", text(sheet, R.id.tv_info_title));
        assertEquals("HVF Adventure", text(sheet, R.id.tv_info_sub_title));
        assertEquals("60", text(sheet, R.id.tv_price));
        // Coins are given only once the sheet is shown, and 100 covers the price of 60.
        server.giveCoins("100001", 100);
        sheet.findViewById(R.id.btn_confirm_payment).performClick();
        awaitHeard(heard, 2);

        // Index 0 is the login from sign-in and index 1 the order callback with its id.
        assertTrue(heard.toString(), heard.get(1).matches("order .+"));
        await(pay::isFinishing);
    }

    @Test
    public void shortBalanceOffersTheTopUpCenter() throws Exception {
        Activity game = signedInGame();

        // No coins are given in this test, so the balance cannot cover gems_300 and the confirm
        // ends in the 402 dialog.
        BanaSdk.purchase("gems_300");
        Intent payIntent = awaitStarted(game);
        final ActivityController<PayActivity> controller;
        // The product arrives while the screen is in the background, after its state was saved:
        // the stand-in answers once this block lets go of it.
        synchronized (server) {
            controller = Robolectric.buildActivity(PayActivity.class, payIntent).setup().pause().stop().saveInstanceState(new Bundle());
        }
        // The fragment is expected to reach the container even while the activity is stopped; only
        // then is the activity brought back to the foreground.
        await(() -> controller.get().getSupportFragmentManager().findFragmentById(R.id.container) != null);
        PayActivity pay = controller.start().resume().get();
        awaitSheet(pay).findViewById(R.id.btn_confirm_payment).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_1) != null);

        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog text is the SDK's string for API error 402, which is the short-balance case.
        assertEquals(pay.getString(R.string.ID_ApiException402), text(dialog, R.id.tv_message_1));
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Confirming the dialog is expected to start the top-up screen from the game's activity. A
        // heard size of 1 shows that no failure callback went out besides the earlier login.
        open(game, TopUpCenterActivity.class);
        assertEquals(1, heard.size());
    }

    @Test
    public void unknownProductFailsTheLoad() throws Exception {
        Activity game = signedInGame();

        BanaSdk.purchase("gems_unknown");
        PayActivity pay = open(game, PayActivity.class).get();
        // An unknown product is expected to reach the listener as failed 404 and to close the pay
        // screen.
        awaitHeard(heard, 2);

        assertEquals("failed 404", heard.get(1));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void closingTheSheetSendsCancel() throws Exception {
        Activity game = signedInGame();

        BanaSdk.purchase("gems_60");
        ActivityController<PayActivity> pay = open(game, PayActivity.class);
        awaitSheet(pay.get()).findViewById(R.id.v_close).performClick();
        await(pay.get()::isFinishing);
        // The rest of the lifecycle is run so the screen is destroyed; the cancel is expected at
        // index 1, after the login.
        pay.pause().stop().destroy();

        assertEquals("canceled", heard.get(1));
    }

    @Test
    public void unityPurchaseChecksPidBeforePayload() throws Exception {
        BanaUnitySdk.initialize(startGame());
        String badOptions = "{\"developerPayload\":\"no$such\"}";

        // The empty product id is expected to fail with -7 before the payload is checked, and a
        // valid id with the same payload to fail with -6. Entry 0 is whatever arrived before the
        // first call, so the loop reads entries 1 and 2.
        BanaUnitySdk.purchaseWithOptions("", badOptions);
        await(() -> UnityPlayer.received.size() >= 2);
        BanaUnitySdk.purchaseWithOptions("gems_60", badOptions);
        await(() -> UnityPlayer.received.size() >= 3);

        for (int i = 1; i <= 2; i++) {
            String[] message = UnityPlayer.received.get(i).split(" ", 3);
            assertEquals("UnitySendMessage", message[0]);
            assertEquals("BanaSdkReceiver.OnSdkError", message[1]);
            assertEquals(i == 1 ? -7 : -6, new JSONObject(message[2]).getInt("responseCode"));
        }
    }
}
