package com.norrovel.sdk.core.exceptions;

/**
 * A failure the server reported: its errorCode, or an HTTP code with the response body.
 */
public class ApiException extends GeneralException {

    public ApiException(int code) {
        super(code);
    }

    /**
     * The HTTP code becomes the code, and the body becomes the message.
     */
    public ApiException(int httpCode, String body) {
        super(httpCode, body);
    }
}
