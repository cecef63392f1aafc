package com.norrovel.sdk.core.singletons;

import android.app.Activity;
import android.content.Context;

import android.content.pm.ActivityInfo;
import com.norrovel.sdk.core.beans.AndroidManifestMeta;
import com.norrovel.sdk.core.beans.meta.PurchaseInfo;
import com.norrovel.sdk.core.enums.SignInSource;

/**
 * SDK configuration information
 */
public class SdkHelper {
    private static volatile    SdkHelper       instance;
    /**
     * This is the default until a value is set directly or copied from an Activity.
     */
    private int requestOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER;
    private PurchaseInfo       purchaseInfo;
    private AndroidManifestMeta manifestMeta;
    private SignInSource        source     = SignInSource.NONE;

    /**
     * The constructor is public, so instances made here do not share state with getInstance().
     */
    public SdkHelper() {
        manifestMeta = new AndroidManifestMeta();
    }

    public static SdkHelper getInstance() {
        if (instance == null) {
            synchronized (SdkHelper.class) {
                if (instance == null) {
                    instance = new SdkHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Sets sign in source.
     *
     * @param source the sign in source
     */
    public void setSource(SignInSource source) {
        this.source = source;
    }

    /**
     * Gets sign in source.
     *
     * @return the sign in source
     */
    public SignInSource getSource() {
        return source;
    }

    /**
     * Gets the developer payload of the current purchase info.
     */
    public String getDeveloperPayload() {
        // Returns "" rather than null when no purchase info is set.
        if (purchaseInfo != null) {
            return purchaseInfo.getDeveloperPayload();
        }
        return "";
    }

    /**
     * Gets pid.
     *
     * @return the pid
     */
    public String getPid() {
        if (purchaseInfo != null) {
            return purchaseInfo.getPid();
        }
        return "";
    }

    /**
     * 得到在设备需要的朝向
     *
     * @param context Activity
     */
    public void setRequestOrientation(Context context) {
        // A non-Activity context leaves the current orientation unchanged.
        if (context instanceof Activity) {
            setRequestOrientation(((Activity) context).getRequestedOrientation());
        }
    }

    public void setPurchaseInfo(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }

    public PurchaseInfo getPurchaseInfo() {
        return purchaseInfo;
    }

    public void setRequestOrientation(int requestOrientation) {
        this.requestOrientation = requestOrientation;
    }

    public int getRequestOrientation() {
        return requestOrientation;
    }

    /**
     * Sets android manifest meta.
     *
     * @param meta the meta
     */
    public void setAndroidManifestMeta(AndroidManifestMeta meta) {
        this.manifestMeta = meta;
    }

    /**
     * Gets manifest meta.
     *
     * @return the manifestMeta
     */
    public AndroidManifestMeta getManifestMeta() {
        return manifestMeta;
    }

    /**
     * Sets game ID
     *
     * @param gameId game ID
     */
    public void setGameId(String gameId) {
        // This needs manifestMeta to be non-null. After setAndroidManifestMeta(null) this throws,
        // while getGameID and getHost return "".
        manifestMeta.setGameId(gameId);
    }

    /**
     * Get game ID
     *
     * @return the game id
     */
    public String getGameID() {
        return manifestMeta != null ? manifestMeta.getGameId() : "";
    }

    /**
     * Get host
     *
     * @return the host
     */
    public String getHost() {
        return manifestMeta != null ? manifestMeta.getHost() : "";
    }

    /**
     * Clear out the purchase information
     */
    public void clear() {
        // Only purchase info and sign-in source are reset. Orientation and manifest meta are kept.
        purchaseInfo = null;
        source = SignInSource.NONE;
    }
}
