/*
 * Serializable account record whose fields map to the JSON keys "showId" and "loginToken". create
 * copies the id and the client token, not getToken(), from an AccessToken.
 */
package com.norrovel.sdk.core.api.beans;

import com.norrovel.sdk.core.database.bean.AccessToken;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Account implements Serializable {

    @SerializedName("showId")
    private String id;

    @SerializedName("loginToken")
    private String token;

    public String getId() {
        return id;
    }

    public static Account create(AccessToken token) {
        Account account = new Account();
        account.id = token.getId();
        account.token = token.getClientToken();
        return account;
    }

}
