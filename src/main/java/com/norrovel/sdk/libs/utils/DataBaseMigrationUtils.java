/*
 * Holds a version-1 database migration step that returns true without running any statement on the
 * given database.
 */
package com.norrovel.sdk.libs.utils;

import android.database.sqlite.SQLiteDatabase;

public class DataBaseMigrationUtils {
    static final String TAG = "DataBaseMigrationUtils";

    public static boolean updateVersion_1(SQLiteDatabase db) {
        return true;
    }
}
