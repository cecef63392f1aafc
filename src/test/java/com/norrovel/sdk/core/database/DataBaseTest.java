package com.norrovel.sdk.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norrovel.sdk.SdkHost;
import com.norrovel.sdk.core.api.response.ExchangeTokenResponse;
import com.norrovel.sdk.core.database.bean.AccessToken;
import com.norrovel.sdk.core.enums.Mode;
import com.norrovel.sdk.libs.utils.GSonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {

    private static AccessToken token(String showId, long updated) {
        AccessToken token = AccessToken.create(GSonUtils.jsonToObject(
                "{\"showId\":\"" + showId + "\",\"sdkAccessToken\":\"access-" + showId + "\"}", ExchangeTokenResponse.class));
        token.setUpdateTimeMills(updated);
        return token;
    }

    @Before
    public void setUp() throws Exception {
        SdkHost.freshProcess();
    }

    @Test
    public void settingsAndTokensPersistAcrossANewManager() {
        DataBaseManager manager = new DataBaseManager();
        assertTrue(manager.writeOrUpdateDebuggable(Mode.DEBUG));
        assertTrue(manager.writeOrUpdateAccessToken(token("1", 1000)));
        assertTrue(manager.writeOrUpdateAccessToken(token("2", 2000)));

        DataBaseManager reopened = new DataBaseManager();
        assertEquals(Mode.DEBUG, reopened.getSetting().getDebugMode());
        assertEquals("access-2", reopened.getAccessToken().getToken());
    }

    @Test
    public void revokedTokensAreInvalidAndClearEmptiesTheDatabase() {
        DataBaseManager manager = new DataBaseManager();
        manager.writeOrUpdateAccessToken(token("1", 1000));
        assertTrue(manager.revokeAccessToken(manager.getAccessToken()));
        assertFalse(manager.getAccessToken().isValidate());
        assertFalse(manager.revokeAccessToken(manager.getAccessToken()));

        manager.writeOrUpdateDebuggable(Mode.DEBUG);
        manager.clear();
        assertNull(manager.getAccessToken().getToken());
        assertEquals(Mode.NONE, manager.getSetting().getDebugMode());
    }
}
