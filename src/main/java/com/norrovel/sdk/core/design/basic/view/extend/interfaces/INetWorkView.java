/*
 * View contract that joins the base view observer with network observation.
 */
package com.norrovel.sdk.core.design.basic.view.extend.interfaces;

import com.norrovel.sdk.core.design.basic.view.IViewObserve;
import com.norrovel.sdk.libs.networks.INetworkObserve;

public interface INetWorkView extends IViewObserve, INetworkObserve {
}
