/*
 * Receives messages from page JavaScript through a WebView interface, parses each into a
 * ScriptResult and delivers it on the Android main thread to onMessage, which does nothing unless
 * overridden.
 */
package com.norrovel.sdk.libs.others;

import android.webkit.JavascriptInterface;

import com.norrovel.sdk.core.beans.ScriptResult;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ScriptBridge {
    /**
     * 桥的全局对象名字(用于webview.addJavascriptInterface(bridge,...))
     */
    public static final String INSTANCE_NAME = "NativeBridge";

    /**
     * JS发消息到app
     */
    @JavascriptInterface
    public void jsCallback(final String msg) {
        // WebView calls interface methods off the main thread, so delivery is posted to it.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                    onMessage(ScriptResult.parse(msg));
            }
        });
    }

    public void onMessage(ScriptResult msg) {

    }

}
