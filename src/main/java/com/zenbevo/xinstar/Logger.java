/*
 * Wraps android.util.Log with a fixed tag and an on/off switch that starts off, so nothing is
 * written until setEnalbed(true) is called. Every level method checks the switch on each call.
 */
package com.zenbevo.xinstar;

import android.util.Log;

public class Logger {
    private boolean mEnabled = false;
    private final String mTag;

    public Logger(String tag) {
        this.mTag = tag;
    }

    public boolean getEnabled() {
        return this.mEnabled;
    }

    public void setEnalbed(boolean enabled) {
        this.mEnabled = enabled;
    }

    public void logVerbose(String message) {
        if (this.mEnabled) {
            Log.v(this.mTag, message);
        }
    }

    public void logDebug(String message) {
        if (this.mEnabled) {
            Log.d(this.mTag, message);
        }
    }

    public void logInfo(String message) {
        if (this.mEnabled) {
            Log.i(this.mTag, message);
        }
    }

    public void logWarning(String message) {
        if (this.mEnabled) {
            Log.w(this.mTag, message);
        }
    }

    public void logError(String message) {
        if (this.mEnabled) {
            Log.e(this.mTag, message);
        }
    }
}
