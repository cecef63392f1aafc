/*
 * Retrofit interface of the SDK server endpoints; each call returns a Flowable of the parsed
 * response body. Paths are relative, and when a request passes through SdkShunt's interceptor its
 * host is replaced while these paths are kept.
 */
package com.norrovel.sdk.core.api;

import com.norrovel.sdk.core.api.beans.Balance;
import com.norrovel.sdk.core.api.beans.GameMeta;
import com.norrovel.sdk.core.api.beans.Order;
import com.norrovel.sdk.core.api.beans.Product;
import com.norrovel.sdk.core.api.request.CreateOrderBody;
import com.norrovel.sdk.core.api.request.EmptyBody;
import com.norrovel.sdk.core.api.request.ExchangeTokenBody;
import com.norrovel.sdk.core.api.response.ExchangeTokenResponse;
import com.norrovel.sdk.core.api.response.LaunchTokenResponse;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SdkApi {

    @POST("collab/sdk/token/exchange")
    Flowable<ExchangeTokenResponse> exchangeToken(@Body ExchangeTokenBody body);

    /**
     * pid fills the {productid} placeholder and is URL-encoded as one path segment.
     */
    @GET("collab/sdk/product/{productid}")
    Flowable<Product> getProduct(@Path(value = "productid") String pid);

    /**
     * Posts an EmptyBody, so the request carries a body with no fields.
     */
    @POST("collab/sdk/paycenter/launchtoken")
    Flowable<LaunchTokenResponse> getLaunchToken(@Body EmptyBody body);

    @POST("collab/sdk/order")
    Flowable<Order> createOrder(@Body CreateOrderBody body);

    @GET("collab/sdk/balance")
    Flowable<Balance> getBalance();

    @GET("collab/sdk/game")
    Flowable<GameMeta> getGameName();

}
