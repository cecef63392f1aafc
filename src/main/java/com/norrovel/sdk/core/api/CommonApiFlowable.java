/*
 * Builds RxJava Flowables that check SDK state before network work.
 * createCheckSdkInitializeFlowable emits the manifest metadata held by SdkHelper, and fails with
 * HOST_IS_INVALIDATE when debug mode is NONE and the host is empty. createGetBalanceFlowable
 * chains that check into the SdkApi balance request and wraps the reply in BalanceResult.
 * createAccessFlowable stands apart: it emits the stored access token, or fails with
 * AccessTokenException carrying the sign-in source.
 */
package com.norrovel.sdk.core.api;

import android.text.TextUtils;

import com.norrovel.sdk.BanaSdk;
import com.norrovel.sdk.annotation.StatusCode;
import com.norrovel.sdk.core.api.beans.Balance;
import com.norrovel.sdk.core.beans.AndroidManifestMeta;
import com.norrovel.sdk.core.beans.result.BalanceResult;
import com.norrovel.sdk.core.database.DataBase;
import com.norrovel.sdk.core.database.bean.AccessToken;
import com.norrovel.sdk.core.enums.Mode;
import com.norrovel.sdk.core.enums.SignInSource;
import com.norrovel.sdk.core.exceptions.AccessTokenException;
import com.norrovel.sdk.core.exceptions.ApiException;
import com.norrovel.sdk.core.https.RetrofitHelper;
import com.norrovel.sdk.core.singletons.SdkHelper;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

public abstract class CommonApiFlowable {

    public CommonApiFlowable() {
    }

    /**
     * The balance request is created only inside flatMap, so it is never sent when the
     * initialization check fails; the emitted meta itself is unused.
     */
    public Flowable<BalanceResult> createGetBalanceFlowable() {

        return createCheckSdkInitializeFlowable()
                .flatMap(new Function<AndroidManifestMeta, Publisher<? extends BalanceResult>>() {
                    @Override
                    public Publisher<? extends BalanceResult> apply(AndroidManifestMeta meta) throws Exception {

                        return RetrofitHelper.asApi(SdkApi.class)
                                .getBalance()
                                .map(new Function<Balance, BalanceResult>() {
                                    @Override
                                    public BalanceResult apply(Balance balance) throws Exception {
                                        return BalanceResult.create(balance);
                                    }
                                });
                    }
                });

    }

    /**
     * 检测accessToken，如果合法，直接发射登录成功消息，否则发射需要登录的异常
     */
    public Flowable<AccessToken> createAccessFlowable(final SignInSource source) {
        return Flowable
                .just(source)
                .map(new Function<SignInSource, AccessToken>() {
                    @Override
                    public AccessToken apply(SignInSource source) throws Exception {
                        // The token is read when map runs on each subscription, not when the
                        // Flowable is built, so every subscriber sees the currently stored token.
                        AccessToken token = DataBase.edit().getAccessToken();
                        if (!token.isValidate()) {
                            // An invalid token with empty text gives ACCESS_TOKEN_IS_EMPTY
                            // (-99999). One with text that still fails isValidate gives HTTP_401
                            // (401). Callers can tell a missing token from a rejected one.
                            int code = StatusCode.HTTP_401;
                            if (TextUtils.isEmpty(token.getToken())) {
                                code = StatusCode.ACCESS_TOKEN_IS_EMPTY;
                            }
                            throw new AccessTokenException(code, source);
                        }
                        return token;
                    }
                });
    }

    /**
     * 检测sdk是否已经初始化，如果没有初始化，则发射异常
     */
    public Flowable<AndroidManifestMeta> createCheckSdkInitializeFlowable() {
        // getManifestMeta() runs once, when this method is called, because just takes a ready
        // value; a null meta makes Flowable.just throw at once instead of emitting an error.
        return Flowable.just(SdkHelper.getInstance().getManifestMeta())
                .map(new Function<AndroidManifestMeta, AndroidManifestMeta>() {
                    @Override
                    public AndroidManifestMeta apply(AndroidManifestMeta meta) throws Exception {
                        Mode debugMode = BanaSdk.getDebugMode();
                        // Only Mode.NONE enforces a host; every other mode passes the meta through
                        // even when its host is empty.
                        switch (debugMode) {
                            case NONE: {
                                if (TextUtils.isEmpty(meta.getHost())) {
                                    throw new ApiException(StatusCode.HOST_IS_INVALIDATE);
                                }
                                break;
                            }

                            default: {
                                break;
                            }
                        }

                        return meta;
                    }
                });
    }

}
