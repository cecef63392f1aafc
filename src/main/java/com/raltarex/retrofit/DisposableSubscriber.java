/*
 * Flowable subscriber whose lifetime is tracked in DexRetrofit: subscribing registers it under its
 * signature, and a terminal event schedules removal of that group. Overriding onError or
 * onComplete without calling super leaves the group registered.
 */
package com.raltarex.retrofit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subscribers.ResourceSubscriber;

import java.util.concurrent.TimeUnit;

/**
 * Subscriber registered with {@link DexRetrofit} under its signature on start;
 * the registration is removed 200 ms after it completes or fails.
 * @param <T> the value type received
 */
public abstract class DisposableSubscriber<T> extends ResourceSubscriber<T> {

    private String signature;

    protected DisposableSubscriber() {
        // An empty signature is never registered, because RequestManager ignores empty group keys.
        this("");
    }

    protected DisposableSubscriber(String signature) {
        this.signature = signature;
    }

    public final String getSignature() {
        return signature;
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // Removing first disposes any group already stored under this signature, so starting a
        // request cancels an earlier one with the same signature.
        DexRetrofit.removeDisposable(signature);
        DexRetrofit.addDisposable(signature, this);
    }

    @Override
    public void onError(Throwable t) {
        removeSignatureDelay();
    }

    @Override
    public void onComplete() {
        removeSignatureDelay();
    }

    private void removeSignatureDelay() {
        // The observable emits nothing; subscribing to it after the delay, on the main thread,
        // only runs the removal.
        Observable.create(new ObservableOnSubscribe<Object>() {

            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                DexRetrofit.removeDisposable(signature);
            }

        }).delaySubscription(200L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
          .subscribe();
    }
}
