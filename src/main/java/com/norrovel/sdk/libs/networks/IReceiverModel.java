/*
 * Observer add and remove calls that return the manager for chaining, plus receiver registration.
 */
package com.norrovel.sdk.libs.networks;

interface IReceiverModel {
    NetworkManager addObserve(INetworkObserve networkObserve);
    NetworkManager removeObserve(INetworkObserve networkObserve);
    void register();
    void unRegister();
}
