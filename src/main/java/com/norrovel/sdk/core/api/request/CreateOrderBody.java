/*
 * Request body for SdkApi.createOrder, sent with the keys "productId" and "developerPayload".
 * create copies both values from a PurchaseInfo; there are no setters, so code fills the body
 * through create.
 */
package com.norrovel.sdk.core.api.request;

import com.norrovel.sdk.core.beans.meta.PurchaseInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CreateOrderBody implements Serializable {

    @SerializedName("productId")
    private String pid;

    @SerializedName("developerPayload")
    private String developerPayload;


    public static CreateOrderBody create(PurchaseInfo purchaseInfo) {
        CreateOrderBody body = new CreateOrderBody();
        body.pid = purchaseInfo.getPid();
        body.developerPayload = purchaseInfo.getDeveloperPayload();
        return body;
    }
}
