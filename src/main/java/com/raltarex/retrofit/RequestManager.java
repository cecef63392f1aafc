/*
 * Owns the Retrofit client and the registry of running requests. The constructor adds itself as an
 * OkHttp interceptor, so every call passes through the shunt manager's intercept. On an
 * IOException it switches domain, rebuilds Retrofit with the new base URL and rethrows.
 * Subscriptions are kept as CompositeDisposables keyed by group name, and an ignore list shields
 * chosen groups from bulk clearing.
 */
package com.raltarex.retrofit;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;

class RequestManager implements Interceptor {

    private final String TAG = "RequestManager";
    /**
     * 域名管理器
     */
    private AbstractShuntManager domainManager;

    /**
     * 与服务器的接口对象，通过{@link Retrofit#create(Class)}获取{@code Service}对象
     */
    private Retrofit retrofit;

    /**
     * 所有订阅消息管理中心
     */
    private HashMap<String, CompositeDisposable> disposableMap = new HashMap<>();

    /**
     * Holds group names skipped by clearAllDisposable(false); addIgnoreDisposable keeps each name
     * in the list at most once.
     */
    private List<String> ignoreRequest = new ArrayList<>();

    RequestManager(@NonNull AbstractShuntManager shuntManager, @NonNull OkHttpClient.Builder okHttpClient, @NonNull Retrofit.Builder retrofit) {
        this.domainManager = shuntManager;
        // The interceptor is added to the supplied OkHttp builder before the client is built, so
        // that builder object carries it afterwards too.
        this.retrofit = retrofit
                .client(okHttpClient.addInterceptor(this).build())
                .build();
    }

    void reset(Context context) {
        domainManager.reset(context);
    }

    synchronized void switchBaseUrl() {
        domainManager.switchShunt();
        // Only later asApi calls see the new base URL; services created earlier stay bound to the
        // previous Retrofit. The rebuilt Retrofit keeps the same OkHttp client and therefore this
        // interceptor.
        retrofit = retrofit.newBuilder().baseUrl(domainManager.getShunt()).build();
    }

    /**
     * Create an implementation of the API endpoints defined by the {@code service} interface.
     */
    <T> T asApi(@NonNull Class<T> clazz) {
        return retrofit.create(clazz);
    }

    /**
     *
     * @param signature 注册id
     */
    void addIgnoreDisposable(String signature) {
        if (!ignoreRequest.contains(signature)) {
            ignoreRequest.add(signature);
        }
    }

    void removeIgnoreDisposable(String signature) {
        ignoreRequest.remove(signature);
        // Leaving the ignore list also cancels and forgets that group's current requests.
        removeDisposable(signature);
    }

    void putDisposable(@NonNull String group, @NonNull Disposable disposable) {
        // Empty group names are ignored. Disposables with the same group accumulate in one
        // CompositeDisposable, so one removal cancels them all.
        if (!TextUtils.isEmpty(group)) {
            CompositeDisposable compositeDisposable = disposableMap.get(group);
            if (compositeDisposable == null) {
                compositeDisposable = new CompositeDisposable();
            }
            compositeDisposable.add(disposable);
            disposableMap.put(group, compositeDisposable);
        }
    }

    boolean hasRequest() {
        return disposableMap.size() > 0;
    }

    boolean hasRequest(@NonNull String group) {
        return !TextUtils.isEmpty(group) && disposableMap.containsKey(group);
    }

    void removeDisposable(@NonNull String group) {
        if (!TextUtils.isEmpty(group)) {
            // 移除并取消该组的所有请求
            CompositeDisposable compositeDisposable = disposableMap.remove(group);
            // The entry is removed even if its composite was already disposed, so
            // hasRequest(group) turns false. Disposing cancels every disposable in the group.
            if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
                compositeDisposable.dispose();
                compositeDisposable.clear();
            }
        }
    }

    /**
     *
     * @param removeIgnoreRequest 是否同时清除忽略列表中的请求
     */
    void clearAllDisposable(boolean removeIgnoreRequest) {
        try {
            Iterator<String> iterator = disposableMap.keySet().iterator();
            while (iterator.hasNext()) {
                String group = iterator.next();
                // With removeIgnoreRequest false, ignored groups are skipped. For example, with
                // groups "a" and "b" where "b" is ignored, only "a" is cleared.
                if (!removeIgnoreRequest && ignoreRequest.contains(group)) {
                    continue;
                }
                CompositeDisposable compositeDisposable = disposableMap.get(group);
                // Removal goes through the iterator so the map can change during the loop without
                // a ConcurrentModificationException, and clear disposes the group's disposables. A
                // group whose composite is already disposed stays in the map.
                if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
                    iterator.remove();
                    compositeDisposable.clear();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 应用拦截器：请求出现IOException时切换域名后再抛出
     */
    @Override
    public final Response intercept(Chain chain) throws IOException {
        try {
            return domainManager.intercept(chain);
        } catch (IOException e) {
            // The failed request is not retried here: the domain switches and the exception still
            // reaches the caller.
            switchBaseUrl();
            throw e;
        }
    }
}
