/*
 * Gson-mapped response holding launchToken; getToken returns "" instead of null when the value is
 * absent or empty.
 */
package com.norrovel.sdk.core.api.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class LaunchTokenResponse extends ApiResponse {
    @SerializedName("launchToken")
    private String token;

    public String getToken() {
        return !TextUtils.isEmpty(token) ? token : "";
    }
}
