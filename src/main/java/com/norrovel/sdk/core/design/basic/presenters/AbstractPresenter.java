/*
 * Base presenter that holds its view only through a WeakReference, so it does not keep the view
 * reachable; getView returns null before attachView and after deAttachView.
 */
package com.norrovel.sdk.core.design.basic.presenters;

import com.norrovel.sdk.core.design.basic.view.IViewObserve;

import java.lang.ref.WeakReference;

public abstract class AbstractPresenter  {

	private WeakReference<IViewObserve> view = new WeakReference<>(null);

	protected final IViewObserve getView(){
		return view.get();
	}

	public final void attachView(IViewObserve v){
		view = new WeakReference<>(v);
	}

	public final void deAttachView(){
		view.clear();
	}
}
