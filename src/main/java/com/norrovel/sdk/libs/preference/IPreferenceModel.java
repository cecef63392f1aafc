/*
 * Typed key-value storage contract implemented by PreferenceManager. It has one write and one read
 * per supported type, where each read takes the default to return when the key is absent, plus
 * removal of one key or of all keys.
 */
package com.norrovel.sdk.libs.preference;

import java.util.Set;

public interface IPreferenceModel {

    void writeInt(String key, int value);
    void writeLong(String key, long value);
    void writeBoolean(String key, boolean value);
    void writeFloat(String key, float value);
    void writeString(String key, String value);
    void writeStringSet(String key, Set<String> value);
    int readInt(String key, int defValue);
    long readLong(String key, long defValue);
    boolean readBoolean(String key, boolean defValue);
    float readFloat(String key, float defValue);
    String readString(String key, String defValue);
    Set<String> readStringSet(String key, Set<String> defValue);
    void remove(String key);
    void clear();
}
