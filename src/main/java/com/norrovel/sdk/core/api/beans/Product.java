/*
 * Product record parsed from the product endpoint, with the JSON key named on each field; start
 * and end times stay as raw strings. getDescription turns null or empty text into "".
 */
package com.norrovel.sdk.core.api.beans;

import android.text.TextUtils;

import com.norrovel.sdk.core.singletons.SdkHelper;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Product implements Serializable {

    @SerializedName("productId")
    private String id;

    @SerializedName("gameId")
    private String gid;

    @SerializedName("price")
    private int price;

    @SerializedName("description")
    private String description;

    @SerializedName("endTime")
    private String endTime;

    @SerializedName("startTime")
    private String startTime;

    public String getId() {
        return id;
    }

    public String getGameId() {
        return gid;
    }

    public int getPrice() {
        return price;
    }

    public String getDescription() {
        return !TextUtils.isEmpty(description) ? description : "";
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Comes from SdkHelper's current state, not from parsed data, so two calls on the same Product
     * can return different values.
     */
    public String getDeveloperPayload() {
        return SdkHelper.getInstance().getDeveloperPayload();
    }
}
