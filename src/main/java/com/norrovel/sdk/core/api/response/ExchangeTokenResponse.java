/*
 * Gson-mapped response holding showId, sdkAccessToken and newLoginToken; only the access token
 * getter turns null or empty into "", while the other getters may return null.
 */
package com.norrovel.sdk.core.api.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ExchangeTokenResponse extends ApiResponse {
    @SerializedName("showId")
    private String id;

    @SerializedName("sdkAccessToken")
    private String accessToken;

    @SerializedName("newLoginToken")
    private String token;

    public String getId() {
        return id;
    }

    public String getAccessToken() {
        return !TextUtils.isEmpty(accessToken) ? accessToken : "";
    }

    public String getLoginToken() {
        return token;
    }
}
