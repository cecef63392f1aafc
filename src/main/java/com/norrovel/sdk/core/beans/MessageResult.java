/*
 * Packages an SDK outcome as a Gson-serialized message whose type value selects, through
 * ResultType, the game object and method names. Success factories store a parsed result and leave
 * code at 0 and statusCode at 1. Error factories copy code, message and statusCode from an
 * SdkException or an SdkResult. toString serializes through toJsonWithExclude, and the
 * sdkException field is marked @Exclude.
 */
package com.norrovel.sdk.core.beans;

import com.norrovel.sdk.annotation.Exclude;
import com.norrovel.sdk.core.beans.result.SdkResult;
import com.norrovel.sdk.core.enums.ResultType;
import com.norrovel.sdk.core.exceptions.SdkException;
import com.norrovel.sdk.libs.utils.GSonUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageResult implements Serializable {
    @Exclude
    private SdkException sdkException;

    @SerializedName(value = "statusCode")
    private int statusCode = 1;

    @SerializedName(value = "statusMsg")
    private String msg;

    @SerializedName(value = "type")
    private int type;

    @SerializedName(value = "responseCode")
    private int code = 0;

    private Object result;

    /**
     * Private so that instances come only from the static factories, which set type.
     */
    private MessageResult() {
    }

    public ResultType getType() {
        return ResultType.findTypeByValue(type);
    }

    public String getMsg() {
        return msg;
    }

    public String getStringResult() {
        // Re-serializes the stored result to JSON, or gives "" when no result was set, as after
        // createApiError(Throwable, ResultType).
        return result != null ? GSonUtils.toJsonWithExclude(result) : "";
    }

    public Object getResult() {
        return result;
    }

    public final String getGameObjectName() {
        return getType().getGameObjectName();
    }

    public final String getMethodName() {
        return getType().getMethodName();
    }

    /***
     * @return true if code == 0, false otherwise.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    public SdkException getSdkException() {
        return sdkException;
    }

    @Override
    public String toString() {
        return GSonUtils.toJsonWithExclude(this);
    }

    public static MessageResult create(Object result, ResultType resultType) {
        MessageResult messageResult = new MessageResult();
        messageResult.type = resultType.getValue();
        // The raw result passes through GSonUtils.parse before it is stored; getStringResult later
        // turns it back into JSON.
        messageResult.result = GSonUtils.parse(result);
        return messageResult;
    }

    public static MessageResult create(SdkResult result) {
        MessageResult messageResult = new MessageResult();
        messageResult.type = result.getResultType().getValue();
        messageResult.result = GSonUtils.parse(result.getResponseResult());
        return messageResult;
    }

    public static MessageResult createApiError(Throwable throwable, ResultType resultType) {
        MessageResult messageResult = new MessageResult();
        messageResult.type = resultType.getValue();

        SdkException sdkException = SdkException.create(throwable);
        messageResult.sdkException = sdkException;

        // code, msg and statusCode all come from one SdkException built from the throwable; result
        // stays null here.
        messageResult.code = sdkException.getCode();
        messageResult.msg = sdkException.getMessage();
        messageResult.statusCode = sdkException.getCauseStatusCode();

        return messageResult;
    }

    public static MessageResult createApiError(SdkResult result) {
        MessageResult messageResult = new MessageResult();
        messageResult.type = result.getResultType().getValue();

        messageResult.sdkException = result.getSdkException();

        messageResult.code = result.getCode();
        messageResult.msg = result.getErrorMessage();
        messageResult.statusCode = result.getErrorCode();
        // Unlike the Throwable variant, this error form also keeps the response result.
        messageResult.result = GSonUtils.parse(result.getResponseResult());
        return messageResult;
    }
}
