/*
 * Empty marker type; BaseFragment checks its child fragments against it for presenter changes.
 */
package com.norrovel.sdk.core.design.basic.view;

public interface IViewObserve {

}
