/*
 * Lazily creates, under double-checked locking, one process-wide DexTab holding one
 * TabManagerRetriever, and with() returns that retriever. Only the context passed on the first
 * call is used, and the retriever keeps only its application context.
 */
package com.norrovel.sdk.libs.tabs;

import android.content.Context;

/**
 *  Fragment切换组件
 */
public class DexTab {
    private static volatile DexTab dexTab;
    private TabManagerRetriever tabManagerRetriever;

    DexTab(TabManagerRetriever tabManagerRetriever) {
        this.tabManagerRetriever = tabManagerRetriever;
    }

    private static DexTab get(Context context) {
        if (dexTab == null) {
            synchronized (DexTab.class) {
                if (dexTab == null) {
                    dexTab = new DexTab(new TabManagerRetriever(context));
                }
            }
        }
        return dexTab;
    }

    private TabManagerRetriever getTabManagerRetriever() {
        return tabManagerRetriever;
    }

    public static TabManagerRetriever with(Context context) {
        return DexTab.get(context).getTabManagerRetriever();
    }
}
