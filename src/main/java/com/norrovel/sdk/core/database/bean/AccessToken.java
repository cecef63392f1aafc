/*
 * Holds the access token as one table row: create copies the id and both tokens from an exchange
 * response and stamps the current time, and isValidate accepts it only while the token is
 * non-empty and that time is non-zero.
 */
package com.norrovel.sdk.core.database.bean;

import android.text.TextUtils;

import com.norrovel.sdk.annotation.PrimaryKey;
import com.norrovel.sdk.core.api.response.ExchangeTokenResponse;
import com.norrovel.sdk.core.database.sql.SqLiteObject;

public class AccessToken extends SqLiteObject {

    @PrimaryKey
    private String id = AccessToken.class.getSimpleName();
    private String token;
    private String clientToken;

    // dẫn đê hết hạn
    private long updateTimeMills;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getClientToken() {
        return clientToken;
    }

    public boolean isValidate(){
        return !TextUtils.isEmpty(token) && !isExpired();
    }

    /**
     * Expiry is only the zero check, so a token from create stays unexpired until
     * setUpdateTimeMills(0); no elapsed time is compared here.
     */
    public boolean isExpired(){
        return updateTimeMills == 0;
    }

    public void setUpdateTimeMills(long updateTimeMills) {
        this.updateTimeMills = updateTimeMills;
    }

    public static AccessToken create(ExchangeTokenResponse tokenResponse){
        AccessToken token = new AccessToken();
        token.id = tokenResponse.getId();
        token.token = tokenResponse.getAccessToken();
        token.clientToken = tokenResponse.getLoginToken();
        token.updateTimeMills = System.currentTimeMillis();
        return token;
    }

}
