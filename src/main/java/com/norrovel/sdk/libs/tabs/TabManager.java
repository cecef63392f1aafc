/*
 * Shows one Fragment at a time in a container view. Selecting a tab hides the previous tab's
 * fragment and shows the new one; on first show the fragment is instantiated through the
 * FragmentManager's factory and added with its class name as tag. The tab map, subscriber and
 * current tab are shared state that TabBuilder sets through track() or trackAndWithExtras(); until
 * then the map is empty and select finds no tab. Selecting the current tab again only reports a
 * reselect, while finishAllAfterThisTab and reset drop fragments so that later selections recreate
 * them.
 */
package com.norrovel.sdk.libs.tabs;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norrovel.sdk.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TabManager {
    private int containerID;
    private FragmentManager fragmentManager;
    private TabManagerRetriever retriever;
    private LinkedHashMap<Integer, Tab> tabs = new LinkedHashMap<>();
    private TabChangeSubscriber listener;
    /**
     * The tab whose fragment is shown; null before the first selection and after reset().
     */
    private Tab currentTab;

    TabManager(TabManagerRetriever retriever, int containerID, FragmentManager fragmentManager) {
        this.retriever = retriever;
        this.containerID = containerID;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Adopts the caller's map itself, so later addTab calls on the same TabBuilder also change
     * this manager's tabs.
     */
    void track(LinkedHashMap<Integer, Tab> tabs, TabChangeSubscriber listener) {
        this.tabs = tabs;
        this.listener = listener;
        doSelect(getFirstTab(tabs));
    }

    void trackAndWithExtras(int id, Bundle extras, LinkedHashMap<Integer, Tab> tabs, TabChangeSubscriber listener) {
        this.tabs = tabs;
        this.listener = listener;
        selectWithExtras(id, extras);
    }

    /**
     * Returns the first non-null value in insertion order, or null if there is none.
     */
    private static Tab getFirstTab(LinkedHashMap<Integer, Tab> tabs) {
        Tab tab = null;
        for (Map.Entry<Integer, Tab> entry : tabs.entrySet()) {
            tab = entry.getValue();
            if (tab != null) {
                break;
            }
        }
        return tab;
    }

    public Tab getCurrentTab() {
        return currentTab;
    }

    public TabBuilder addTab(int id, Class<? extends Fragment> fragmentClass) {
        return new TabBuilder(this).addTab(id, fragmentClass);
    }

    public TabBuilder addTabs(List<Tab> tabs) {
        return new TabBuilder(this).addTabs(tabs);
    }

    /**
     * 移除指定tag之后all Tab
     *
     * @param tabId 指定要移除的 tag
     */
    public void finishAllAfterThisTab(int tabId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // If tabId is absent, the index is -1 and every tab's fragment is removed.
        int targetIndex = getTabIndex(tabId);
        // Example: with tabs 10, 20 and 30 and tabId 20, targetIndex is 1, so only tab 30's
        // fragment is removed and cleared for recreation.
        int index = 0;
        for (int key : tabs.keySet()) {
            if (index > targetIndex) {
                //remove next after Tab about targetIndex;
                Tab next = tabs.get(key);
                if (next != null && next.fragment != null) {
                    transaction.remove(next.fragment);
                    next.fragment = null;
                }
            }
            index++;
        }
        transaction.commit();
        // An absent tabId passes null here, which hides the current fragment and leaves no tab
        // selected.
        doSelect(tabs.get(tabId));
    }

    private int getTabIndex(int tabId) {
        ArrayList<Integer> arrayList = new ArrayList<>(tabs.keySet());
        // Position of tabId in insertion order, or -1 if it is absent.
        return arrayList.indexOf(tabId);
    }

    public void select(int tabId) {
        // Unlike selectWithExtras, this keeps the tab's earlier extras, which switchTab applies
        // again as arguments.
        doSelect(findTabById(tabId));
    }

    public void selectWithExtras(int tabId, Bundle extras) {
        Tab tab = findTabById(tabId);
        if (tab != null) {
            tab.extras = extras;
            doSelect(tab);
        }
    }

    /**
     * Falls back to the first tab in insertion order when tabId is absent; returns null for an
     * empty map.
     */
    private Tab findTabById(int tabId) {
        Tab tab = tabs.get(tabId);
        if (tab == null) {
            for (int key : tabs.keySet()) {
                tab = tabs.get(key);
                break;
            }
        }
        return tab;
    }

    public void reset() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Removes every fragment the FragmentManager holds, not only those of tracked tabs.
        for (Fragment fragment : fragmentManager.getFragments()) {
            transaction.remove(fragment);
        }
        // commitNow runs synchronously and throws IllegalStateException if the FragmentManager has
        // already saved its state.
        transaction.commitNow();
        // The tabs' fragments are gone, so the next selection adds fresh ones.
        for (Tab tab : tabs.values()) {
            if (tab != null) tab.fragment = null;
        }
        // With currentTab null, the next selection counts as a change, not a reselect.
        currentTab = null;
    }

    private void doSelect(Tab newTab) {
        Tab oldTab = null;
        if (currentTab != null) {
            oldTab = currentTab;
            // Reference comparison: reselecting the shown tab fires onTabReSelected and runs no
            // transaction.
            if (oldTab == newTab) {
                notifyReselect(oldTab);
                return;
            }
        }
        currentTab = newTab;
        switchTab(newTab, oldTab);
    }

    private void switchTab(Tab newTab, Tab oldTab) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_browser_enter, R.anim.anim_browser_exit);
        if (oldTab != null) {
            if (oldTab.fragment != null) {
                transaction.hide(oldTab.fragment);
            }
        }
        if (newTab != null) {
            // Looked up by the class-name tag, which is the same tag used when adding below.
            Fragment fragment = fragmentManager.findFragmentByTag(newTab.fragmentClass.getName());
            if (newTab.fragment == null) {
                // drop a stale fragment left under the same tag before adding a fresh one; one that
                // another tab of the same class holds stays
                if (fragment != null && !isHeldByTab(fragment)) {
                    if (fragment.isAdded()) {
                        transaction.remove(fragment);
                    }
                }
                // Arguments are set before the add is committed; set again on show, they replace
                // the previous extras with this tab's current extras, which may be null, unless the
                // host has saved its state.
                Fragment instantiate = fragmentManager.getFragmentFactory().instantiate(newTab.fragmentClass.getClassLoader(), newTab.fragmentClass.getName());
                newTab.fragment = instantiate;
                newTab.fragment.setArguments(newTab.extras);
                transaction.add(containerID, instantiate, newTab.fragmentClass.getName());
            } else {
                if (!newTab.fragment.isStateSaved()) newTab.fragment.setArguments(newTab.extras);
                transaction.show(newTab.fragment);
            }
        }
        // Subscribers are told before the commit, so during onTabChange the new fragment is not
        // yet added or shown.
        notifyTabChange(newTab, oldTab);
        // Runs synchronously and is allowed after the host has saved state, in which case this
        // change can be lost when the state is restored.
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * Identity check against every tracked tab's fragment.
     */
    private boolean isHeldByTab(Fragment fragment) {
        for (Tab tab : tabs.values()) {
            if (tab != null && tab.fragment == fragment) return true;
        }
        return false;
    }

    private void notifyTabChange(Tab newTab, Tab oldTab) {
        if (listener != null) {
            listener.onTabChange(newTab, oldTab);
        }
    }

    private void notifyReselect(Tab tab) {
        if (listener != null) {
            listener.onTabReSelected(tab);
        }
    }
}
