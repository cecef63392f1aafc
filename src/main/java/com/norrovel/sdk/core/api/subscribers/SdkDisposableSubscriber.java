package com.norrovel.sdk.core.api.subscribers;

import com.norrovel.sdk.core.https.RetrofitHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subscribers.ResourceSubscriber;

import java.util.concurrent.TimeUnit;

/**
 * Registers itself with RetrofitHelper under its signature, so a new subscriber with the same
 * signature disposes the earlier one.
 */
public abstract class SdkDisposableSubscriber<T> extends ResourceSubscriber<T> {
    private String signature;

    /***
     * Use the default signature("")
     */
    protected SdkDisposableSubscriber() {
        this("");
    }

    /***
     * Use a unique string to differentiate the taskID. Because if repeat to call the API,
     * the operation(such as the next operation) of the previous taskID will be cancel at the
     * same time using Rx disposable way
     * @param signature
     */
    protected SdkDisposableSubscriber(String signature) {
        this.signature = signature;
    }

    public final String getSignature() {
        return signature;
    }

    /***
     * @see ResourceSubscriber#onStart()
     */
    @Override
    protected final void onStart() {
        super.onStart();

        //Solve that multiple tasks have same taskID.
        RetrofitHelper.removeDisposable(signature);

        //Associating a RxTask with a unique task ID
        RetrofitHelper.addDisposable(signature, this);
    }

    /***
     * @see Observer#onError(Throwable)
     */
    @Override
    public void onError(Throwable e) {
        removeSignatureDelay();
    }

    /***
     * @see Observer#onComplete()
     */
    @Override
    public void onComplete() {
        removeSignatureDelay();
    }

    /**
     * Unregisters the signature after 200 ms on the main thread rather than at once.
     */
    private void removeSignatureDelay() {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Removes by signature, so if a newer subscriber has taken the same signature
                // before this runs, it is removed too.
                RetrofitHelper.removeDisposable(signature);
            }
        }).delaySubscription(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe();
    }
}
