/*
 * Base model that holds a state listener and forwards loading and network-unavailable events to
 * it, while extending CommonApiFlowable.
 */
package com.norrovel.sdk.core.design.basic.model;

import com.norrovel.sdk.BanaSdk;
import com.norrovel.sdk.core.api.CommonApiFlowable;
import com.norrovel.sdk.libs.utils.NetworkUtils;

public abstract class AbstractModel<Listener extends IStateListener> extends CommonApiFlowable {
    private Listener listener;

    public AbstractModel(Listener listener) {
        this.listener = listener;
    }

    public final Listener listener() {
        return listener;
    }

    protected final boolean isNetworkConnected() {
        // Checks availability with the SDK's application context and tells the listener there is
        // no network before returning false.
        if (!NetworkUtils.isNetworkAvailable(BanaSdk.getApplicationContext())) {
            // The instanceof test is false for a null listener, so a model built with null simply
            // skips the callback.
            if (listener instanceof IStateListener) listener.onNetworkUnAvailable();
            return false;
        }
        return true;
    }

    protected final void onShowLoading() {
        if (listener instanceof IStateListener) listener.onShowLoading();
    }

    protected final void onHideLoading() {
        if (listener instanceof IStateListener) listener.onHideLoading();
    }
}
