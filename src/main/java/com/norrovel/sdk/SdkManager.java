/*
 * Implements the SDK's user-facing operations on top of the state kept by ContextManager. Sign-in,
 * top-up and purchase each start from createCheckSdkInitializeFlowable, do their checks on the
 * computation scheduler, switch to the main thread, and then either open a screen or report the
 * failure as an SDK_ERROR MessageResult through CommunicateUtils. Top-up and purchase also wait
 * for an AccessToken from createAccessFlowable before opening their screen. Both getBalance
 * variants share the same SdkApi request but deliver results differently.
 */
package com.norrovel.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norrovel.sdk.annotation.StatusCode;
import com.norrovel.sdk.core.api.SdkApi;
import com.norrovel.sdk.core.api.subscribers.SimpleSubscriber;
import com.norrovel.sdk.core.beans.AndroidManifestMeta;
import com.norrovel.sdk.core.beans.MessageResult;
import com.norrovel.sdk.core.beans.Options;
import com.norrovel.sdk.core.beans.meta.PurchaseInfo;
import com.norrovel.sdk.core.database.bean.AccessToken;
import com.norrovel.sdk.core.design.pay.PayActivity;
import com.norrovel.sdk.core.design.recharge.TopUpCenterActivity;
import com.norrovel.sdk.core.enums.ResultType;
import com.norrovel.sdk.core.enums.SignInSource;
import com.norrovel.sdk.core.exceptions.GeneralException;
import com.norrovel.sdk.core.https.RetrofitHelper;
import com.norrovel.sdk.core.singletons.SdkHelper;
import com.norrovel.sdk.libs.utils.CommunicateUtils;
import com.norrovel.sdk.libs.utils.ServerConstants;
import com.norrovel.sdk.libs.utils.Tools;
import com.norrovel.sdk.libs.utils.Validate;
import com.norrovel.sdk.listener.BalanceResponseListener;
import com.norrovel.sdk.listener.ISdkListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

public class SdkManager extends CommunicateBridgeManager {

    SdkManager() {
        super();
    }

    @Override
    public void sdkInitialize(Context context, ISdkListener communicateBridgeListener) {
        super.sdkInitialize(context, communicateBridgeListener);
        // Runs on every call, even when the base method returned early because the SDK was already
        // initialized.
        CommunicateUtils.addListener(communicateBridgeListener);
    }

    public void setRequestOrientation(int orientation) {
        SdkHelper.getInstance().setRequestOrientation(orientation);
    }

    /**
     * Set the game id.
     *
     * @param gameId your gameId for Bana server
     */
    final void setGameId(final String gameId) {
        // Stored in SdkHelper, where signIn reads it back to require a non-empty game id.
        SdkHelper.getInstance().setGameId(gameId);
    }

    /**
     * Launch sign-in screen.
     */
    final void signIn() {
        // Captured when signIn is called, before the asynchronous chain, so the null check below
        // sees the Activity of that moment.
        final Activity activity = getCurrentActivity();
        createCheckSdkInitializeFlowable()
                .map(new Function<AndroidManifestMeta, String>() {
                    @Override
                    public String apply(AndroidManifestMeta manifestMeta) throws GeneralException {
                        String gameID = SdkHelper.getInstance().getGameID();
                        if (activity == null) {
                            // A missing current Activity is checked before a missing game id.
                            throw new GeneralException(StatusCode.SDK_NOT_INITIALIZED);
                        }
                        // TextUtils.isEmpty treats both null and "" as missing.
                        if (TextUtils.isEmpty(gameID)) {
                            throw new GeneralException(StatusCode.GAME_ID_IS_EMPTY);
                        }
                        return ServerConstants.getLoginUrl();
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<String>("signIn") {
                    @Override
                    protected void onFinish(String data) {
                        super.onFinish(data);
                        // Runs on the main thread with the login URL produced by the map step.
                        Tools.startSignIn(SignInSource.NONE, data);
                    }

                    @Override
                    protected void onFailed(GeneralException exception) {
                        super.onFailed(exception);
                        // Each failure in the chain, including both GeneralExceptions thrown
                        // above, is sent to listeners as an SDK_ERROR result rather than thrown to
                        // the caller.
                        CommunicateUtils.sendMessage(MessageResult.createApiError(exception, ResultType.SDK_ERROR));
                    }
                });
    }

    /**
     * open pay centre for topup
     */
    final void openTopUpCenter() {
        createCheckSdkInitializeFlowable()
                .flatMap(new Function<AndroidManifestMeta, Publisher<AccessToken>>() {
                    @Override
                    public Publisher<AccessToken> apply(AndroidManifestMeta manifestMeta) throws GeneralException {
                        // The manifest metadata is not used; it only marks that the initialization
                        // check passed.
                        return createAccessFlowable(SignInSource.TOP_UP_CENTER);
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<AccessToken>("openPayCenter") {
                    @Override
                    protected void onFinish(AccessToken data) {
                        super.onFinish(data);
                        // Reads the current Activity at completion time, which may differ from the
                        // one current when openTopUpCenter was called.
                        TopUpCenterActivity.startActivity(getCurrentActivity(), true);
                    }

                    @Override
                    protected void onFailed(GeneralException exception) {
                        super.onFailed(exception);
                        CommunicateUtils.sendMessage(MessageResult.createApiError(exception, ResultType.SDK_ERROR));
                    }
                });
    }

    /**
     * open pay for purchase
     */
    public void purchase(final String pid, final Options options) {
        createCheckSdkInitializeFlowable()
                .map(new Function<AndroidManifestMeta, PurchaseInfo>() {
                    @Override
                    public PurchaseInfo apply(AndroidManifestMeta androidManifestMeta) throws Exception {
                        // Built before validation so its developer payload can be checked; an
                        // empty pid is reported as -7 before the payload, which gives -6 when
                        // Validate rejects it.
                        PurchaseInfo purchaseInfo = PurchaseInfo.create(pid, options);
                        String devPayload = purchaseInfo.getDeveloperPayload();
                        if (TextUtils.isEmpty(pid)) {
                            throw new GeneralException(-7);
                        } else if (!Validate.isDeveloperPayLoadEnable(devPayload)) {
                            throw new GeneralException(-6);
                        }
                        return purchaseInfo;
                    }
                })
                .flatMap(new Function<PurchaseInfo, Publisher<PurchaseInfo>>() {
                    @Override
                    public Publisher<PurchaseInfo> apply(final PurchaseInfo info) throws Exception {
                        return createAccessFlowable(SignInSource.PAY)
                                .doOnError(new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // On access failure the pending PurchaseInfo is kept in
                                        // SdkHelper; doOnError does not swallow the error, so
                                        // onFailed still reports it.
                                        SdkHelper.getInstance().setPurchaseInfo(info);
                                    }
                                })
                                .map(new Function<AccessToken, PurchaseInfo>() {
                                    @Override
                                    public PurchaseInfo apply(AccessToken accessToken) throws Exception {
                                        // The token itself is dropped; its arrival only lets the
                                        // original PurchaseInfo continue to PayActivity.
                                        return info;
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<PurchaseInfo>() {
                    @Override
                    protected void onFinish(PurchaseInfo info) {
                        super.onFinish(info);
                        // Uses the current Activity at completion time, like the top-up flow.
                        PayActivity.startActivity(getCurrentActivity(), info);
                    }

                    @Override
                    protected void onFailed(GeneralException exception) {
                        super.onFailed(exception);
                        CommunicateUtils.sendMessage(MessageResult.createApiError(exception, ResultType.SDK_ERROR));
                    }
                });
    }

    /**
     * Unlike the no-argument getBalance, the raw Balance stream, including any error, goes
     * straight to callBack without conversion to a MessageResult or CommunicateUtils.
     */
    public final void getBalance(BalanceResponseListener callBack) {
        RetrofitHelper.asApi(SdkApi.class).getBalance()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }


}
