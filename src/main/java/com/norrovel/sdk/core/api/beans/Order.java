/*
 * Server-created order with its id from "orderId" and a creation time in milliseconds. getPid
 * reads nothing from the order; it returns SdkHelper's current product id at call time.
 */
package com.norrovel.sdk.core.api.beans;

import com.norrovel.sdk.core.singletons.SdkHelper;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Order implements Serializable {

    @SerializedName("orderId")
    private String id;
    private long createTimeInMilliseconds;

    public String getId() {
        return id;
    }

    public long getCreateTimeInMilliseconds() {
        return createTimeInMilliseconds;
    }

    public String getPid() {
        return SdkHelper.getInstance().getPid();
    }
}
