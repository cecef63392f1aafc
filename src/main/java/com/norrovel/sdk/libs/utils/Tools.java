/*
 * Collects SDK helpers for browser sign-in, resolving the user's locale, clipboard copying, URL
 * normalising and encoding, currency lookup and time-zone naming. startSignIn records the sign-in
 * source in SdkHelper before opening the login URL in the current activity, and it uses Chrome
 * when that app is installed and enabled.
 */
package com.norrovel.sdk.libs.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norrovel.sdk.BanaSdk;
import com.norrovel.sdk.core.constants.Constants;
import com.norrovel.sdk.core.enums.Language;
import com.norrovel.sdk.core.enums.SignInSource;
import com.norrovel.sdk.core.singletons.SdkHelper;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Tools {

    /**
     * Uses the login URL from ServerConstants.
     */
    public static void startSignIn(SignInSource source) {
        startSignIn(source, ServerConstants.getLoginUrl());
    }

    public static void startSignIn(SignInSource source, String url) {
        SdkHelper.getInstance().setSource(source);
        openBrowser(BanaSdk.getCurrentActivity(), url);
    }

    /**
     * Any exception while opening the browser is logged and swallowed, so callers get no signal of
     * failure.
     */
    public static void openBrowser(Activity activity, String url) {
        PackageManager packageManager = activity.getPackageManager();

        try {
            if (SystemHelper.isAppExist(packageManager, Constants.BROWSER_CHROME_PACKAGE)) {
                IntentHelper.openSpecifyBrowser(activity, url, Constants.BROWSER_CHROME_PACKAGE);
            } else {
                IntentHelper.openDefaultBrowser(activity, url);
            }
        }catch (Exception ex){
            LogUtils.show(ex.getMessage());
        }
    }


    /**
     * Maps the system language enum to its Locale; StringUtils uses this as its default locale.
     */
    public static Locale getUserLocale() {
        return Language.findLocaleByValue(Language.getSystemLanguage());
    }

    public static Language getUserLanguage(){
        return Language.getSystemLanguage();
    }

    /**
     * The toast is shown only when the clipboard service was obtained; the second argument becomes
     * the clip's label.
     */
    public static void copyToClipBoard(Context context, String alternatives, String content) {
        ClipboardManager clipboardManager = ContextCompat.getSystemService(context, ClipboardManager.class);
        ClipData clipData = ClipData.newPlainText(alternatives, content);
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(context, "複製", Toast.LENGTH_SHORT).show();
        }
    }


    public static String parseUrl(String url) {
        if (!TextUtils.isEmpty(url) && !Validate.isUrl(url)) {
            return MessageFormat.format("https://{0}", url);
        }
        return url;
    }

    /**
     * Null or empty input gives an empty string; these single-argument URLDecoder and URLEncoder
     * overloads use the platform default charset.
     */
    public static String decodeUrl(String url){
        if(!TextUtils.isEmpty(url)){
            return URLDecoder.decode(url);
        }else {
            return "";
        }
    }

    public static String encodeUrl(String url){
        if(!TextUtils.isEmpty(url)){
            return URLEncoder.encode(url);
        }else {
            return "";
        }
    }

    public static Resources createCompactResource(Resources globalResource){
        // The design width is used for the scaling.
        return ScreenCompact.apply(false, globalResource, Constants.FONT_SCALE, Constants.UI_DEFAULT_WIDTH, 37);
    }

    /**
     * Builds a locale with only the ISO country set, so TW gives TWD. An unknown country, or one
     * with no currency, leaves the empty string.
     */
    public static String getCurrencyCode(String countryCode) {
        String currencyCode = "";
        try {

            Locale locale = new Locale("", countryCode);
            currencyCode = Currency.getInstance(locale).getCurrencyCode();
        } catch (Exception e) {
        }

        return currencyCode;
    }

    /**
     * Strips "GMT"/"UTC" from the short name in force now (daylight or standard), so "GMT+08:00"
     * becomes "+08:00". Zones with a named abbreviation keep their name.
     */
    public static String getTimeZone() {
        String removeString[] = new String[]{"GMT", "UTC"};
        TimeZone zone = TimeZone.getDefault();
        String timeZone = zone.getDisplayName(zone.inDaylightTime(new Date()), TimeZone.SHORT);
        for (String string : removeString) {
            timeZone = timeZone.replace(string, "");
        }
        return timeZone;
    }
}
