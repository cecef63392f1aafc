/*
 * Contract for views that switch fragments by tab id, optionally passing a Bundle, and finish the
 * fragments past a given tab position.
 */
package com.norrovel.sdk.core.design.basic.view.extend.interfaces;

import android.os.Bundle;

import com.norrovel.sdk.core.design.basic.view.IViewObserve;

public interface ITabManagerView extends IViewObserve {
    void switchFragment(int tabId);

    void switchFragment(int tabId, Bundle bundle);

    void finishAllFragmentAfterThis(final int tabPosition);
}
