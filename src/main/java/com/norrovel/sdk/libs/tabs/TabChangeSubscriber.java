/*
 * Callbacks from TabManager: onTabChange when the selection moves, and onTabReSelected, a no-op by
 * default, when the shown tab is selected again.
 */
package com.norrovel.sdk.libs.tabs;

public abstract class TabChangeSubscriber {
    public abstract void onTabChange(Tab newTab, Tab oldTab);

    public void onTabReSelected(Tab tab) {

    }
}
