package com.norrovel.sdk.core.database.sql;

import java.util.ArrayList;

/**
 * <ul>
 *     <li>{@link SqLiteObject} convert to JSONArray string</li>
 *     <li>Argument object type is {@link SqLiteObject}</li>
 * </ul>
 * columnValue like this "[{ 'id': 1, 'value':'xin chao...'},{ 'id': 2, 'value':'...'}]"
 */

public class SqLiteList<E extends SqLiteObject> extends ArrayList<E> {
    /**
     * Table name is class name
     * @return class simpile name
     */
    public final String getTableName() {
        // Returns the runtime list subclass name, not the element type, so a plain SqLiteList
        // gives "SqLiteList".
        return getClass().getSimpleName();
    }
}
