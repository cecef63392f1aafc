package com.norrovel.sdk.core.exceptions;

import com.norrovel.sdk.core.enums.SignInSource;

/**
 * No valid access token: 401 for an invalid one, ACCESS_TOKEN_IS_EMPTY when there is none. The
 * source tells which flow to resume after sign-in.
 */
public class AccessTokenException extends GeneralException {
    private final SignInSource source;

    /**
     * The message comes from GeneralException, for example "Error code: 401".
     */
    public AccessTokenException(int code, SignInSource source) {
        super(code);
        this.source = source;
    }

    public SignInSource getSource() {
        return source;
    }
}
