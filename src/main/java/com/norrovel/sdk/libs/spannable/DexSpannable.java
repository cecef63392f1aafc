/*
 * Entry point for the spannable helpers. with() records the caller's application context in a
 * static field and returns the single shared SpannableManager, which is created lazily under
 * double-checked locking. Builder reads that static context when it creates image spans from a
 * bitmap, uri or resource id, so with() must run before build().
 */
package com.norrovel.sdk.libs.spannable;

import android.content.Context;

import androidx.annotation.NonNull;

public class DexSpannable {
    private static volatile DexSpannable instance;
    private SpannableManager spannableManager;
    private static Context applicationContext;

    DexSpannable(SpannableManager spannableManager) {
        this.spannableManager = spannableManager;
    }

    private static DexSpannable get(@NonNull Context context) {
        // Overwritten on every call, before the instance check, so the most recent caller's
        // application context is the one Builder sees.
        applicationContext = context.getApplicationContext();
        if (instance == null) {
            synchronized (DexSpannable.class) {
                if (instance == null) instance = new DexSpannable(new SpannableManager());
            }
        }
        return instance;
    }

    static Context getApplicationContext() {
        return applicationContext;
    }

    private SpannableManager getSpannableManager() {
        return spannableManager;
    }

    public static SpannableManager with(@NonNull Context context) {
        return get(context).getSpannableManager();
    }
}
