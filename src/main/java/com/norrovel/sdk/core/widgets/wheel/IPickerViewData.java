/*
 * Lets a data item supply the text a picker shows for it.
 */
package com.norrovel.sdk.core.widgets.wheel;

public interface IPickerViewData {

    /**
     * 标题
     */
    String getPickerViewText();
}
