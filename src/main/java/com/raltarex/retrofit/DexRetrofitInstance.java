/*
 * Non-static counterpart of DexRetrofit for a separately configured client: create builds its own
 * RequestManager from a RetrofitBuilder, and each method forwards to it. Construction throws if
 * the builder lacks a shunt manager, so a created instance always holds a client. The subscriber
 * classes in this package register with the static DexRetrofit, not with an instance made here, so
 * their requests are not tracked by it.
 */
package com.raltarex.retrofit;

import android.content.Context;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class DexRetrofitInstance {
    private DexRetrofit retrofit;

    private DexRetrofitInstance(RetrofitBuilder retrofitBuilder) {
        retrofit = retrofitBuilder.build();
    }

    public static DexRetrofitInstance create(RetrofitBuilder retrofitBuilder) {
        return new DexRetrofitInstance(retrofitBuilder);
    }

    public boolean isInitialized() {
        return retrofit != null;
    }

    public void resetShunt(Context context) {
        retrofit.getRequestManager().reset(context);
    }

    public <T> T asApi(@NonNull Class<T> clazz) {
        return retrofit.getRequestManager().asApi(clazz);
    }

    public boolean isRequestExist(String signature) {
        return retrofit.getRequestManager().hasRequest(signature);
    }

    public void addDisposable(String group, Disposable disposable) {
        retrofit.getRequestManager().putDisposable(group, disposable);
    }

    public void removeDisposable(String group) {
        retrofit.getRequestManager().removeDisposable(group);
    }

    public boolean hasRequest() {
        return retrofit.getRequestManager().hasRequest();
    }

    public void clearAllDisposable() {
        // Clearing without an argument keeps the groups on the ignore list.
        clearAllDisposable(false);
    }

    public void clearAllDisposable(boolean removeIgnoreRequest) {
        retrofit.getRequestManager().clearAllDisposable(removeIgnoreRequest);
    }

    public void addIgnoreDisposable(String signature) {
        retrofit.getRequestManager().addIgnoreDisposable(signature);
    }

    public void removeIgnoreDisposable(String signature) {
        retrofit.getRequestManager().removeIgnoreDisposable(signature);
    }
}
