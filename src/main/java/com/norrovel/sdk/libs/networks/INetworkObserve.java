/*
 * Callback told whether the active network is in the connected state.
 */
package com.norrovel.sdk.libs.networks;

public interface INetworkObserve {
    void onNetworkStatusChanged(boolean isNetworkOK);
}
