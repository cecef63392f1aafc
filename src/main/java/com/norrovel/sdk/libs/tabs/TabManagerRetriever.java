/*
 * Registry of TabManagers keyed by the hash code of their FragmentManager. apply() creates a
 * manager for a container and fragment manager, replacing any earlier one under the same key.
 * find() and remove() look a manager up or drop it by that key.
 */
package com.norrovel.sdk.libs.tabs;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import java.util.LinkedHashMap;

public class TabManagerRetriever {
    private Context applicationContext;
    private LinkedHashMap<Integer, TabManager> tabManagers = new LinkedHashMap<>();

    TabManagerRetriever(Context applicationContext) {
        // Only the application context is kept, whichever context is passed.
        this.applicationContext = applicationContext.getApplicationContext();
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public TabManager apply(int containerId, FragmentManager fragmentManager) {
        TabManager tabManager = new TabManager(this, containerId, fragmentManager);
        tabManagers.put(fragmentManager.hashCode(), tabManager);
        return tabManager;
    }

    public TabManager find(FragmentManager fragmentManager) {
        return tabManagers.get(fragmentManager.hashCode());
    }

    public void remove(FragmentManager fragmentManager) {
        tabManagers.remove(fragmentManager.hashCode());
    }
}
