package com.norrovel.sdk.core.widgets.wheel;

/**
 Adapter interface for wheel items provider
 */
public interface WheelAdapter<T> {
    /**
     * @return count of root items
     */
    int getItemsCount();

    /**
     * Get item resource. Index is in a range of [0; getItemsCount() - 1];
     *
     * @param index the item index
     * @return the resource or null
     */
    T getItem(int index);

    /**
     * Index of item e.g. when value should be set as current
     *
     * @param o the item that should be found
     * @return index of item in adapter
     */
    int indexOf(T o);
}
