package com.norrovel.sdk.core.api.subscribers;

import com.norrovel.sdk.annotation.StatusCode;
import com.norrovel.sdk.core.api.response.ApiResponse;
import com.norrovel.sdk.core.exceptions.AccessTokenException;
import com.norrovel.sdk.core.exceptions.GeneralException;
import com.norrovel.sdk.libs.utils.Tools;

/**
 * Like SdkSubscriber but reports GeneralException, and both callbacks are optional no-ops.
 */
public abstract class SimpleSubscriber<T> extends SdkDisposableSubscriber<T> {
    /***
     * Use the default signature("")
     */
    protected SimpleSubscriber() {
        super();
    }

    /***
     * Use a unique string to differentiate the taskID. Because if repeat to call the API,
     * the operation(such as the next operation) of the previous taskID will be cancel at the
     * same time using Rx disposable way
     *
     * @param signature
     */
    protected SimpleSubscriber(String signature) {
        super(signature);
    }

    /***
     * @see SdkDisposableSubscriber#onNext(Object)
     */
    @Override
    public final void onNext(T t) {
        final GeneralException exception;
        if (t instanceof ApiResponse) {
            ApiResponse response = (ApiResponse) t;

            //Don't convert response to sdkException when response is validate.
            if (response.isValidate()) {
                onFinish(t);
                return;
            } else {
                exception = response.getApiException();
            }
        } else {
            onFinish(t);
            return;
        }

        onFailed(exception);
    }

    /***
     * @see SdkDisposableSubscriber#onError(Throwable)
     */
    @Override
    public final void onError(Throwable e) {
        super.onError(e);

        final GeneralException exception = GeneralException.create(e);
        // A missing access token is handled as a sign-in requirement and is not passed to onFailed.
        if (exception.getCode() != StatusCode.ACCESS_TOKEN_IS_EMPTY) {
            onFailed(exception);
        } else {
            //Sign-in is required: start sign-in with the access token's source
            Tools.startSignIn(((AccessTokenException) exception).getSource());
        }
    }

    protected void onFailed(GeneralException exception) {
    }

    /***
     * @param t The data has transferred via SDK's {@link SdkSubscriber#onNext(T)}
     */
    protected void onFinish(T t) {
    }
}
