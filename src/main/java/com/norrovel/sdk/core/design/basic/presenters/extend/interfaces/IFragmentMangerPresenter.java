/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package com.norrovel.sdk.core.design.basic.presenters.extend.interfaces;

public interface IFragmentMangerPresenter {
}
