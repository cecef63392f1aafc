package com.norrovel.sdk;

import android.content.Context;

import com.norrovel.sdk.core.beans.MessageResult;
import com.norrovel.sdk.core.beans.Options;
import com.norrovel.sdk.core.enums.Mode;
import com.norrovel.sdk.listener.CommunicateBridgeListener;
import com.unity3d.player.UnityPlayer;

public class BanaUnitySdk {

    /**
     * Shared by every initialize call; each result is forwarded to the Unity object and method
     * named inside the result, with the result's string form as the payload.
     */
    private static CommunicateBridgeListener listener = new CommunicateBridgeListener() {

        @Override
        public void onMessageResult(MessageResult data) {
            UnityPlayer.UnitySendMessage(data.getGameObjectName(), data.getMethodName(), data.toString());
        }
    };


    public static boolean isInitialized() {
        return BanaSdk.isInitialized();
    }

    public static int getDebugMode() {
        // Unity receives the mode as its integer value; setDebugMode maps that integer back
        // through Mode.findModeByValue.
        return BanaSdk.getDebugMode().getValue();
    }

    /**
     * Initializes the SDK and the StorageDir.
     */
    public static void initialize(Context context) {
        BanaSdk.initialize(context, listener);
    }

    /**
     * set request orientation
     *
     * @param orientation orientation
     */
    public static void setRequestOrientation(int orientation) {
        BanaSdk.setRequestOrientation(orientation);
    }

    /**
     * Set the game id.
     *
     * @param gameId your gameId for Bana server
     */
    public static void setGameId(String gameId) {
        BanaSdk.setGameId(gameId);
    }

    /**
     * toggle debug mode
     *
     * @param mode value of the server mode to use
     */
    public static void setDebugMode(int mode) {
        // Whatever findModeByValue returns for an unknown integer is passed straight to
        // setDebugMode, which compares it with equals on the current mode.
        BanaSdk.setDebugMode(Mode.findModeByValue(mode));
    }

    /**
     * Launch sign-in screen.
     */
    public static void signIn() {
        BanaSdk.signIn();
    }

    /**
     * open pay centre for topup
     */
    public static void openTopUpCenter() {
        BanaSdk.openTopUpCenter();
    }

    /**
     * open pay centre for purchase
     *
     * @param productId for store product id
     */
    public static void purchase(String productId) {
        BanaSdk.purchase(productId);
    }

    /**
     * open pay with options
     *
     * @param productId for store product id
     */
    public static void purchaseWithOptions(String productId, String optionsJson) {
        // Options come from Unity as JSON and are parsed here before the shared purchase path sees
        // them.
        Options options = Options.parse(optionsJson);
        BanaSdk.purchaseWithOptions(productId, options);
    }

    public static void getBalance() {
        // Unlike BanaSdk.getBalance, no listener is taken: the result is delivered as a message
        // through the bridge listener given at initialize.
        BanaSdk.get().getSdkManager().getBalance();
    }

    /**
     * Get the showID of current account.
     *
     * @return String empty if account is not signed in.
     */
    public static String getShowID() {
        return BanaSdk.getShowID();
    }

    /**
     * Get the gameID if exists.
     *
     * @return String gameID.
     */
    public static String getGameID() {
        return BanaSdk.getGameID();
    }

    /**
     * Get the server host currently using.
     *
     * @return String host of current mode.
     */
    public static String getHost() {
        return BanaSdk.getHost();
    }

    public static void showToast(String text) {
        BanaSdk.showToast(text);
    }

    public static void clear() {
        BanaSdk.clear();
    }

    public static void release() {
        BanaSdk.release();
    }

    /**
     * SHA-256 key hash
     *
     * @return SHA-256 key hash from KeyTools
     */
    public static String getSHA256() {
        return BanaSdk.getSHA256();
    }

}
