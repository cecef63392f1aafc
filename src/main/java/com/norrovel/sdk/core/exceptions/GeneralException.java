package com.norrovel.sdk.core.exceptions;

import com.norrovel.sdk.annotation.StatusCode;
import com.norrovel.sdk.libs.utils.Validate;

import java.io.IOException;

/**
 * A failure with the SDK's status code (see {@link StatusCode}) or an HTTP code.
 */
public class GeneralException extends RuntimeException {
    private final int code;

    public GeneralException(int code) {
        // For example, code 401 gives the message "Error code: 401".
        this(code, "Error code: " + code);
    }

    public GeneralException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * A GeneralException is returned as it is; a network failure gives NET_WORK_FAILED and anything
     * else UNKNOWN, with its message.
     */
    public static GeneralException create(Throwable throwable) {
        // Subclasses such as ApiException and AccessTokenException pass through unchanged and keep
        // their code.
        if (throwable instanceof GeneralException) {
            return (GeneralException) throwable;
        }
        // An IOException counts as a network failure even when Validate does not flag it.
        if (Validate.isNetWorkException(throwable) || throwable instanceof IOException) {
            return new GeneralException(StatusCode.NET_WORK_FAILED, throwable.getMessage());
        }
        return new GeneralException(StatusCode.UNKNOWN, throwable.getMessage());
    }
}
