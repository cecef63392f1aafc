package com.norrovel.sdk.core.https;

import android.content.Context;

import com.norrovel.sdk.BanaSdk;
import com.norrovel.sdk.SdkShunt;
import com.norrovel.sdk.libs.utils.ApiResponseCovertUtils;
import com.raltarex.retrofit.DexRetrofitInstance;
import com.raltarex.retrofit.RetrofitBuilder;

import io.reactivex.disposables.Disposable;

public class RetrofitHelper {

    private     static volatile DexRetrofitInstance instance;

    /**
     * Built lazily with double-checked locking. It is rebuilt when the field is null or the
     * instance reports it is not initialized, so a call after release() creates a new one.
     */
    static DexRetrofitInstance get() {
        if (!isInitialized()) {
            synchronized (RetrofitHelper.class) {
                if (!isInitialized()) {
                    RetrofitBuilder builder = new RetrofitBuilder();
                    builder.addConverterFactory(ApiResponseCovertUtils.createGSonConverter());
                    builder.addShuntManager(new SdkShunt(getContext()));

                    instance = DexRetrofitInstance.create(builder);
                }
            }
        }

        return instance;
    }

    static Context getContext() {
        return BanaSdk.getApplicationContext();
    }

    static boolean isInitialized() {
        return instance != null && instance.isInitialized();
    }

    /**
     * Release retrofit instance. Will be recreated when used after release.
     */
    public static void release() {
        // Only the reference is dropped here. Disposables held by the old instance are not cleared
        // by this method.
        instance = null;
    }

    public static void resetShunt(Context context) {
        get().resetShunt(context);
    }

    public static <T> T asApi(Class<T> clazz) {
        return get().asApi(clazz);
    }

    public static boolean isRequestExist(String tag) {
        return get().isRequestExist(tag);
    }

    /**
     * Prevent requests bound by a tag from being added to disposable and cancelled.
     */
    public static void addIgnoreDisposable(String tag) {
        // The tag and disposable helpers do nothing until the instance is initialized, so they
        // never trigger a build. asApi, isRequestExist, hasRequest and resetShunt do build it.
        if (isInitialized()) get().addIgnoreDisposable(tag);
    }

    /**
     * Remove requests bound by a tag from the ignored list.
     */
    public static void removeIgnoreDisposable(String tag) {
        if (isInitialized()) get().removeIgnoreDisposable(tag);
    }

    /**
     * Add requests bound by a tag to disposable.
     */
    public static void addDisposable(String tag, Disposable disposable) {
        if (isInitialized()) get().addDisposable(tag, disposable);
    }

    /**
     * Removes the specified disposable from the container.
     */
    public static void removeDisposable(String tag) {
        if (isInitialized()) get().removeDisposable(tag);
    }

    /**
     * Check if there are still requests to execute.
     */
    public static boolean hasRequest() {
        return get().hasRequest();
    }

    public static void clearAllDisposable(boolean cancelOnly) {
        // cancelOnly is passed through unchanged. Like the other clear call, it does nothing
        // before initialization.
        if (isInitialized()) get().clearAllDisposable(cancelOnly);
    }

    public static void clearAllDisposable() {
        if (isInitialized()) get().clearAllDisposable();
    }

}
