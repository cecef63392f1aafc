/*
 * Implements IPreferenceModel directly over one SharedPreferences file supplied by
 * DexPreferenceBuilder. Every write opens its own editor and finishes with apply, so each call is
 * saved on its own rather than in a batch. Readers see the new value at once while the disk write
 * happens in the background.
 */
package com.norrovel.sdk.libs.preference;

import android.content.SharedPreferences;

import java.util.Set;

public class PreferenceManager implements IPreferenceModel{
    private SharedPreferences preferences;
    PreferenceManager(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void writeInt(String key, int value){
        preferences.edit().putInt(key, value).apply();
    }
    public void writeLong(String key, long value){
        preferences.edit().putLong(key, value).apply();
    }
    public void writeBoolean(String key, boolean value){
        preferences.edit().putBoolean(key, value).apply();
    }
    public void writeFloat(String key, float value){
        preferences.edit().putFloat(key, value).apply();
    }
    public void writeString(String key, String value){
        preferences.edit().putString(key, value).apply();
    }

    public void writeStringSet(String key, Set<String> value){
        preferences.edit().putStringSet(key, value).apply();
    }

    public int readInt(String key, int defValue){
        // Reading a key that was stored under a different type makes SharedPreferences throw
        // ClassCastException instead of returning the default.
        return   preferences.getInt(key, defValue);
    }
    public long readLong(String key, long defValue){
        return   preferences.getLong(key, defValue);
    }
    public boolean readBoolean(String key, boolean defValue){
        return   preferences.getBoolean(key, defValue);
    }
    public float readFloat(String key, float defValue){
        return   preferences.getFloat(key, defValue);
    }
    public String readString(String key, String defValue){
        return    preferences.getString(key,defValue);
    }

    public Set<String> readStringSet(String key, Set<String> defValue){
        // SharedPreferences does not allow changes to the returned set, so copy it before
        // modifying it.
        return   preferences.getStringSet(key,defValue);
    }

    public void remove(String key){
        preferences.edit().remove(key).apply();
    }

    /**
     * Removes every key in this file, including keys written by any other code that uses the same
     * preference name.
     */
    public void clear(){
        preferences.edit().clear().apply();
    }




}
