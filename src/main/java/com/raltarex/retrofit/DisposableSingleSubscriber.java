/*
 * Single observer that registers itself in DexRetrofit under its signature when subscribed, and
 * removes that group as soon as it succeeds or fails. Subclasses that override onSuccess or
 * onError must call super, or the registration stays.
 */
package com.raltarex.retrofit;

import io.reactivex.annotations.NonNull;
import io.reactivex.observers.ResourceSingleObserver;

public abstract class DisposableSingleSubscriber<T> extends ResourceSingleObserver<T> {

    private String signature;

    protected DisposableSingleSubscriber(String signature) {
        this.signature = signature;
    }

    protected final String getSignature() {
        return signature;
    }

    @Override
    protected final void onStart() {
        super.onStart();
        DexRetrofit.addDisposable(signature, this);
    }

    @Override
    public void onError(@NonNull Throwable e) {
        DexRetrofit.removeDisposable(signature);
    }

    @Override
    public void onSuccess(@NonNull T value) {
        DexRetrofit.removeDisposable(signature);
    }
}
