/*
 * Chooses the SharedPreferences file name for DexPreference and falls back to PREFERENCE_NAME when
 * no name, or an empty name, was set.
 */
package com.norrovel.sdk.libs.preference;

import android.content.Context;
import android.text.TextUtils;

public class DexPreferenceBuilder {
    private static final String PREFERENCE_NAME = "yoeSdk";
    private String preferenceName;


    public DexPreferenceBuilder setPreference(String preferenceName){
        this.preferenceName = preferenceName;
        return this;
    }

    DexPreference build(Context context){
        String name = PREFERENCE_NAME;
        if(!TextUtils.isEmpty(preferenceName)){
            name = preferenceName;
        }
        // Opens the file through the application context in private mode, so only this app can
        // read it.
        return new DexPreference(new PreferenceManager(context.getApplicationContext().getSharedPreferences(name,Context.MODE_PRIVATE)));
    }
}
