/*
 * Formats and looks up string resources in a chosen locale, defaulting to the user's locale from
 * Tools, and measures text width in display units. The resource overloads resolve the string
 * first, then hand it to String.format with the same locale.
 */
package com.norrovel.sdk.libs.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.norrovel.sdk.BanaSdk;

import java.util.Locale;

public class StringUtils {

    public static String format(@StringRes int resId, Object... params) {
        return format(getString(Tools.getUserLocale(), resId), params);
    }

    public static String format(String string, Object... params) {
        return format(Tools.getUserLocale(), string, params);
    }

    public static String format(Locale locale, @StringRes int resId, Object... params) {
        return format(locale, getString(locale, resId), params);
    }

    public static String format(Locale locale, String string, Object... params) {
        return String.format(locale, string, params);
    }

    /**
     * Copies the app configuration with the locale replaced and reads the resource through a
     * context made from that copy, so the result does not depend on the device's current locale.
     * BanaSdk must already hold an application context.
     */
    public static String getString(Locale locale, @StringRes int resId) {
        Context context = BanaSdk.getApplicationContext();
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        Context newContext = context.createConfigurationContext(configuration);

        return newContext.getResources().getString(resId);
    }

    public static String getString(@StringRes int resId) {
        return getString(Tools.getUserLocale(), resId);
    }

    /**
     * Counts printable ASCII (space through tilde) as one unit and every other char as two, so
     * "ab" plus one CJK character gives 1 + 1 + 2 = 4. Null or empty text gives 0.
     */
    public static int calculateLength(String text) {
        int len = 0;
        if (!TextUtils.isEmpty(text)) {
            int count = text.length();
            for (int i = 0; i < count; i++) {
                char tmp = text.charAt(i);
                if (tmp >= 0x20 && tmp <= 0x7e) {
                    len++;
                } else {
                    //非可列印 ASCII 字元占兩個單位
                    len += 2;
                }
            }
        }
        return len;
    }

}
