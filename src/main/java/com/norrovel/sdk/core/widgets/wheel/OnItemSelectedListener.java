package com.norrovel.sdk.core.widgets.wheel;

/**
 * Receives the index of the item that became current.
 */
public interface OnItemSelectedListener {

    /**
     * Callback method to be invoked when current item changed
     *
     * @param index the current item index
     */
    void onItemSelected(int index);
}
