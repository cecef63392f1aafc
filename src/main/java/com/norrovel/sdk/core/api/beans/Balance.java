/*
 * Coin balance from the balance endpoint, kept as strings. Each field starts as "0", so a key
 * missing from the JSON reads as zero.
 */
package com.norrovel.sdk.core.api.beans;

import java.io.Serializable;

public class Balance implements Serializable {

    private String totalCoin = "0";//总的总币
    private String totalPaidCoin = "0";//总的付费库币
    private String totalFreeCoin = "0";//总的免费库币

    public String getTotalCoin() {
        return totalCoin;
    }

    public String getTotalFreeCoin() {
        return totalFreeCoin;
    }

    public String getTotalPaidCoin() {
        return totalPaidCoin;
    }
}
