/*
 * Fragment-side view contract that combines loading display with network observation.
 */
package com.norrovel.sdk.core.design.basic.view.extend.interfaces;

import com.norrovel.sdk.libs.networks.INetworkObserve;

public interface ICommunicateFragmentView extends LoadingView.ILoadView, INetWorkView, INetworkObserve {
}
