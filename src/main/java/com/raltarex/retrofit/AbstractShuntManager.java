/*
 * Base for switching between server domains: intercept passes each request on unchanged, or
 * returns null for a null chain. Subclasses supply the current base URL, switch to another and
 * reset the choice. RequestManager calls intercept for every request and switchShunt after an
 * IOException.
 */
package com.raltarex.retrofit;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * domain list management
 */

public abstract class AbstractShuntManager {

    protected Response intercept(Interceptor.Chain chain) throws IOException {
        //your http interceptor

        if (chain != null) {
            return chain.proceed(chain.request());
        }

        return null;
    }

    protected abstract void reset(Context context);

    protected abstract void switchShunt();

    protected abstract String getShunt();
}
