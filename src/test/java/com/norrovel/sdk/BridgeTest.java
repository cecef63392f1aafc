/*
 * Checks the two routes by which SDK results reach the game: listener callbacks through BanaSdk,
 * and Unity messages through BanaUnitySdk. It also checks how CommunicateUtils sends each
 * MessageResult type to a plain listener. Tests sign in with SdkHost's browse and deliverLink
 * helpers, give coins on the test server, then wait on the heard list or on UnityPlayer.received.
 */
package com.norrovel.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.norrovel.sdk.core.api.beans.Account;
import com.norrovel.sdk.core.api.beans.Balance;
import com.norrovel.sdk.core.beans.MessageResult;
import com.norrovel.sdk.core.enums.ResultType;
import com.norrovel.sdk.core.exceptions.ApiException;
import com.norrovel.sdk.core.exceptions.GeneralException;
import com.norrovel.sdk.core.exceptions.SdkException;
import com.norrovel.sdk.libs.utils.CommunicateUtils;
import com.norrovel.sdk.libs.utils.GSonUtils;
import com.norrovel.sdk.listener.BalanceResponseListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest extends SdkHost {

    /**
     * Waits for a "UnitySendMessage BanaSdkReceiver.<method> <json>" entry and takes the first
     * match. It removes that entry so a later call for the same method gets the next one, then
     * parses the third field. The split limit of 3 keeps spaces inside the JSON intact.
     */
    private static JSONObject awaitUnity(String method) throws Exception {
        await(() -> UnityPlayer.received.stream().anyMatch(m -> m.startsWith("UnitySendMessage BanaSdkReceiver." + method + " ")));
        String message = UnityPlayer.received.stream().filter(m -> m.startsWith("UnitySendMessage BanaSdkReceiver." + method + " "))
                .findFirst().get();
        UnityPlayer.received.remove(message);
        return new JSONObject(message.split(" ", 3)[2]);
    }

    @Test
    public void getBalanceGivesTheListenerTheBalance() throws Exception {
        // signedInGame leaves "login 100001" at index 0, so the balance line is the second entry:
        // hence the wait for size 2 and the read at index 1.
        signedInGame();
        server.giveCoins("100001", 60);

        BanaSdk.getBalance(new BalanceResponseListener() {
            @Override
            public void onFailed(SdkException sdkException) {
                heard.add("balance failed " + sdkException.getCode());
            }

            @Override
            public void onFinish(Balance balance) {
                heard.add("balance " + balance.getTotalCoin());
            }
        });
        awaitHeard(heard, 2);

        assertEquals("balance 60", heard.get(1));
    }

    @Test
    public void unityGetsBalanceAndLoginMessages() throws Exception {
        Activity game = startGame();
        BanaUnitySdk.initialize(game);
        BanaUnitySdk.setGameId("HVF");

        // With no sign-in yet, the balance request is expected to come back as OnBalance with
        // responseCode 401 instead of opening a sign-in.
        BanaUnitySdk.getBalance();
        JSONObject refused = awaitUnity("OnBalance");
        assertEquals(401, refused.getInt("responseCode"));

        BanaUnitySdk.signIn();
        deliverLink(game, browse(awaitStarted(game)));
        assertEquals("100001", awaitUnity("OnLogin").getJSONObject("result").getString("showId"));
        // Coins are given only after OnLogin, so the second balance query sees 60.
        server.giveCoins("100001", 60);

        BanaUnitySdk.getBalance();
        JSONObject balance = awaitUnity("OnBalance");
        assertEquals(0, balance.getInt("responseCode"));
        // totalCoin is read as a string, so the JSON carries it as "60" rather than a number.
        assertEquals("60", balance.getJSONObject("result").getString("totalCoin"));
    }

    @Test
    public void plainListenerGetsEachTypeOnItsCallback() {
        CommunicateUtils.addListener(listener);

        // Sent in order as login, SDK error, cancel, order error and balance. The expected list
        // has four entries, so the BALANCE message reaches no callback on the plain listener.
        CommunicateUtils.sendMessage(MessageResult.create(GSonUtils.jsonToObject("{\"showId\":\"7\"}", Account.class), ResultType.LOGIN));
        CommunicateUtils.sendMessage(MessageResult.createApiError(new GeneralException(-4), ResultType.SDK_ERROR));
        CommunicateUtils.userCancelSdk();
        CommunicateUtils.sendMessage(MessageResult.createApiError(new ApiException(404, ""), ResultType.PLACE_ORDER));
        CommunicateUtils.sendMessage(MessageResult.create("ignored", ResultType.BALANCE));

        assertEquals("[login 7, failed -4, canceled, orderFailed 404]", heard.toString());
    }
}
