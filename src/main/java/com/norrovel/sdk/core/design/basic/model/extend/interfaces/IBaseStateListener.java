/*
 * Model-state listener that combines the loading callbacks with IStateListener's and adds no
 * methods.
 */
package com.norrovel.sdk.core.design.basic.model.extend.interfaces;

import com.norrovel.sdk.core.design.basic.model.interfaces.LoadingActionState;

public interface IBaseStateListener extends LoadingActionState.ILoadListener {
}
