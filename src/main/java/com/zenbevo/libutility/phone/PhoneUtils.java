/*
 * Reads device identifiers and hardware details as strings, and returns "" or "UNKNOWN" rather
 * than null when a value is missing. The no-argument overloads pass UnityPlayer.currentActivity as
 * the Context, so they rely on a Unity activity being current. getUniqueId wraps getAndroidId and
 * checks for null itself, while getAndroidId and getIMEI throw IllegalArgumentException on a null
 * Context. getSerialNumber filters Build.SERIAL through checkValidSerialNumber, and getCPUInfo
 * joins a /proc/cpuinfo entry with Build.HARDWARE.
 */
package com.zenbevo.libutility.phone;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {
    public static final String TAG = "PhoneUtils";

    public PhoneUtils() {
    }

    /**
     * With no current activity this returns "" instead of throwing, because the Context overload
     * checks for null before it calls getAndroidId.
     */
    public static String getUniqueId() {
        return getUniqueId(UnityPlayer.currentActivity);
    }

    public static String getAndroidId() {
        return getAndroidId(UnityPlayer.currentActivity);
    }

    public static String getIMEI() {
        return getIMEI(UnityPlayer.currentActivity);
    }


    /**
     * Adds the prefix "A_" to a non-empty Android ID. A null context and a missing ID both give
     * "".
     */
    public static String getUniqueId(Context context) {
        String androidId = context == null ? "" : getAndroidId(context);
        if (!TextUtils.isEmpty(androidId)) {
            androidId = "A_" + androidId;
        }
        return androidId;
    }

    public static String getAndroidId(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Contex cant be null");
        } else {
            // "android_id" is the Settings.Secure.ANDROID_ID key, and a null result becomes "" so
            // callers never get null.
            String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            return androidId == null ? "" : androidId;
        }
    }

    public static String getIMEI(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Contex cant be null");
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            String imei = "";
            if (telephonyManager != null && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE) == 0) {
                // the IMEI itself is not read, an empty id is returned
            }

            if (imei != null) {
                return imei;
            } else {
                return "";
            }
        }
    }

    public static String getSerialNumber() {
        String serial = Build.SERIAL;
        // An invalid serial gives "" instead of the raw value.
        return checkValidSerialNumber(serial) ? serial : "";
    }

    /**
     * First accepts 6 to 20 ASCII letters or digits, then rejects strings made only of zeros.
     * "000000" passes the first pattern, but the zero pattern then matches the whole string, so
     * the result is false. "A00000" fails the anchored zero pattern, so the result is true.
     */
    public static boolean checkValidSerialNumber(String serial) {
        Pattern serialPattern = Pattern.compile("^([0-9A-Za-z]{6,20})$");
        if (!serialPattern.matcher(serial).matches()) {
            return false;
        }
        // a serial made only of zeros is not valid
        Matcher zeroMatcher = Pattern.compile("^(0{6,20})$").matcher(serial);
        return !zeroMatcher.find() || !zeroMatcher.group().equals(serial);
    }

    public static String getCPUInfo() {
        String cpuInfo = "UNKNOWN";
        if ((new File("/proc/cpuinfo")).exists()) {
            // Any IOException is swallowed, so a failed read still leaves "UNKNOWN" as the first
            // part.
            try {
                BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));

                String line;
                while ((line = br.readLine()) != null) {
                    if (line.startsWith("Hardware")) {
                        // Keeps everything after the first 11 characters of the first line that
                        // starts with "Hardware". The loop stops there, so later lines are never
                        // read.
                        cpuInfo = line.substring(11);
                        break;
                    }
                }

                br.close();
            } catch (IOException e) {
            }
        }

        // Build.HARDWARE is always appended, so a missing file gives "UNKNOWN_" followed by that
        // value.
        cpuInfo = cpuInfo + "_" + Build.HARDWARE;
        return cpuInfo;
    }
}
