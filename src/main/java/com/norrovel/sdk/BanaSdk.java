package com.norrovel.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.norrovel.sdk.core.beans.Options;
import com.norrovel.sdk.core.database.DataBase;
import com.norrovel.sdk.core.database.bean.AccessToken;
import com.norrovel.sdk.core.enums.Mode;
import com.norrovel.sdk.libs.utils.KeyTools;
import com.norrovel.sdk.libs.utils.SystemHelper;
import com.norrovel.sdk.listener.BalanceResponseListener;
import com.norrovel.sdk.listener.ISdkListener;

/**
 * sdk bridge
 */
public class BanaSdk {

    private static volatile BanaSdk instance;
    private SdkManager sdkManager;
    private static Context applicationContext;

    private BanaSdk() {
        this.sdkManager = new SdkManager();
    }

    static BanaSdk get() {
        if (instance == null) {
            synchronized (BanaSdk.class) {
                if (instance == null) {
                    // Double-checked locking: the volatile field lets callers skip the lock once
                    // the instance exists, and the second null check keeps two racing threads from
                    // each building an SdkManager.
                    instance = new BanaSdk();
                }
            }
        }
        return instance;
    }

    public SdkManager getSdkManager() {
        return sdkManager;
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static Mode getDebugMode() {
        return get().getSdkManager().getDebugMode();
    }

    /**
     * Initializes the SDK and the StorageDir.
     *
     * @param context          android context activity
     * @param communicateBridgeListener call back
     */
    public static void initialize(Context context, ISdkListener communicateBridgeListener) {
        get().getSdkManager().sdkInitialize(context, communicateBridgeListener);
        // Set only after sdkInitialize returns, so isInitialized stays false while SdkManager runs
        // its own one-time setup; SdkManager relies on this to finish registration on the first
        // call.
        applicationContext = context.getApplicationContext();
    }

    /**
     * set request orientation
     *
     * @param orientation orientation
     */
    public static void setRequestOrientation(int orientation) {
        get().getSdkManager().setRequestOrientation(orientation);
    }

    /**
     * Set the game id.
     *
     * @param gameId your gameId for Bana server
     */
    public static void setGameId(String gameId) {
        get().getSdkManager().setGameId(gameId);
    }

    /**
     * toggle debug mode
     *
     * @param mode server mode to use
     */
    public static void setDebugMode(Mode mode) {
        get().getSdkManager().setDebugMode(mode);
    }

    /**
     * Launch sign-in screen.
     */
    public static void signIn() {
        get().getSdkManager().signIn();
    }

    /**
     * open pay centre for topup
     */
    public static void openTopUpCenter() {
        get().getSdkManager().openTopUpCenter();
    }

    /**
     * open pay centre for purchase
     *
     * @param pid for store product id
     */
    public static void purchase(String pid) {
        // Uses a fresh default Options, so a plain purchase goes through the same checks as
        // purchaseWithOptions.
        purchaseWithOptions(pid, new Options());
    }

    /**
     * open pay with options
     *
     * @param pid for store product id
     */
    public static void purchaseWithOptions(String pid, Options options) {
        get().getSdkManager().purchase(pid, options);
    }

    public static void getBalance(BalanceResponseListener callBack) {
        get().getSdkManager().getBalance(callBack);
    }

    /**
     * Get the showID of current account.
     *
     * @return String empty if account is not signed in.
     */
    public static String getShowID() {
        AccessToken accessToken = DataBase.edit().getAccessToken();
        // The stored token is read even before initialize; an invalid or signed-out token gives an
        // empty string rather than null.
        if (accessToken.isValidate()) {
            return accessToken.getId();
        }
        return "";
    }

    /**
     * Get the gameID if exists.
     *
     * @return String gameID.
     */
    public static String getGameID() {
        return get().getSdkManager().getGameID();
    }

    /**
     * Get the server host currently using.
     *
     * @return String host of current mode.
     */
    public static String getHost() {
        return get().getSdkManager().getHost();
    }

    public static void showToast(String text) {
        // Toasts are silently dropped before initialize, since there is no application context to
        // show them with.
        if (isInitialized()) {
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void clear() {
        get().getSdkManager().clear();
        // Clearing the context makes isInitialized false again, so a later initialize runs the
        // full setup once more.
        applicationContext = null;
    }

    public static void release() {
        get().getSdkManager().release();
    }

    public static ApplicationInfo getApplicationInfo(int flags) throws PackageManager.NameNotFoundException {
        // Passes the stored context as it stands; before initialize or after clear it is null.
        return get().getSdkManager().getApplicationInfo(applicationContext, flags);
    }

    /**
     * SHA-256 key hash
     *
     * @return SHA-256 key hash from KeyTools
     */
    public static String getSHA256() {
        return KeyTools.getSHA256();
    }

    public static String getVersion() {
        return BuildConfig.SDK_VERSION;
    }

    public static String getPackageName() {
        return isInitialized() ? applicationContext.getPackageName() : "";
    }

    public static Context getApplicationContext() {
        // Falls back to SystemHelper so callers get a context even before initialize or after
        // clear.
        return applicationContext == null ? SystemHelper.getApplicationContext() : applicationContext;
    }

    public static Application getApplication() {
        // The stored value is always the application context, so the cast holds; before initialize
        // this returns null.
        return isInitialized() ? (Application) applicationContext : null;
    }

    public static Activity getCurrentActivity() {
        return get().getSdkManager().getCurrentActivity();
    }

    public static void startActivityForResult(Intent intent) {
        get().getSdkManager().startActivityForResult(intent);
    }

    public static void startActivityForResult(Intent intent, ActivityResultCallback<ActivityResult> callback) {
        get().getSdkManager().startActivityForResult(intent, callback);
    }
}
