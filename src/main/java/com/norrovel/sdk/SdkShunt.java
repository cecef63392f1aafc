/*
 * Routes each request of an OkHttp chain to the SDK server host, attaches the stored access token,
 * and turns responses that are not successful into exceptions. The constructor calls reset, which
 * loads the host from ServerConstants into domain. Then intercept rebuilds every request URL on
 * that host through buildUrl, adds the authorization header only when a token exists, and
 * proceeds. A successful response is returned as it is; any other ends in ApiException with the
 * status code and body text.
 */
package com.norrovel.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.norrovel.sdk.annotation.StatusCode;
import com.norrovel.sdk.core.constants.Constants;
import com.norrovel.sdk.core.database.DataBase;
import com.norrovel.sdk.core.database.bean.AccessToken;
import com.norrovel.sdk.core.exceptions.ApiException;
import com.norrovel.sdk.libs.utils.ServerConstants;
import com.raltarex.retrofit.AbstractShuntManager;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SdkShunt extends AbstractShuntManager {

    private String domain;

    public SdkShunt(Context context) {
        reset(context);
    }

    @Override
    protected void reset(Context context) {
        domain = ServerConstants.getSdkShuntDomain();
        switchShunt();
    }

    @Override
    public String getShunt() {
        return domain;
    }

    @Override
    public void switchShunt() {

    }

    @Override
    protected Response intercept(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();
        Request.Builder builder = request.newBuilder()
                .url(buildUrl(request));

        // The token is read from DataBase on each request, so a token saved or revoked elsewhere
        // is used from the next call on.
        AccessToken token = DataBase.edit().getAccessToken();
        boolean hasToken = !TextUtils.isEmpty(token.getToken());
        if (hasToken) {
            builder.addHeader(Constants.HEADER_AUTHORIZATION_KEY, Constants.HEADER_AUTHORIZATION_VALUE + token.getToken());
        }

        Response response = chain.proceed(builder.build());
        if (response.isSuccessful()) {
            return response;
        }
        // Revoking only when a token was actually sent keeps a 401 on an anonymous request from
        // changing stored state.
        boolean needRevoke = response.code() == StatusCode.HTTP_401 && hasToken;
        if (needRevoke) {
            DataBase.edit().revokeAccessToken(token);
        }

        // string() reads the whole body into memory; a missing body gives a null message.
        String msg = response.body() != null ? response.body().string() : null;
        throw new ApiException(response.code(), msg);

    }

    /**
     * Keeps the request's encoded path and query but takes scheme, host and port from getShunt(),
     * so the request's original host is discarded.
     */
    private HttpUrl buildUrl(Request request) {

        HttpUrl url = request.url();
        String encodedPath = url.encodedPath();
        return HttpUrl.parse(getShunt()).newBuilder()
                .encodedPath(encodedPath)
                .query(url.query())
                .build();
    }
}
