/*
 * View contract whose implementers redraw themselves when onSkinChanged is called.
 */
package com.norrovel.sdk.core.design.basic.view.extend.interfaces;

import com.norrovel.sdk.core.design.basic.view.IViewObserve;

public interface ISkinView extends IViewObserve {
    void onSkinChanged();
}
