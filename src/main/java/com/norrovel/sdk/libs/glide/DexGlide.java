/*
 * Keeps one process-wide DexGlideManager bound to the application context and exposes cache
 * upkeep. with(context) builds the singleton on first use and returns its manager, so the context
 * passed on later calls is ignored. Cache size is measured by the manager, while clearing memory
 * and disk goes straight to Glide, with disk clearing run on RxJava's computation scheduler.
 */
package com.norrovel.sdk.libs.glide;

import android.content.Context;

import com.bumptech.glide.Glide;

import io.reactivex.schedulers.Schedulers;

public class DexGlide {
    /**
     * volatile so a thread that sees a non-null value on the unsynchronized first check also sees
     * a fully built instance.
     */
    private static volatile DexGlide dexGlide;
    private DexGlideManager dexGlideManager;
    private Context applicationContext;

    // singleton
    private DexGlide(Context context) {
        // The application context is kept so the singleton does not hold an Activity or other
        // short-lived context alive.
        applicationContext = context.getApplicationContext();
        dexGlideManager = new DexGlideManager(applicationContext);
    }

    // double-checked locking for thread-safe creation
    public static DexGlide get(Context context) {
        if (dexGlide == null) {
            synchronized (DexGlide.class) {
                if (dexGlide == null)
                    dexGlide = new DexGlide(context);
            }
        }
        return dexGlide;
    }


    private DexGlideManager getDexGlideManager() {
        return dexGlideManager;
    }

    public static DexGlideManager with(Context context) {
        return DexGlide.get(context).getDexGlideManager();
    }

    // readable size of the disk cache folder
    public   String getDiskCacheSize() {
        return getDexGlideManager().getDiskCacheSize();
    }


    /*
     * Clear memory cache on the main thread
     * */
    public void clearMemory() {
        Glide.get(applicationContext).clearMemory();
    }

    /*
     * Clear disk cache on a background thread.
     * */
    public void clearDiskCache() {
        // scheduleDirect runs the task once and its Disposable is dropped, so the caller gets no
        // signal when clearing finishes.
        Schedulers.computation().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                Glide.get(applicationContext).clearDiskCache();
            }
        });
    }
}
