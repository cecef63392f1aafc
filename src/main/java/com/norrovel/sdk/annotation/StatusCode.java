/*
 * Groups integer result codes as constants. SOURCE retention drops the annotation after compiling,
 * but the constants stay usable. OK is 1, the negative values name SDK-side conditions, and the
 * HTTP_ values equal the matching HTTP status codes.
 */
package com.norrovel.sdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StatusCode {
    int OK = 1;
    int UNKNOWN = -1;
    int SDK_NOT_INITIALIZED = -2;
    int NET_WORK_FAILED = -3;
    int GAME_ID_IS_EMPTY = -4;
    int SIGN_IN_FAILED = -5;
    int DEVELOPER_PAY_LOAD_IN_VALIDATE = -6;
    int PRODUCT_ID_IS_EMPTY = -7;
    int HOST_IS_INVALIDATE = -8;
    int ACCESS_TOKEN_IS_EMPTY = -99999;


    int HTTP_400 = 400;
    int HTTP_401 = 401;
    int HTTP_402 = 402;
    int HTTP_403 = 403;
    int HTTP_404 = 404;
    int HTTP_500 = 500;
}
