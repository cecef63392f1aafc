package com.norrovel.sdk.core.api.subscribers;

import com.norrovel.sdk.core.api.response.ApiResponse;
import com.norrovel.sdk.core.exceptions.SdkException;

/**
 * Maps API replies to onFinish or onFailed; a reply whose errorCode is not 1 becomes a failure,
 * not an error event.
 */
public abstract class SdkSubscriber<T> extends SdkDisposableSubscriber<T> {
    /***
     * Use the default signature("")
     */
    public SdkSubscriber() {
        super();
    }

    /***
     * Use a unique string to differentiate the taskID. Because if repeat to call the API,
     * the operation(such as the next operation) of the previous taskID will be cancel at the
     * same time using Rx disposable way
     *
     * @param signature
     */
    public SdkSubscriber(String signature) {
        super(signature);
    }

    /***
     * @see SdkDisposableSubscriber#onNext(Object)
     */
    @Override
    public final void onNext(T t) {
        final SdkException sdkException;
        // Values that are not ApiResponse are always passed to onFinish unchecked.
        if (t instanceof ApiResponse) {
            ApiResponse response = (ApiResponse) t;

            //Don't convert response to sdkException when response is validate.
            if (response.isValidate()) {
                onFinish(t);
                return;
            } else {
                // An invalid reply only goes to onFailed; onError is not called, so the signature
                // stays registered.
                sdkException = SdkException.create(response.getApiException());
            }
        } else {
            onFinish(t);
            return;
        }

        onFailed(sdkException);
    }

    /***
     * @see SdkDisposableSubscriber#onError(Throwable)
     */
    @Override
    public final void onError(Throwable e) {
        // Runs the base cleanup first so the signature is released before onFailed.
        super.onError(e);

        final SdkException sdkException = SdkException.create(e);
        onFailed(sdkException);
    }

    public abstract void onFailed(SdkException sdkException);

    /***
     * @param t The data has transferred via SDK's {@link SdkSubscriber#onNext(T)}
     */
    public abstract void onFinish(T t);
}
