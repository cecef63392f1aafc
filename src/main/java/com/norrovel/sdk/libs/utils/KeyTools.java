/*
 * Reads the running app's signing certificates through the SDK's application context and returns
 * the SHA-256 fingerprint of the first one.
 */
package com.norrovel.sdk.libs.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norrovel.sdk.BanaSdk;

import java.security.MessageDigest;

public class KeyTools {

    /**
     * SHA-256 of the app's signing certificate as colon-separated uppercase hex, "" when there is
     * none.
     */
    @SuppressWarnings("deprecation")
    public static String getSHA256() {
        try {
            Context context = BanaSdk.getApplicationContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            // Only the first certificate is hashed; any others are ignored.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(info.signatures[0].toByteArray());
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                if (builder.length() > 0) {
                    builder.append(':');
                }
                // Each byte becomes two uppercase hex digits, separated by colons, so the bytes
                // 0x0A and 0xFF give 0A:FF.
                builder.append(String.format("%02X", b));
            }
            return builder.toString();
        } catch (Exception e) {
            LogUtils.show("KeyTools", e.toString());
            return "";
        }
    }
}
