/*
 * Parent observer; BaseFragment children of one skip their own presenter attachment.
 */
package com.norrovel.sdk.core.design.basic.view;

public interface IControlViewObserve extends IViewObserve {

    IViewObserve getControlViewObserver();
}
