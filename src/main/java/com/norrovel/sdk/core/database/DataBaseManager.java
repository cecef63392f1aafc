/*
 * Concrete store for the SDK's settings and access tokens. Reads return a newly built default
 * object when nothing is stored, and writes report success as a boolean instead of throwing.
 * Access tokens are ordered by updateTimeMills, so revoking a token by zeroing that time moves it
 * behind newer tokens in getAccessToken.
 */
package com.norrovel.sdk.core.database;

import com.norrovel.sdk.core.database.bean.AccessToken;
import com.norrovel.sdk.core.database.bean.Setting;
import com.norrovel.sdk.core.database.enums.Sort;
import com.norrovel.sdk.core.database.sql.SQLiteHelper;
import com.norrovel.sdk.core.enums.Mode;
import com.norrovel.sdk.libs.utils.LogUtils;

public class DataBaseManager extends AbstractDataBaseManager implements IDataBase {

  /**
   * Never null: a missing row and a failed query both yield a default Setting.
   */
  @Override public Setting getSetting() {
    Setting setting = findFirstAndCopy(Setting.class);
    return setting == null ? new Setting() : setting;
  }

  @Override public synchronized AccessToken getAccessToken() {
    AccessToken accessToken = null;
    SQLiteHelper sqLiteHelper = null;
    try {
      sqLiteHelper = getSQLite();
      // Newest first: with stored times 500 and 300, the token stamped 500 is returned.
      accessToken = sqLiteHelper.findFirstAndCopyWithSort(AccessToken.class, "updateTimeMills", Sort.DESC);
      // An empty table gives a default AccessToken; the method returns null only when an exception
      // is thrown before this assignment.
      if (accessToken == null) {
        accessToken = new AccessToken();
      }
    } catch (Exception e) {
      LogUtils.show(TAG, e.getMessage());
    } finally {
      if (sqLiteHelper != null) {
        sqLiteHelper.close();
      }
    }
    return accessToken;
  }

  @Override public synchronized boolean deleteAllAccessToken() {
    try {
      SQLiteHelper sqLiteHelper = getSQLite();
      // The list holds only AccessToken; the method returns true once each listed table is deleted
      // without an exception.
      for (Class model : new Class[]{AccessToken.class}) {
        sqLiteHelper.delete(model);
      }
      return true;
    } catch (Exception exception) {
      LogUtils.show(TAG, exception.getMessage());
      return false;
    }
  }

  @Override public boolean revokeAccessToken(AccessToken accessToken) {
    // A token that fails isValidate is not written and the method returns false; a null token
    // throws NullPointerException.
    if (accessToken.isValidate()) {
      // Zero sorts after any positive time in getAccessToken's descending order; revoking the 500
      // token makes the 300 token the one returned.
      accessToken.setUpdateTimeMills(0);
      return copyToSQLiteOrUpdate(accessToken);
    } else {
      return false;
    }
  }

  @Override public synchronized boolean writeOrUpdateDebuggable(Mode mode) {
    try {
      SQLiteHelper sqLiteHelper = getSQLite();
      // Starts from the stored Setting when one exists, so only the debug mode is changed before
      // writing.
      Setting setting = findFirstAndCopy(Setting.class);
      if (setting == null) {
        setting = new Setting();
      }
      setting.setDebugMode(mode);
      Setting object = sqLiteHelper.copyToSQLiteOrUpdate(setting);
      return object != null;
    } catch (Exception e) {
      LogUtils.show(TAG, e.getMessage());
      return false;
    }
  }

  @Override public boolean writeOrUpdateAccessToken(AccessToken accessToken) {
    return copyToSQLiteOrUpdate(accessToken);
  }

}
