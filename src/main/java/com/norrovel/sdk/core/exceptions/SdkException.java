package com.norrovel.sdk.core.exceptions;

import com.norrovel.sdk.annotation.StatusCode;

/**
 * What the game receives for a failure; its cause is the GeneralException behind it.
 */
public class SdkException extends Exception {

    /**
     * Private, so instances come only from create. The cause is therefore always a
     * GeneralException, which is what lets getCause cast.
     */
    private SdkException(GeneralException cause) {
        super(cause.getMessage(), cause);
    }

    public static SdkException create(Throwable throwable) {
        return new SdkException(GeneralException.create(throwable));
    }

    @Override
    public synchronized GeneralException getCause() {
        return (GeneralException) super.getCause();
    }

    /**
     * Never 0, which reads as success: a cause without a code gives UNKNOWN.
     */
    public int getCode() {
        int code = getCauseStatusCode();
        return code != 0 ? code : StatusCode.UNKNOWN;
    }

    /**
     * Unlike getCode, this can be 0.
     */
    public int getCauseStatusCode() {
        return getCause().getCode();
    }
}
