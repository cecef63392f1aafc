/*
 * Holds one process-wide PreferenceManager. with() builds a default one on first use if initialize
 * was never called. Any call to initialize replaces the shared instance, so a PreferenceManager
 * that a caller kept from before keeps reading and writing its earlier file.
 */
package com.norrovel.sdk.libs.preference;

import android.content.Context;

/**
 * 配置信息
 */
public class DexPreference {
    private PreferenceManager preferenceManager;
    private static volatile DexPreference dexPreference;
    DexPreference(PreferenceManager preferenceManager) {
        this.preferenceManager = preferenceManager;
    }

    private static DexPreference get(Context context){
        if (dexPreference == null){
            synchronized (DexPreference.class){
                if (dexPreference == null){
                    // The builder opens the file through the application context, so the singleton
                    // does not keep an activity alive.
                    initialize(context,new DexPreferenceBuilder());
                }
            }
        }
        return dexPreference;
    }

    public static void initialize(Context context ,DexPreferenceBuilder builder){
        dexPreference = builder.build(context);
    }

    private PreferenceManager getPreferenceManager() {
        return preferenceManager;
    }

    public static PreferenceManager with(Context context){
       return get(context).getPreferenceManager();
    }
}
