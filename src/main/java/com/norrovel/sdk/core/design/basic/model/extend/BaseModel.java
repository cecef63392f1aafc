/*
 * Model bound to an IBaseStateListener, which it passes up to AbstractModel at construction; it
 * holds an RxJava CompositeDisposable and implements the skin and language switches that
 * BasePresenter forwards to it.
 */
package com.norrovel.sdk.core.design.basic.model.extend;

import com.norrovel.sdk.core.design.basic.model.AbstractModel;
import com.norrovel.sdk.core.design.basic.model.extend.interfaces.IBaseModel;
import com.norrovel.sdk.core.design.basic.model.extend.interfaces.IBaseStateListener;
import com.norrovel.sdk.core.enums.Language;
import com.norrovel.sdk.core.enums.ThemeType;

import io.reactivex.disposables.CompositeDisposable;

public final class  BaseModel extends AbstractModel<IBaseStateListener> implements IBaseModel {

	CompositeDisposable compositeDisposable = new CompositeDisposable();

	public BaseModel(IBaseStateListener stateListener){
		super(stateListener);
	}

	@Override
	public void switchSkin(ThemeType themeType) {
	}

	@Override
	public void switchLanguage(Language language) {
	}
}
