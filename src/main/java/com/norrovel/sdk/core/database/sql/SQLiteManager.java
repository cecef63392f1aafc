package com.norrovel.sdk.core.database.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norrovel.sdk.core.database.enums.Sort;
import com.norrovel.sdk.libs.utils.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * <ul>
 *     <li>method used to this object low coupled</li>
 *     <li> update DB version if change class object define</li>
 *     <li>
 *         use class {@link com.norrovel.sdk.libs.utils.DataBaseMigrationUtils} then you can update table column and append actions.
 *     </li>
 * </ul>
 */
public abstract class SQLiteManager extends SQLiteOpenHelper {

    private static final String DB_NAME = "bana_sdk.db";
    /**
     * Raising this triggers onUpgrade on existing installs; column changes to bean classes need a
     * bump.
     */
    private static final int DB_VERSION = 1;

    private static String TAG = "SQLHelper";

    private String path = "";

    SQLiteManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        path = context.getDatabasePath(DB_NAME).getPath();
        // Opening here forces onCreate or onUpgrade to run during construction, not on first
        // query.
        this.getWritableDatabase();
    }

    public boolean isExist(){
        File databaseFile = new File(path);
        return databaseFile.exists();
    }

    public void delete(Class<? extends SqLiteObject> classType) throws Exception{
        SQLiteDatabase db = getWritableDatabase();
        if(db != null){
            // A null where clause removes every row of the table named after the class.
            db.delete(classType.getSimpleName(), null ,null);
        }
    }

    public void delete(Class<? extends SqLiteObject> classType, String where) throws Exception{
        SQLiteDatabase db = getWritableDatabase();
        if(db != null){
            // The where text is appended raw after the table name, so it must include the WHERE
            // keyword itself.
            db.execSQL(SqliteCommand.createDelete(classType, where));
        }
    }

    public void deleteAll() {
        synchronized (this) {
            if(isExist()){
                try {
                    // xoá dữ liệu khỏi bộ nhớ
                    File file = new File(path);
                    // Closes this open helper first, so no open connection keeps reading the
                    // deleted file, then removes the database file and its journal files.
                    close();
                    SQLiteDatabase.deleteDatabase(file);
                }catch (Exception e){
                    LogUtils.show(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Find the first row of a table, ordered by a column
     * @param classType table object type
     * @param objectFieldSort column to sort by
     * @param sort is  {ASC, DESC}
     * @return object if found or null
     * @throws Exception convert json to object fail
     */
    final public <T extends SqLiteObject> T findFirstAndCopyWithSort(Class<T> classType, String objectFieldSort, Sort sort) throws Exception{
        return findFirstAndCopyWithSort(classType, null, objectFieldSort, sort);
    }

    /**
     * Find the first row of a table matching a condition, ordered by a column
     * @param classType table object type
     * @param where is condition query
     * @param objectFieldSort column to sort by
     * @param sort is  {ASC, DESC}
     * @return object if found or null
     * @throws Exception convert json to object fail
     */
    final public <T extends SqLiteObject> T findFirstAndCopyWithSort(Class<T> classType, String where, String objectFieldSort, Sort sort) throws Exception{
        SQLiteDatabase db = getReadableDatabase();
        // Only the first row is converted; the cursor is closed on every path.
        try (Cursor cursor = db.rawQuery(SqliteCommand.createSelectAllWithSort(classType, where, objectFieldSort, sort), null)) {
            if(cursor != null){
                if(cursor.moveToFirst()){
                    return SqliteCommand.findSqliteObject(cursor,classType);
                }else {
                    return null;
                }
            }else {
                return null;
            }
        }
    }

    /**
     * Find all rows of a table matching a condition, ordered by a column
     *
     * @param classType table object type
     * @param where is condition query
     * @param sortKey column to sort by
     * @param sort    is  {ASC, DESC}
     * @return list of found objects, empty if none
     * @throws Exception convert json to object fail
     */
    final public <T extends SqLiteObject> SqLiteList<T> findAllAndCopyWithSort(Class<T> classType,String where, String sortKey, Sort sort) throws Exception {
        SqLiteList<T> mListResult = new SqLiteList<>();

        SQLiteDatabase db = getReadableDatabase();

        try (Cursor cursor = db.rawQuery(SqliteCommand.createSelectAllWithSort(classType, where, sortKey, sort), null)) {
            if (cursor != null) {
                // moveToNext from the initial position before the first row visits every row once.
                while (cursor.moveToNext()) {
                    T mResult = SqliteCommand.findSqliteObject(cursor,classType);
                    mListResult.add(mResult);
                }
            }
        }

        return mListResult;
    }


    /**
     * @param object is query in sqlite
     * @param <T> type of SqLiteObject
     * @return the object if success or null if object is null
     * @throws Exception if create or update object sqlite fail
     */
    final public <T extends SqLiteObject> T copyToSQLiteOrUpdate(T object) throws Exception{
        if(object == null){
            return null;
        }

        SQLiteDatabase db = getWritableDatabase();
        return copyToSQLiteOrUpdate(db, object);
    }

    /**
     * insert data to sqlite or update data if exist
     * @param db write data sqlite
     * @param object to insert data
     * @param <T> extends {@link SqLiteObject}
     * @return return object's param or throw exception if fail
     * @throws Exception convert data to content values fail
     */
    final <T extends SqLiteObject> T copyToSQLiteOrUpdate(SQLiteDatabase db,T object) throws Exception {
        HashMap<String, List<ContentValues>> values = object.toContentValueMaps();
        for (String tableName : values.keySet()) {
            List<ContentValues> contentValueList = values.get(tableName);
            if (contentValueList == null) continue;
            for (ContentValues contentValues : contentValueList) {
                // replace deletes a row with the same primary key and inserts a new one, so it
                // acts as an upsert.
                if(db.replace(tableName, null, contentValues) == -1) {
                    throw new IllegalArgumentException("Error inserting");
                }
            }
        }
        return object;
    }

    /**
     * create new list object to memory
     * @param objects list save to sqlite
     * @param <T> extends {@link SqLiteObject}
     * @return the saved list
     */
    final public <T extends SqLiteObject> List<T> createOrUpdateList(List<T> objects) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Each entity is written separately with no transaction, so a failure partway leaves
            // earlier entities saved.
            for (T entity : objects) {
                copyToSQLiteOrUpdate(db, entity);
            }
        }catch (Exception e){
            // The original exception is not chained, so its cause is lost to the caller.
            throw new IllegalArgumentException("Error write list to sqlite");
        }

        return objects;
    }


}
