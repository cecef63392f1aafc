/*
 * Fetches the account balance through the SdkApi service and delivers the outcome as a
 * MessageResult through CommunicateUtils.sendMessage instead of returning it. The request runs on
 * the computation scheduler and the result is observed on the Android main thread. Errors do not
 * end the stream: they become a failed BalanceResult, so onFinish sends exactly one message for
 * success and for failure alike.
 */
package com.norrovel.sdk;

import com.norrovel.sdk.core.api.SdkApi;
import com.norrovel.sdk.core.api.beans.Balance;
import com.norrovel.sdk.core.api.subscribers.SimpleSubscriber;
import com.norrovel.sdk.core.beans.MessageResult;
import com.norrovel.sdk.core.beans.result.BalanceResult;
import com.norrovel.sdk.core.https.RetrofitHelper;
import com.norrovel.sdk.libs.utils.CommunicateUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public abstract class CommunicateBridgeManager extends ContextManager {

    public final void getBalance() {
        RetrofitHelper.asApi(SdkApi.class).getBalance()
                .map(new Function<Balance, BalanceResult>() {
                    @Override
                    public BalanceResult apply(Balance balance) throws Exception {
                        return BalanceResult.create(balance);
                    }
                })
                .onErrorReturn(new Function<Throwable, BalanceResult>() {
                    // Placed after the first map, so a failure in the request or in converting the
                    // Balance becomes a BalanceResult instead of reaching the subscriber as an
                    // error.
                    @Override
                    public BalanceResult apply(Throwable throwable) throws Exception {
                        return BalanceResult.create(throwable);
                    }
                })
                .map(new Function<BalanceResult, MessageResult>() {
                    @Override
                    public MessageResult apply(BalanceResult result) throws Exception {
                        // The choice between the two MessageResult factories rests only on
                        // BalanceResult.isSuccess().
                        return result.isSuccess() ?
                                MessageResult.create(result) : MessageResult.createApiError(result);
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MessageResult>("getBalance") {
                    @Override
                    protected void onFinish(MessageResult result) {
                        super.onFinish(result);
                        // Sent on the main thread, after the base onFinish has run.
                        CommunicateUtils.sendMessage(result);
                    }
                });

    }
}
