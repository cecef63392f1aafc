/*
 * Base for Gson-mapped API responses; errorCode starts at 1, the value isValidate treats as
 * success, so a body that omits errorCode keeps it valid.
 */
package com.norrovel.sdk.core.api.response;

import com.norrovel.sdk.core.exceptions.ApiException;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class ApiResponse implements Serializable {
    @SerializedName("errorCode")
    protected int errorCode = 1;

    @Deprecated
    public ApiException getApiException() {
        // Carries only the numeric code into the exception; no message from the response is passed
        // along.
        return new ApiException(errorCode);
    }

    public int getErrorCode() {
        return errorCode;
    }

    /***
     * @return true if errorCode == 1
     */
    public boolean isValidate() {
        return errorCode == 1;
    }
}
