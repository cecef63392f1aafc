/*
 * Body for the token exchange POST. The private constructor fills gameId from SdkHelper and
 * apkFingerprint from KeyTools.getSHA256(), and create then adds the login token. The game id is
 * therefore captured when the body is built, not when it is sent.
 */
package com.norrovel.sdk.core.api.request;

import com.norrovel.sdk.core.singletons.SdkHelper;
import com.norrovel.sdk.libs.utils.KeyTools;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExchangeTokenBody implements Serializable {

    @SerializedName("loginToken")
    private String token;

    @SerializedName("gameId")
    private String id;

    @SerializedName("apkFingerprint")
    private String sha256;

    private ExchangeTokenBody() {
        this.id = SdkHelper.getInstance().getGameID();
        this.sha256 = KeyTools.getSHA256();
    }

    public static ExchangeTokenBody create(String token) {
        ExchangeTokenBody body = new ExchangeTokenBody();
        body.token = token;
        return body;
    }


}
