/*
 * Process-wide entry point to one shared RequestManager. initialize builds it from a
 * RetrofitBuilder, asApi creates service interfaces from its Retrofit, and the other static
 * methods forward request tracking by signature or group. asApi throws when nothing has been
 * initialized, while the tracking methods return false or do nothing then. The subscriber classes
 * in this package register with this singleton.
 */
package com.raltarex.retrofit;

import android.content.Context;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

/**
 *
 * 1.
 * isInitialized() 判断是否初始化
 *
 * 2.
 * initialize(AbstractShuntManager abstractShuntManager)
 * 初始化方式一：仅提供分流管理器初始化方式
 *
 * 3.
 * initialize(RetrofitBuilder builder)
 * 初始化方式二：提供分流管理器 OkhttpClient RxJava ResponseConvert 切换全部由外部提供
 *
 * 4.
 * asApi(Class<T> clazz)
 * 提供接口实例
 *
 * 5.
 * resetShunt(Context context)
 * 重置分流管理器
 *
 */

public class DexRetrofit {

    /**
     * Declared volatile so the unsynchronized null check in initialize sees an instance published
     * by another thread.
     */
    private static volatile DexRetrofit dexRetrofit;

    private RequestManager requestManager;

    DexRetrofit(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    static boolean isInitialized() {
        return dexRetrofit != null;
    }

    /**
     * 简单方式初始化
     * @param abstractShuntManager 自定义域名解析适配器
     */
    public static void initialize(@NonNull AbstractShuntManager abstractShuntManager) {
        // Double-checked locking builds the singleton only on the first call. The nested call
        // takes the same class lock again, which Java allows because intrinsic locks are
        // reentrant.
        if (dexRetrofit == null) {
            synchronized (DexRetrofit.class) {
                if (dexRetrofit == null) {
                    initialize(new RetrofitBuilder().addShuntManager(abstractShuntManager));
                }
            }
        }
    }

    /**
     * Unlike the overload above, this one replaces any existing instance on every call. build
     * throws IllegalArgumentException when the builder has no shunt manager, and the previous
     * instance then stays in place.
     */
    public synchronized static void initialize(RetrofitBuilder builder) {
        dexRetrofit = builder.build();
    }

    private static void checkInitialized() {
        if (!isInitialized())
            throw new IllegalArgumentException("The RetrofitHelper has not been initialized, make sure to call RetrofitHelper.initialize(Context) first.");
    }

    RequestManager getRequestManager() {
        return this.requestManager;
    }

    /**
     * 重置分流管理器
     */
    public static void resetShunt(Context context) {
        // Must be called only after initialize, since this method does not check isInitialized.
        dexRetrofit.getRequestManager().reset(context);
    }

    /**
     * 获取retrofit自定义接口实例
     * @param clazz 接口类
     * @return 自定义接口实例
     */
    public static <T> T asApi(@NonNull Class<T> clazz) {
        // Each call creates a new service implementation from the current Retrofit, so services
        // obtained after a domain switch use the new base URL.
        checkInitialized();
        return dexRetrofit.getRequestManager().asApi(clazz);
    }

    /**
     * Signatures are group keys in the RequestManager. The result is true while a group is
     * registered, for example from a DisposableSubscriber's start until 200 ms after it ends.
     */
    public static boolean isRequestExist(String signature) {
        if (isInitialized()) {
            return dexRetrofit.getRequestManager().hasRequest(signature);
        } else {
            return false;
        }
    }

    public static void addIgnoreDisposable(String signature) {
        if (isInitialized())
            dexRetrofit.getRequestManager().addIgnoreDisposable(signature);
    }

    public static void removeIgnoreDisposable(String signature) {
        if (isInitialized())
            dexRetrofit.getRequestManager().removeIgnoreDisposable(signature);
    }

    public static void addDisposable(String group, Disposable disposable) {
        if (isInitialized())
            dexRetrofit.getRequestManager().putDisposable(group, disposable);
    }

    public static void removeDisposable(String group) {
        if (isInitialized())
            dexRetrofit.getRequestManager().removeDisposable(group);
    }

    public static boolean hasRequest() {
        if (isInitialized())
            return dexRetrofit.getRequestManager().hasRequest();
        else
            return false;
    }

    /**
     * With removeIgnoreRequest false, groups on the ignore list survive; the no-argument overload
     * below always passes false.
     */
    public static void clearAllDisposable(boolean removeIgnoreRequest) {
        if (isInitialized())
            dexRetrofit.getRequestManager().clearAllDisposable(removeIgnoreRequest);
    }

    public static void clearAllDisposable() {
        if (isInitialized())
            dexRetrofit.getRequestManager().clearAllDisposable(false);
    }
}
