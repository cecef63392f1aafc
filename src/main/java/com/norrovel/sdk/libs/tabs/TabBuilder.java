/*
 * Collects tabs and a change subscriber, then hands both to its TabManager, which adopts this map
 * as its tab set. Tabs are kept in insertion order, keyed by id, and adding an id again replaces
 * the earlier tab but keeps its position. commit() selects the first tab, while the
 * commitAndSelected methods select the given id.
 */
package com.norrovel.sdk.libs.tabs;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashMap;
import java.util.List;

public class TabBuilder {
    private TabChangeSubscriber listener;
    private LinkedHashMap<Integer, Tab> tabMap = new LinkedHashMap<>();
    private TabManager tabManager;

    TabBuilder(TabManager tabManager) {
        this.tabManager = tabManager;
    }

    public TabBuilder addTabs(List<Tab> tabs) {
        if (tabs == null) {
            return this;
        }
        for (Tab item : tabs) {
            // A fresh Tab is stored, so any fragment or extras on the passed instance are not
            // carried over.
            tabMap.put(item.id, new Tab(item.id, item.fragmentClass));
        }
        return this;
    }

    public TabBuilder addTab(int id, Class<? extends Fragment> fragmentClass) {
        tabMap.put(id, new Tab(id, fragmentClass));
        return this;
    }

    public TabBuilder subscriber(TabChangeSubscriber listener) {
        this.listener = listener;
        return this;
    }

    public void commitAndSelectedWithExtras(int id, Bundle extras) {
        // An id that is not in the map selects the first tab instead; with an empty map, nothing
        // is selected.
        tabManager.trackAndWithExtras(id, extras, tabMap, listener);
    }

    public void commitAndSelected(int id) {
        tabManager.trackAndWithExtras(id, null, tabMap, listener);
    }

    public void commit() {
        tabManager.track(tabMap, listener);
    }

}
