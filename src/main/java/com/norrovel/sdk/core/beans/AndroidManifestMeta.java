/*
 * Holds a game id and a host read from an Android metadata Bundle, keeping them in the single
 * instance that SdkHelper hands out.
 */
package com.norrovel.sdk.core.beans;

import android.os.Bundle;
import android.text.TextUtils;

import com.norrovel.sdk.core.constants.Constants;
import com.norrovel.sdk.core.singletons.SdkHelper;
import com.norrovel.sdk.libs.utils.HttpsUtils;

import java.io.Serializable;

public class AndroidManifestMeta implements Serializable {
    private String id;
    private String host;

    public String getGameId() {
        return !TextUtils.isEmpty(id) ? id : "";
    }

    public void setGameId(String id) {
        this.id =id;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    /**
     * Fills SdkHelper's shared instance rather than a new object, and only sets fields that are
     * still empty, so a later call with another Bundle leaves earlier values in place.
     */
    public static AndroidManifestMeta create(Bundle bundle) {
        AndroidManifestMeta meta = SdkHelper.getInstance().getManifestMeta();

        if (TextUtils.isEmpty(meta.id)) {
            meta.id = bundle.getString(Constants.KEY_GAME_ID);
        }

        if (TextUtils.isEmpty(meta.host)) {
            String host = bundle.getString(Constants.KEY_HOST);
            meta.host = HttpsUtils.getHost(host);
        }

        return meta;
    }
}
