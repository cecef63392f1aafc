package com.norrovel.sdk.core.database.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norrovel.sdk.annotation.Ignore;
import com.norrovel.sdk.annotation.PrimaryKey;
import com.norrovel.sdk.core.database.enums.Sort;
import com.norrovel.sdk.libs.utils.GSonUtils;
import com.norrovel.sdk.libs.utils.LogUtils;
import com.norrovel.sdk.libs.utils.StringUtils;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Note: if column name change you must change content value before push to db
 */
public class SqliteCommand {

    public static final String ANNOTATION_PRIMARY_KEY = "PRIMARY KEY";
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";

    /** Gson that skips fields annotated with {@link Ignore} */
    private static Gson excludeGson = new GsonBuilder().setExclusionStrategies(
            new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes attributes) {
                    return attributes.getAnnotation(Ignore.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> cls) {
                    return false;
                }
            }

    ).create();

    /**
     * @param objectType table object type
     * @param field not null
     * @return ALTER TABLE command adding the field as a column
     */
    public static String createAddColumCommand(Class<? extends SqLiteObject> objectType, Field field){
        return StringUtils.format("ALTER TABLE %1$s ADD COLUMN %2$s %3$s",
                objectType.getSimpleName(),
                field.getName(),
                findFieldType(field.getType()));
    }

    public static String createSortCommand(String sortKey, Sort sort){
        if(TextUtils.isEmpty(sortKey) || sort == null){
            return "";
        }

        // ORDER BY ASC, DESC
        return " ORDER BY " + sortKey + " " + sort.name();
    }

    public static String createDelete(Class<? extends SqLiteObject> objectType, String condition){
        String selectTableSQL = "DELETE FROM "+objectType.getSimpleName();
        return TextUtils.isEmpty(condition) ? selectTableSQL : selectTableSQL + " " + condition;
    }

    public static String createSelectAll(Class<? extends SqLiteObject> objectType){
        return createSelectAllWithCommand(null, objectType);
    }

    public static String createSelectAllWithSort(Class<? extends SqLiteObject> objectType, String condition, String sortKey, Sort sort){
        String sortCommand = createSortCommand(sortKey, sort);
        // The condition must carry its own WHERE; an empty condition leaves just the sort clause,
        // which may be empty.
        return createSelectAllWithCommand(TextUtils.isEmpty(condition) ? sortCommand : condition + " " + sortCommand, objectType);
    }

    public static String createSelectAllWithSort(Class<? extends SqLiteObject> objectType, String sortKey, Sort sort){
        return createSelectAllWithCommand(createSortCommand(sortKey, sort), objectType);
    }

    public static String createSelectAllWithCommand(String command, Class<? extends SqLiteObject> objectType){
        String selectTableSQL = "SELECT * FROM "+objectType.getSimpleName();
        if(!TextUtils.isEmpty(command)){
            selectTableSQL += " " + command;
        }

        return selectTableSQL;
    }

    public static String findFieldType(Class<?> objectType){

        // Primitives and boxed integers share INTEGER; anything not listed, including nested
        // objects, falls to TEXT.
        if(objectType.equals(int.class) || objectType.equals(long.class) || objectType.equals(short.class) || objectType.equals(byte.class)
                || objectType.equals(Integer.class) || objectType.equals(Long.class) || objectType.equals(Short.class) || objectType.equals(Byte.class)){
            return "INTEGER";
        } else if(objectType.equals(float.class) || objectType.equals(double.class)
                || objectType.equals(Float.class) || objectType.equals(Double.class)){
            return "REAL";
        } else if(objectType.equals(boolean.class) || objectType.equals(Date.class)
                || objectType.equals(Boolean.class)){
            return  "NUMERIC";
        } else {
            return "TEXT";
        }
    }

    /**
     * <ul>
     *     <li>add column command to database</li>
     *     <li>caution: not datatype start column name 'fileId' (INTEGER fileId ...) because whrere condition</li>
     * </ul>
     *
     * @param field field to turn into a column
     * @return SQLite column definition
     */
    public static String createFieldSqliteCommand(Field field) {
        Class<?> classtype = field.getType();
        String columnName = field.getName();
        String datatype = findFieldType(classtype);

        String column;
        if (field.isAnnotationPresent(PrimaryKey.class)) {
            column = columnName + " " + datatype + " " + ANNOTATION_PRIMARY_KEY;
        } else {
            column = columnName + " " + datatype;
        }

        return column;
    }

    /**
     * @param objectType object
     * @return Sqlite create table command
     */
    public static String createTableSqliteCommand(Class<?> objectType) {
        String sqlTable = SQL_CREATE_TABLE + objectType.getSimpleName();

       // Declared fields only, so inherited fields get no column; static fields are not skipped.
       Field[] arr =  objectType.getDeclaredFields();
        List<String> values = new ArrayList<>();
        for (Field field : arr) {
            if(!field.isAnnotationPresent(Ignore.class)){
                values.add(createFieldSqliteCommand(field));
            }
        }

        return sqlTable + " ( " + TextUtils.join(",", values) + " ) ";
    }

    /**
     * arguments list column name and value
     * @param cursor positioned on the row to read
     * @param classType type of the object to build
     * @return object built from the current row
     * @throws Exception convert sql object to JSONObject fail
     */
    public static <T extends SqLiteObject> T  findSqliteObject(Cursor cursor, Class<T> classType) throws Exception{
        JSONObject jsonObject = new JSONObject();
        int column = cursor.getColumnCount();
        String columnName;
        String columnValue;
        Field field;
        Class<?> fieldClass;
        for (int i = 0; i < column; i++) {
            columnName = cursor.getColumnName(i);
            columnValue = cursor.getString(i);
            // Database store in Field == true ? "1" else "0"
            field = classType.getDeclaredField(columnName);
            fieldClass = field.getType();
            if(field.isAnnotationPresent(Ignore.class)){
                continue;
            }
            // Null columns are omitted, so Gson leaves those fields at their defaults.
            if (columnValue == null) {
                continue;
            } else if(fieldClass.equals(boolean.class) || fieldClass.equals(Boolean.class)){ // Is boolean type
                // Booleans are read back as "1" or "0" text; for example "1" gives true and
                // anything else false.
                jsonObject.put(columnName, Integer.parseInt(columnValue) == 1);
            } else if (fieldClass.equals(Date.class)) {
                // Stored as milliseconds; handed to Gson in its own date form.
                jsonObject.put(columnName, excludeGson.toJsonTree(new Date(Long.parseLong(columnValue))).getAsString());
            } else {
                // Return true if type extends class type SqLiteObject
                boolean isSqliteObject = SqLiteObject.class.isAssignableFrom(fieldClass) || fieldClass.equals(SqLiteList.class);
                if (isSqliteObject) {
                    if (fieldClass.equals(SqLiteList.class)) {
                        jsonObject.put(columnName, new JSONArray(columnValue));
                    } else {
                        jsonObject.put(columnName, new JSONObject(columnValue));
                    }
                }else{
                    jsonObject.put(columnName, columnValue);
                }
            }
        }

        // All values pass through JSON and Gson, so numbers may arrive as strings and rely on Gson
        // coercion.
        return GSonUtils.jsonToObject(jsonObject.toString(), classType);
    }

    /**
     * @param sqLiteObject convert object to list of object has not {@link Ignore} field
     *                    included field param has sqlite object
     * @return map of table name to content values
     */
    public static HashMap<String, List<ContentValues>> parseToMaps(SqLiteObject sqLiteObject) throws Exception {
        HashMap<String, List<ContentValues>> values = new HashMap<>();

        Field[] mFields = sqLiteObject.getClass().getDeclaredFields();
        ContentValues contentValues = new ContentValues();
        // The parent row is registered before the loop and filled in place as fields are read.
        values.put(sqLiteObject.getTableName(), new ArrayList<>(Collections.singletonList(contentValues)));

        for (Field field : mFields) {
            field.setAccessible(true);
            if (!field.isAnnotationPresent(Ignore.class)) {
                String columnName = field.getName();

                Object objectField = field.get(sqLiteObject);
                // Nested objects are also stored in this row as JSON text, besides their own table
                // rows below.
                putValues(contentValues, columnName, objectField);

                SqLiteList<SqLiteObject> objectList = new SqLiteList<>();
                if(objectField instanceof SqLiteList){
                    // object list
                    objectList.addAll((SqLiteList)objectField);
                }else if(objectField instanceof SqLiteObject){
                    objectList.add((SqLiteObject) objectField);
                }

                for(SqLiteObject item : objectList){
                    // Rows of the same nested type accumulate in one list, the parent's own list
                    // included.
                    List<ContentValues> listValues = values.get(item.getTableName());
                    if(listValues == null){
                        listValues = new ArrayList<>();
                    }
                    listValues.add(parseToContentValues(item));
                    values.put(item.getTableName(), listValues);
                }

            }
        }

        return values;
    }

    /**
         *
         * @param database database to check
         * @param objectType object type save in sqlite
         * @param field not if file annotation {@link Ignore}
         *
         * @return true if table exist and column exist, false if exception or not exist
         */
    public static boolean isColumnExist(SQLiteDatabase database, Class<? extends SqLiteObject>objectType, Field field){
        boolean isExist;
        Cursor cursor = null;

        try {
            // The table's own column names, each matched whole; a missing table throws.
            cursor = database.query(objectType.getSimpleName(), null, null, null, null, null, null, "0");
            isExist = cursor.getColumnIndex(field.getName()) != -1;
        } catch (Exception e) {
            LogUtils.show("SqliteCommand", "checkColumnExists2..." + e.getMessage());
            isExist = false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isExist;
    }

    static ContentValues putValues(ContentValues contentValues, String columnName, Object objectField) throws Exception{
        if(objectField instanceof Byte){
            contentValues.put(columnName, (Byte)objectField);
        }else if(objectField instanceof Short){
            contentValues.put(columnName, (Short)objectField);
        }else if (objectField instanceof Integer){
            contentValues.put(columnName, (Integer)objectField);
        }else if (objectField instanceof Long){
            contentValues.put(columnName, (Long)objectField);
        }else if (objectField instanceof Float){
            contentValues.put(columnName, (Float)objectField);
        }else if (objectField instanceof Double){
            contentValues.put(columnName, (Double)objectField);
        }else if (objectField instanceof Boolean){
            contentValues.put(columnName, (Boolean)objectField);
        }else if (objectField instanceof byte[]){
            contentValues.put(columnName, (byte[])objectField);
        }else if (objectField instanceof Date){
            contentValues.put(columnName, ((Date) objectField).getTime());
        } else { // orther instance
            boolean isSqliteObject = objectField instanceof SqLiteObject || objectField instanceof SqLiteList;
            if (isSqliteObject) { // IS Object type
                contentValues.put(columnName, excludeGson.toJson(objectField));
            } else {
                // Any other non-null type causes a ClassCastException here; null puts a SQL NULL.
                contentValues.put(columnName, (String) objectField);
            }
        }

        return contentValues;
    }

    /**
     * @param sqLiteObject {@link SqLiteObject} field arugument not {@link Ignore}
     * @return {@link ContentValues} if success, else throw exception
     */
    static ContentValues parseToContentValues(SqLiteObject sqLiteObject) throws Exception {
        ContentValues contentValues = new ContentValues();
        Field[] fArr = sqLiteObject.getClass().getDeclaredFields();
        for (Field field : fArr) {
            field.setAccessible(true);
            if (!field.isAnnotationPresent(Ignore.class)) {
                String columnName = field.getName();

                Object objectField = field.get(sqLiteObject);
                // has not null
                if(objectField == null){
                    continue;
                }
                // put data to ContentValues depend on type
                putValues(contentValues, columnName, objectField);
            }
        }
        return  contentValues;
    }

}
