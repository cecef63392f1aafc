/*
 * Callbacks a model uses to show or hide loading and report that no network is available.
 */
package com.norrovel.sdk.core.design.basic.model;

public interface IStateListener {
    void onShowLoading();

    void onHideLoading();

    void onNetworkUnAvailable();
}
