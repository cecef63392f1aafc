/*
 * Marker contract for SDK console views; it adds nothing to IViewObserve.
 */
package com.norrovel.sdk.core.design.basic.view.extend.interfaces;

import com.norrovel.sdk.core.design.basic.view.IViewObserve;

public interface ISdkConsoleView extends IViewObserve {
}
