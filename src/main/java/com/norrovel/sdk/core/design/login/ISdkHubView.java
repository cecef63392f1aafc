/*
 * Marker contract for the sign-in hub view; it adds nothing to IViewObserve.
 */
package com.norrovel.sdk.core.design.login;

import com.norrovel.sdk.core.design.basic.view.IViewObserve;

public interface ISdkHubView extends IViewObserve {
}
