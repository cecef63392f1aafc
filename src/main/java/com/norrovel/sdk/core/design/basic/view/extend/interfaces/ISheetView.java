/*
 * Marker contract for sheet views; it adds nothing to IViewObserve.
 */
package com.norrovel.sdk.core.design.basic.view.extend.interfaces;

import com.norrovel.sdk.core.design.basic.view.IViewObserve;

public interface ISheetView extends IViewObserve {
}
