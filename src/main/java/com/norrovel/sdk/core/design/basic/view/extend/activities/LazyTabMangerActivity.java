/*
 * Base activity that hosts lazily created tab fragments in one container through a TabManager.
 * After the view is attached it asks the subclass for getItemCount tabs, registers a listener, and
 * commits them with an optional preselected tab and extras. On each tab change the activity's
 * presenter is handed to the new fragment, and a reselected tab is told it was pressed again.
 * Fragment switch and close requests go to the same manager.
 */
package com.norrovel.sdk.core.design.basic.view.extend.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.norrovel.sdk.R;
import com.norrovel.sdk.core.design.basic.presenters.extend.FragmentManagerPresenter;
import com.norrovel.sdk.core.design.basic.view.BaseFragment;
import com.norrovel.sdk.libs.tabs.DexTab;
import com.norrovel.sdk.libs.tabs.Tab;
import com.norrovel.sdk.libs.tabs.TabChangeSubscriber;
import com.norrovel.sdk.libs.tabs.TabManager;

import java.util.ArrayList;
import java.util.List;

public abstract class LazyTabMangerActivity<Presenter extends FragmentManagerPresenter> extends SdkConsoleActivity<Presenter> {

    @Override
    protected final int getLayoutID() {
        return R.layout.activity_lazy_tab_manger;
    }

    protected int getContainerID() {
        return R.id.fl_lazy_tab_container;
    }


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Tabs are attached only once the view is attached, using the subclass's deferral.
        postOnViewAttached(new Runnable() {
            @Override
            public void run() {
                attachTabs();
            }
        });
    }

    private TabChangeSubscriber onTabChangeListener = new TabChangeSubscriber() {
        @Override
        public void onTabChange(Tab newTab, Tab oldTab) {
            // The presenter is passed to the tab being shown; every tab fragment must be a
            // BaseFragment or the cast fails.
            BaseFragment baseFragment = (BaseFragment) newTab.getFragment();
            baseFragment.setPresenter(getPresenter());
            onTabChanged(newTab);
        }

        @Override
        public void onTabReSelected(Tab tab) {
            super.onTabReSelected(tab);
            // Reselection needs the same BaseFragment type as a tab change.
            BaseFragment baseFragment = (BaseFragment) tab.getFragment();
            baseFragment.onTabRePressed();
        }
    };

    protected void onTabChanged(Tab tab) {
    }

    private void attachTabs() {
        List<Tab> tabs = new ArrayList<>();
        // Tabs are created in position order from 0 to getItemCount minus 1.
        for (int i = 0; i < getItemCount(); i++) {
            tabs.add(createTab(i));
        }
        getTabManager().addTabs(tabs)
                .subscriber(onTabChangeListener)
                .commitAndSelectedWithExtras(getPreSelectedTabId(), getExtras());
    }

    protected Bundle getExtras() {
        return null;
    }

    protected int getPreSelectedTabId() {
        return -1;
    }

    private TabManager getTabManager() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // An existing manager for this fragment manager is reused, and a new one is bound to the
        // container only when none is found, so later calls reach the tabs already committed.
        TabManager tabManager = DexTab.with(LazyTabMangerActivity.this).find(fragmentManager);
                if (tabManager == null) {
            tabManager = DexTab.with(LazyTabMangerActivity.this)
                    .apply(getContainerID(), getSupportFragmentManager());
        }
        return tabManager;
    }

    protected final int getCurrentTabID(){
        try {
            // Any failure, such as there being no current tab before the tabs are committed, gives
            // 0.
            return getTabManager().getCurrentTab().getId();
        } catch (Exception exception) {
            return 0;

        }
    }

    @Override
    public final void switchFragment(int tabId, Bundle bundle) {
        getTabManager().selectWithExtras(tabId, bundle);
    }

    @Override
    public final void finishAllFragmentAfterThis(int tabID) {
        getTabManager().finishAllAfterThisTab(tabID);
    }

    public abstract Tab createTab(int position);

    public abstract int getItemCount();

}
