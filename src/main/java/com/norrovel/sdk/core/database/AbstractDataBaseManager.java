/*
 * Common plumbing for the SDK's local SQLite store. The two generic helpers fetch the SQLite
 * helper, run one read or write, log and swallow any exception, and close the helper in a finally
 * block. Every method here is synchronized on the manager instance, and subclasses build their
 * typed reads and writes on these helpers.
 */
package com.norrovel.sdk.core.database;

import com.norrovel.sdk.BanaSdk;
import com.norrovel.sdk.core.database.sql.SQLiteHelper;
import com.norrovel.sdk.core.database.sql.SqLiteObject;
import com.norrovel.sdk.libs.utils.LogUtils;
import com.google.gson.Gson;

/**
 * Base class for database access; each helper call closes the SQLite helper when it is done.
 * Calls are serialized on the manager, so one call closing the helper cannot cut off another's
 * query on another thread.
 */
abstract class AbstractDataBaseManager {

  protected final String TAG = "DataBaseManager";

  private Gson gson;

  AbstractDataBaseManager() {
    gson = new Gson();
  }

  final Gson getGSon() {
    return gson;
  }

  /**
   * Resolved on every call rather than cached in a field.
   */
  SQLiteHelper getSQLite() throws NullPointerException {
    return SQLiteHelper.getHelper(BanaSdk.getApplicationContext());
  }

  /**
   * Unlike the helpers below, clear and close catch nothing, so an exception from getSQLite or the
   * helper reaches the caller.
   */
  public final synchronized void clear() {
    SQLiteHelper sqLiteHelper = getSQLite();
    if (sqLiteHelper != null) {
      sqLiteHelper.deleteAll();
    }
  }

  public final synchronized void close() {
    SQLiteHelper sqLiteHelper = getSQLite();
    if (sqLiteHelper != null) {
      sqLiteHelper.close();
    }
  }

  /**
   * Returns null both when nothing is stored and when the query throws; the null sort field and
   * sort order ask for the first row with no ordering given.
   */
  final synchronized <T extends SqLiteObject> T findFirstAndCopy(Class<T> object) {
    T t = null;
    SQLiteHelper sqLiteHelper = null;
    try {
      sqLiteHelper = getSQLite();
      t = sqLiteHelper.findFirstAndCopyWithSort(object, null, null);
    } catch (Exception error) {
      LogUtils.show(TAG, error.getMessage());
    } finally {
      if (sqLiteHelper != null) {
        sqLiteHelper.close();
      }
    }
    return t;
  }

  /**
   * Reports success only if the helper hands back a non-null copy; any exception is logged and
   * turned into false.
   */
  final synchronized <T extends SqLiteObject> boolean copyToSQLiteOrUpdate(T object) {
    SQLiteHelper sqLiteHelper = null;
    try {
      sqLiteHelper = getSQLite();
      T t = sqLiteHelper.copyToSQLiteOrUpdate(object);
      return t != null;
    } catch (Exception exception) {
      LogUtils.show(TAG, exception.getMessage());
      return false;
    } finally {
      if (sqLiteHelper != null) {
        sqLiteHelper.close();
      }
    }
  }

}
