/*
 * Logs at error level under a shared tag; TAG is public and mutable, so callers can replace it.
 */
package com.norrovel.sdk.libs.utils;

import android.util.Log;

public class LogUtils {
    public static String TAG = "YoeSdk";

    public static void show(String msg) {
        show(TAG,msg);
    }

    public static void show(String tag, String msg) {
        Log.e(tag, msg);
    }
}
