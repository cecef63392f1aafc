/*
 * Runs the SDK's network flows as RxJava chains and reports their outcome. Each public method
 * builds a Flowable from SdkApi via RetrofitHelper, subscribes on the computation scheduler and
 * observes on the Android main thread. Each chain ends in a SimpleSubscriber whose onFinish or
 * onFailed hands the result to the ISdkStateListener given to the constructor, and in some cases
 * also to LoginHelper or CommunicateUtils.sendMessage. The purchase and order requests call the
 * inherited onShowLoading before starting and onHideLoading when they end. Calls return at once;
 * results arrive later on the main thread.
 */
package com.norrovel.sdk.core.design;

import android.content.Intent;
import android.net.Uri;

import com.norrovel.sdk.annotation.StatusCode;
import com.norrovel.sdk.core.api.SdkApi;
import com.norrovel.sdk.core.api.beans.GameMeta;
import com.norrovel.sdk.core.api.beans.Order;
import com.norrovel.sdk.core.api.beans.Product;
import com.norrovel.sdk.core.api.request.CreateOrderBody;
import com.norrovel.sdk.core.api.request.EmptyBody;
import com.norrovel.sdk.core.api.request.ExchangeTokenBody;
import com.norrovel.sdk.core.api.response.ExchangeTokenResponse;
import com.norrovel.sdk.core.api.response.LaunchTokenResponse;
import com.norrovel.sdk.core.api.subscribers.SimpleSubscriber;
import com.norrovel.sdk.core.beans.MessageResult;
import com.norrovel.sdk.core.beans.meta.PurchaseInfo;
import com.norrovel.sdk.core.beans.result.LoginResult;
import com.norrovel.sdk.core.beans.result.OrderResult;
import com.norrovel.sdk.core.database.DataBase;
import com.norrovel.sdk.core.database.bean.AccessToken;
import com.norrovel.sdk.core.design.basic.model.AbstractModel;
import com.norrovel.sdk.core.enums.ResultType;
import com.norrovel.sdk.core.exceptions.GeneralException;
import com.norrovel.sdk.core.https.RetrofitHelper;
import com.norrovel.sdk.core.singletons.LoginHelper;
import com.norrovel.sdk.libs.utils.CommunicateUtils;
import com.norrovel.sdk.libs.utils.ServerConstants;
import com.norrovel.sdk.libs.utils.Validate;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

public class SdkModel extends AbstractModel<ISdkStateListener>{

    public SdkModel(ISdkStateListener listener) {
        super(listener);
    }

    private final String TAG = "LoginModel";

    /**
     * Completes sign-in from the redirect Intent. Its data Uri must pass Validate.isSignInSuccess;
     * then its token query parameter is exchanged for an access token, which is stored and turned
     * into a LoginResult. Unlike the purchase and order requests, this one raises no loading
     * callback.
     */
    public final void prepare(Intent intent){

        Flowable.just(intent)
                .flatMap(new Function<Intent, Publisher<LoginResult>>() {
                    @Override
                    public Publisher<LoginResult> apply(Intent intent) throws Exception {

                        Uri uri = intent.getData();

                        // A rejected Uri is thrown as SIGN_IN_FAILED. RxJava turns an exception
                        // thrown inside flatMap into an error signal, so it ends in onFailed below
                        // rather than escaping prepare.
                        if(!Validate.isSignInSuccess(uri)){
                            throw new GeneralException(StatusCode.SIGN_IN_FAILED);
                        }
                        String token = uri.getQueryParameter("token");

                        return RetrofitHelper.asApi(SdkApi.class)
                                .exchangeToken(ExchangeTokenBody.create(token))
                                .map(new Function<ExchangeTokenResponse, LoginResult>() {
                                    @Override
                                    public LoginResult apply(ExchangeTokenResponse exchangeTokenResponse) throws Exception {
                                        AccessToken accessToken = AccessToken.create(exchangeTokenResponse);

                                        // The token is written before the LoginResult is emitted,
                                        // so when the success callbacks below run, the stored
                                        // token already matches the one they report.
                                        DataBase.edit().writeOrUpdateAccessToken(accessToken);

                                        return LoginResult.create(accessToken);
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<LoginResult>() {
                    @Override
                    protected void onFinish(LoginResult loginResult) {
                        super.onFinish(loginResult);

                        // Success is announced twice: to LoginHelper, and as a message built from
                        // the same LoginResult via CommunicateUtils.
                        LoginHelper.getInstance().sendLoginSuccess(loginResult);

                        CommunicateUtils.sendMessage(MessageResult.create(loginResult));

                    }

                    @Override
                    protected void onFailed(GeneralException e) {
                        super.onFailed(e);

                        // Every failure, including a rejected sign-in Uri, is reported to
                        // LoginHelper and also sent as an SDK_ERROR message.
                        LoginHelper.getInstance().sendLoginFailed(e);

                        CommunicateUtils.sendMessage(MessageResult.createApiError(e, ResultType.SDK_ERROR));

                    }
                });
    }

    /**
     * Fills in the caller's PurchaseInfo with product details and game name once
     * createAccessFlowable emits for its sign-in source, then reports it through
     * onGetPurchaseInfoSuccess or onGetPurchaseInfoFailed. The object passed in is changed and
     * handed back itself, not copied.
     */
    public final void ensurePurchaseInfoData(PurchaseInfo purchaseInfo){

        onShowLoading();

        createAccessFlowable(purchaseInfo.getSignInSource())
                .flatMap(new Function<AccessToken, Publisher<PurchaseInfo>>() {
                    @Override
                    public Publisher<PurchaseInfo> apply(AccessToken accessToken) throws Exception {

                        // zip waits for one item from each request and pairs them, so the callback
                        // fires only after both the product and the game name have arrived.
                        return Flowable.zip(
                                RetrofitHelper.asApi(SdkApi.class).getProduct(purchaseInfo.getPid()),
                                RetrofitHelper.asApi(SdkApi.class)
                                        .getGameName()
                                        .onErrorReturn(new Function<Throwable, GameMeta>() {
                                            @Override
                                            public GameMeta apply(Throwable throwable) throws Exception {
                                                return new GameMeta();
                                            }
                                        }),
                                new BiFunction<Product, GameMeta, PurchaseInfo>() {
                                    @Override
                                    public PurchaseInfo apply(Product product, GameMeta gameMeta) throws Exception {

                                        purchaseInfo.setProduct(product);
                                        purchaseInfo.setGameName(gameMeta.getName());

                                        return purchaseInfo;
                                    }
                                }
                        );
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<PurchaseInfo>() {
                    @Override
                    protected void onFinish(PurchaseInfo info) {
                        super.onFinish(info);

                        // Loading is hidden on both the success and the failure path, matching the
                        // onShowLoading call at the start of this method.
                        onHideLoading();

                        listener().onGetPurchaseInfoSuccess(info);

                    }

                    @Override
                    protected void onFailed(GeneralException e) {
                        super.onFailed(e);

                        onHideLoading();

                        listener().onGetPurchaseInfoFailed(e);

                        // Failures are also sent out as an SDK_ERROR message; a success is only
                        // given to the listener.
                        CommunicateUtils.sendMessage(MessageResult.createApiError(e, ResultType.SDK_ERROR));
                    }
                });


    }

    /**
     * Creates an order from the PurchaseInfo with CreateOrderBody and wraps the returned Order in
     * an OrderResult. The listener gets only the Order, while the whole OrderResult is sent as a
     * message.
     */
    public final void placeOrder(PurchaseInfo purchaseInfo){

        onShowLoading();


        RetrofitHelper.asApi(SdkApi.class)
                .createOrder(CreateOrderBody.create(purchaseInfo))
                .map(new Function<Order, OrderResult>() {
                    @Override
                    public OrderResult apply(Order order) throws Exception {
                        return OrderResult.create(order);
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<OrderResult>() {
                    @Override
                    protected void onFinish(OrderResult data) {
                        super.onFinish(data);

                        onHideLoading();

                        listener().onPlaceOrderSuccess(data.getOrder());

                        CommunicateUtils.sendMessage(MessageResult.create(data));
                    }

                    @Override
                    protected void onFailed(GeneralException e) {
                        super.onFailed(e);

                        onHideLoading();

                        listener().onPlaceOrderFailed(e);

                        // Every failure reaches the listener, but only an error whose code is 404
                        // is also sent as a PLACE_ORDER message; for example, a code of 500 is
                        // reported to the listener only.
                        boolean needToSendError = e.getCode() == 404;

                        if(needToSendError) {
                            CommunicateUtils.sendMessage(MessageResult.createApiError(e, ResultType.PLACE_ORDER));
                        }
                    }
                });
    }

    /**
     * Requests a launch token with an empty body and turns it into the pay center URL with
     * ServerConstants.getPayCenterUrl. The resulting string goes to onGetTopUpCenterUrlSuccess;
     * failures go only to the listener, and no message is sent.
     */
    public final void getTopUpCenterUrl(){

        RetrofitHelper.asApi(SdkApi.class)
                .getLaunchToken(EmptyBody.create())
                .map(new Function<LaunchTokenResponse, String>() {
                    @Override
                    public String apply(LaunchTokenResponse launchTokenResponse) throws Exception {
                        return ServerConstants.getPayCenterUrl(launchTokenResponse.getToken());
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    protected void onFinish(String s) {
                        super.onFinish(s);

                        onHideLoading();

                        listener().onGetTopUpCenterUrlSuccess(s);
                    }

                    @Override
                    protected void onFailed(GeneralException e) {
                        super.onFailed(e);

                        onHideLoading();

                        listener().onGetTopUpCenterUrlFailed(e);
                    }
                });
    }

}
