/*
 * Bundles the request code, result code and returned Intent of an activity result into one value.
 * It is built by create and has only getters, and isSuccess tests for RESULT_OK.
 */
package com.norrovel.sdk.libs.activityresults;

import android.app.Activity;
import android.content.Intent;

/**
 * Description: 封装结果类，免得每次直接拿到的都是intent，再自己去解析数据
 */

public class BetterActivityResult {
    private int requestCode;
    private int resultCode;
    private Intent data;

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }

    /**
     * 成功
     */
    public boolean isSuccess() {
        return resultCode == Activity.RESULT_OK;
    }

    /**
     * Values are stored as given; data may be null.
     */
    public static BetterActivityResult create(int requestCode, int resultCode, Intent data) {
        final BetterActivityResult result = new BetterActivityResult();
        result.requestCode = requestCode;
        result.resultCode = resultCode;
        result.data = data;
        return result;
    }
}
