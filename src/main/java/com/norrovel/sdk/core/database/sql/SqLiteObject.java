package com.norrovel.sdk.core.database.sql;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.List;

/**
 * <ul>
 *     <li>Json object convert to object when code want get data object</li>
 *     <li>{@link SqLiteList} is JSONArray string</li>
 *     <li>{@link SqLiteObject} is JSONObjet string and object type argumnet {@link SqLiteObject}</li>
 * </ul>
 * columnValue like this "{ 'id': 1, 'value':'xin chao...'}"
 */

public abstract class SqLiteObject {
    /**
     * Table name is class name
     * @return class simpile name
     */
    public final String getTableName() {
        // The table name equals the runtime class simple name, matching the name
        // createTableSqliteCommand uses.
        return getClass().getSimpleName();
    }

    /**
     * Convert object to a map of table name to content values, including nested {@link SqLiteObject} and {@link SqLiteList} fields
     * @return object type of {@link SqliteCommand#parseToMaps(SqLiteObject)}
     * @throws Exception IllegalAccessException
     */
    public final HashMap<String, List<ContentValues>> toContentValueMaps() throws Exception {
        // The map holds this object's own row plus one row per nested object or list element,
        // keyed by table.
        return SqliteCommand.parseToMaps(this);
    }
}
