/*
 * Contract for the local store: read the Setting and write its debug mode, and read, write, revoke
 * or delete access tokens.
 */
package com.norrovel.sdk.core.database;

import com.norrovel.sdk.core.database.bean.AccessToken;
import com.norrovel.sdk.core.database.bean.Setting;
import com.norrovel.sdk.core.enums.Mode;

public interface IDataBase {

  Setting getSetting();

  boolean writeOrUpdateDebuggable(Mode mode);

  AccessToken getAccessToken();

  boolean writeOrUpdateAccessToken(AccessToken accessToken);

  boolean revokeAccessToken(AccessToken accessToken);

  boolean deleteAllAccessToken();

}
