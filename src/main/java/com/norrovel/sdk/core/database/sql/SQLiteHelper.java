/*
 * Lazily builds one shared database helper and defines its schema: onCreate issues a CREATE TABLE
 * IF NOT EXISTS for each class in tables, and onUpgrade runs migrations for the stored version
 * inside a transaction, committing only when the migration reports success.
 */
package com.norrovel.sdk.core.database.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrovel.sdk.core.database.bean.AccessToken;
import com.norrovel.sdk.core.database.bean.Setting;
import com.norrovel.sdk.libs.utils.DataBaseMigrationUtils;
import com.norrovel.sdk.libs.utils.LogUtils;

/**
 * <b>SQL Manager</b>
 * <ul>
 *     <li>onCreate</li>
 *     <li>onUpgrade</li>
 * </ul>
 */

public class SQLiteHelper extends SQLiteManager {
    private static volatile SQLiteHelper helper;
    private static String TAG = "SQLHelper";

    public static SQLiteHelper getHelper(Context context) {
        // Double-checked locking; volatile on helper makes other threads see a fully built
        // instance.
        if(helper == null){
            synchronized (SQLiteHelper.class) {
                if (helper == null) {
                    helper = new SQLiteHelper(context);
                }
            }
        }
        return helper;
    }

    SQLiteHelper(Context context) {
        super(context);
    }

    /**
     * Each class becomes a table named by its simple name, created only in onCreate, which runs
     * for a new database or a non-increasing version.
     */
    private static final Class<?>[] tables = {
            AccessToken.class,
            Setting.class
    };

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        for (final Class<?> justClass : tables) {
            sqLiteDatabase.execSQL(SqliteCommand.createTableSqliteCommand(justClass));
        }
        LogUtils.show(TAG,"Create TABLE");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        boolean success = false;
        LogUtils.show(TAG,"UPGRADE TABLE");
        if (newVersion > oldVersion) {
            // BEGIN
            sqLiteDatabase.beginTransaction();

            switch (oldVersion){
                // Cases have no break, so migration from version 1 falls through into later cases;
                // other versions leave success false and the transaction rolls back.
                case 1:
                    success = DataBaseMigrationUtils.updateVersion_1(sqLiteDatabase);
                case 2:
                default:
            }

            if (success) {
                sqLiteDatabase.setTransactionSuccessful();
            }

            // END
            sqLiteDatabase.endTransaction();
        } else {
            onCreate(sqLiteDatabase);
        }
    }
}
