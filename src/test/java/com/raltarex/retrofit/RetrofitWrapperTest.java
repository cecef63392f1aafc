/*
 * Tests of two request layers against the server that SdkHost provides: RetrofitHelper for the SDK
 * API and DexRetrofit for a game API whose host comes from a shunt manager. They check that
 * signed-in requests return data and that a 401 clears the signed-in ID. They also check that a
 * later subscriber with the same tag disposes the earlier one, while a tag marked as ignored
 * survives clearing. Finished requests stay listed under their tag for a short delay; a short
 * sleep followed by idling the main looper drives that removal.
 */
package com.raltarex.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norrovel.sdk.BanaSdk;
import com.norrovel.sdk.SdkHost;
import com.norrovel.sdk.core.api.SdkApi;
import com.norrovel.sdk.core.api.subscribers.SimpleSubscriber;
import com.norrovel.sdk.core.exceptions.ApiException;
import com.norrovel.sdk.core.https.RetrofitHelper;
import com.norrovel.standin.SdkServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import retrofit2.HttpException;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class RetrofitWrapperTest extends SdkHost {

    /**
     * A game endpoint, reached only through DexRetrofit and resolved against the shunt's host.
     */
    interface GameApi {
        @GET("collab/sdk/game")
        Flowable<String> getGame();
    }

    @Test
    public void requestsCarryTheTokenAndA401RevokesIt() throws Exception {
        signedInGame();
        // Credits 60 coins to the signed-in account, so the balance call has a known total to
        // read.
        server.giveCoins("100001", 60);

        assertEquals("60", RetrofitHelper.asApi(SdkApi.class).getBalance().blockingFirst().getTotalCoin());

        server.stop();
        // The restarted server refuses the old token with 401, and the SDK then clears its show ID
        // to an empty string.
        server = SdkServerStandIn.start();
        ApiException refused = assertThrows(ApiException.class, () -> RetrofitHelper.asApi(SdkApi.class).getBalance().blockingFirst());
        assertEquals(401, refused.getCode());
        assertEquals("", BanaSdk.getShowID());
    }

    @Test
    public void signaturesCancelRepeatsAndIgnoredGroupsSurviveClearing() {
        BanaSdk.initialize(startGame(), listener);
        RetrofitHelper.asApi(SdkApi.class);
        SimpleSubscriber<Object> first = new SimpleSubscriber<Object>("balance") {};
        SimpleSubscriber<Object> repeat = new SimpleSubscriber<Object>("balance") {};
        SimpleSubscriber<Object> kept = new SimpleSubscriber<Object>("kept") {};
        // Subscribing repeat under the same tag disposes first at once; kept is subscribed after
        // its tag was marked ignored, so clearing leaves it live and still listed.
        Flowable.never().subscribe(first);
        Flowable.never().subscribe(repeat);
        RetrofitHelper.addIgnoreDisposable("kept");
        Flowable.never().subscribe(kept);

        assertTrue(first.isDisposed());
        RetrofitHelper.clearAllDisposable();
        assertTrue(repeat.isDisposed());
        assertFalse(kept.isDisposed());
        assertTrue(RetrofitHelper.isRequestExist("kept"));
    }

    @Test
    public void finishedRequestsLeaveTheirGroupAfterTheDelay() throws Exception {
        BanaSdk.initialize(startGame(), listener);
        RetrofitHelper.asApi(SdkApi.class);
        Flowable.empty().subscribe(new SimpleSubscriber<Object>("sdk") {});
        // After 100 ms the finished request is still listed; idling the main looper for 200 ms
        // runs its delayed removal.
        Thread.sleep(100);
        assertTrue(RetrofitHelper.isRequestExist("sdk"));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse(RetrofitHelper.isRequestExist("sdk"));
    }

    @Test
    public void staticFormServesTheShuntsHost() throws Exception {
        // getShunt supplies the base URL; reset and switchShunt have no effect here.
        DexRetrofit.initialize(new AbstractShuntManager() {
            @Override
            protected void reset(Context context) {
            }

            @Override
            protected void switchShunt() {
            }

            @Override
            protected String getShunt() {
                return "http://localhost/";
            }
        });

        // The unauthenticated game call gets 401, and afterwards no request is registered.
        HttpException refused = assertThrows(HttpException.class, () -> DexRetrofit.asApi(GameApi.class).getGame().blockingFirst());
        assertEquals(401, refused.code());
        assertFalse(DexRetrofit.hasRequest());

        // DisposableSubscriber follows the same delayed removal of its finished tag as
        // SimpleSubscriber does.
        Flowable.empty().subscribe(new DisposableSubscriber<Object>("game") {
            @Override
            public void onNext(Object o) {
            }
        });
        Thread.sleep(100);
        assertTrue(DexRetrofit.isRequestExist("game"));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse(DexRetrofit.isRequestExist("game"));
    }
}
