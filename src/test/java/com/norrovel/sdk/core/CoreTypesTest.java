/*
 * Unit checks on the SDK's core types, without the test server. They cover the stored setting
 * enums and their fallbacks, how GeneralException.create maps throwables to codes, and the JSON a
 * MessageResult gives for an API error. The last test checks whether SimpleSubscriber opens
 * sign-in for an AccessTokenException.
 */
package com.norrovel.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norrovel.sdk.BanaSdk;
import com.norrovel.sdk.core.api.subscribers.SimpleSubscriber;
import com.norrovel.sdk.core.beans.MessageResult;
import com.norrovel.sdk.core.database.bean.Setting;
import com.norrovel.sdk.core.enums.Mode;
import com.norrovel.sdk.core.enums.ResultType;
import com.norrovel.sdk.core.enums.SignInSource;
import com.norrovel.sdk.core.enums.ThemeType;
import com.norrovel.sdk.core.exceptions.AccessTokenException;
import com.norrovel.sdk.core.exceptions.ApiException;
import com.norrovel.sdk.core.exceptions.GeneralException;
import com.norrovel.sdk.core.singletons.SdkHelper;
import com.norrovel.sdk.listener.CommunicateBridgeListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CoreTypesTest {

    /**
     * The class does not extend SdkHost, so clear is the only reset between its tests.
     */
    @After
    public void tearDown() {
        BanaSdk.clear();
    }

    @Test
    public void storedValuesReadBackAndUnknownOnesFallBack() throws Exception {
        Setting setting = new Setting();
        setting.setDebugMode(Mode.DEBUG);
        assertEquals(Mode.DEBUG, setting.getDebugMode());
        // A new Setting is expected to default to the BRIGHT theme.
        assertEquals(ThemeType.BRIGHT, setting.getThemeType());

        // An unknown value, 42 here, is expected to fall back to NONE, BRIGHT and SDK_ERROR. The
        // loop checks that every ResultType maps back to itself through its value.
        assertEquals(Mode.NONE, Mode.findModeByValue(42));
        assertEquals(ThemeType.BRIGHT, ThemeType.findTypeByValue(42));
        assertEquals(ResultType.SDK_ERROR, ResultType.findTypeByValue(42));
        for (ResultType type : ResultType.values()) {
            assertSame(type, ResultType.findTypeByValue(type.getValue()));
        }
    }

    @Test
    public void generalExceptionCreateMapsFailures() {
        ApiException apiException = new ApiException(402, "short");
        // An ApiException is expected back as the same instance. UnknownHostException, IOException
        // and a RuntimeException are each expected to map to -3, and IllegalStateException to -1
        // with its message kept.
        assertSame(apiException, GeneralException.create(apiException));
        assertEquals(-3, GeneralException.create(new UnknownHostException("no host")).getCode());
        assertEquals(-3, GeneralException.create(new IOException("reset")).getCode());
        assertEquals(-3, GeneralException.create(new RuntimeException("timeout")).getCode());
        GeneralException unknown = GeneralException.create(new IllegalStateException("broken"));
        assertEquals(-1, unknown.getCode());
        assertEquals("broken", unknown.getMessage());
    }

    @Test
    public void failureBecomesMessageWithCauseStatus() throws Exception {
        MessageResult result = MessageResult.createApiError(new ApiException(402, "short"), ResultType.PLACE_ORDER);
        assertFalse(result.isSuccess());
        JSONObject json = new JSONObject(result.toString());
        // responseCode and statusCode are both expected to carry the ApiException's 402. statusMsg
        // is expected to carry its message, and type the ResultType value.
        assertEquals(402, json.getInt("responseCode"));
        assertEquals(402, json.getInt("statusCode"));
        assertEquals("short", json.getString("statusMsg"));
        assertEquals(ResultType.PLACE_ORDER.getValue(), json.getInt("type"));

        // A server errorCode of 0 still reads as a failure.
        MessageResult zero = MessageResult.createApiError(new ApiException(0), ResultType.SDK_ERROR);
        assertFalse(zero.isSuccess());
        assertEquals(0, new JSONObject(zero.toString()).getInt("statusCode"));
    }

    @Test
    public void simpleSubscriberStartsSignInOnlyWithoutToken() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BanaSdk.initialize(activity, new CommunicateBridgeListener() {
            @Override
            public void onMessageResult(MessageResult data) {
            }
        });
        BanaSdk.setGameId("HVF");
        final AtomicReference<GeneralException> failed = new AtomicReference<>();
        SimpleSubscriber<String> subscriber = new SimpleSubscriber<String>() {
            @Override
            protected void onFailed(GeneralException exception) {
                failed.set(exception);
            }
        };

        // Code 401 is expected to go to onFailed without starting any activity.
        subscriber.onError(new AccessTokenException(401, SignInSource.PAY));
        assertEquals(401, failed.get().getCode());
        assertNull(shadowOf(activity).getNextStartedActivity());

        failed.set(null);
        // This code is expected to skip onFailed and instead open the login URL built from the
        // host and the game id, recording PAY as the source.
        subscriber.onError(new AccessTokenException(-99999, SignInSource.PAY));
        assertNull(failed.get());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost/game/HVF/login", browser.getDataString());
        assertEquals(SignInSource.PAY, SdkHelper.getInstance().getSource());
    }
}
