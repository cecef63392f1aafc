/*
 * Starts ACTION_VIEW intents for a URL, either in a chosen browser package or in the system's
 * default handler.
 */
package com.norrovel.sdk.libs.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class IntentHelper {

    /**
     * Opens the URL in the browser with that package name.
     */
    public static void openSpecifyBrowser(Activity activity, String url, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Limiting the intent to one package makes startActivity throw if no activity in that
        // package handles the URL.
        intent.setPackage(packageName);
        activity.startActivity(intent);
    }

    public static void openDefaultBrowser(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
