package com.norrovel.sdk.libs.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageUtils {

    /**
     * Sets the locale on the context's resources in place and returns a context configured for
     * it.
     */
    @SuppressWarnings("deprecation")
    public static Context attachBaseContext(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Changes the passed resources in place, so anything sharing them also sees the locale.
        // The returned context carries the same configuration.
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, metrics);
        return context.createConfigurationContext(configuration);
    }
}
