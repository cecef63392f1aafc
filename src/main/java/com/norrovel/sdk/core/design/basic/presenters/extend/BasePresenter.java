/*
 * Presenter that routes UI commands to whatever view is attached, acting only when that view
 * implements the matching interface: action-bar setters need ICommunicateActivityView, fragment
 * switching needs ITabManagerView, loading and load-more need the LoadingView interfaces, and
 * network changes need INetWorkView. It also owns a BaseModel and hands it an internal listener,
 * so the model's loading callbacks come back through showLoading and hideLoading; skin and
 * language switches go to that model. With no view attached, or one already collected, getView
 * yields null, the instanceof checks fail and every view-bound call is silently ignored.
 */
package com.norrovel.sdk.core.design.basic.presenters.extend;

import android.os.Bundle;

import com.norrovel.sdk.core.design.basic.model.extend.BaseModel;
import com.norrovel.sdk.core.design.basic.model.extend.interfaces.IBaseStateListener;
import com.norrovel.sdk.core.design.basic.presenters.AbstractPresenter;
import com.norrovel.sdk.core.design.basic.presenters.extend.interfaces.IBasePresenter;
import com.norrovel.sdk.core.design.basic.view.extend.interfaces.ICommunicateActivityView;
import com.norrovel.sdk.core.design.basic.view.extend.interfaces.INetWorkView;
import com.norrovel.sdk.core.design.basic.view.extend.interfaces.ITabManagerView;
import com.norrovel.sdk.core.design.basic.view.extend.interfaces.LoadingView;
import com.norrovel.sdk.core.enums.Language;
import com.norrovel.sdk.core.enums.ThemeType;

public class BasePresenter extends AbstractPresenter implements IBasePresenter {


    /**
     * Listener given to the BaseModel. It turns model loading events into this presenter's
     * showLoading and hideLoading, which are virtual, so a subclass override such as
     * FragmentManagerPresenter's also reaches the sheet or sub view. It must be declared above
     * baseModel: field initializers run in textual order, so a later declaration would still be
     * null when BaseModel is built.
     */
    private IBaseStateListener listener = new IBaseStateListener() {
        @Override
        public void onShowLoading() {
            showLoading();
        }

        @Override
        public void onHideLoading() {
            hideLoading();
        }

        @Override
        public void onNetworkUnAvailable() {
        }
    };

    /**
     * One model per presenter, created along with it; skin and language requests go through this
     * model.
     */
    private BaseModel baseModel = new BaseModel(listener);

    /**
     * Each setter from here to setActionBarTitle passes its argument unchanged to
     * ICommunicateActivityView; visibility ints and color or resource ids are handed over as
     * given, and only the view interprets them.
     */
    public final void setLoadingBackgroundColor(int color) {
        if (getView() instanceof ICommunicateActivityView) {
            ((ICommunicateActivityView) getView()).setLoadingBackgroundColor(color);
        }
    }

    public final void setActionBarTitleBackGroundVisibility(int visibility) {
        if (getView() instanceof ICommunicateActivityView) {
            ((ICommunicateActivityView) getView()).setActionBarTitleBackGroundVisibility(visibility);
        }
    }

    public final void setActionBarTitleBackGround(int color) {
        if (getView() instanceof ICommunicateActivityView) {
            ((ICommunicateActivityView) getView()).setActionBarTitleBackGround(color);
        }
    }

    /**
     * Takes a boolean flag here, while setRightButtonVisibility and setLeftButtonVisibility take
     * an int.
     */
    public final void setActionBarVisibility(boolean visibility) {
        if (getView() instanceof ICommunicateActivityView) {
            ((ICommunicateActivityView) getView()).setActionBarVisibility(visibility);
        }
    }

    public final void setLeftBadgeVisibility(boolean visibility) {
        if (getView() instanceof ICommunicateActivityView) {
            ((ICommunicateActivityView) getView()).setLeftBadgeVisibility(visibility);
        }
    }

    public final void setRightBadgeVisibility(boolean visibility) {
        if (getView() instanceof ICommunicateActivityView) {
            ((ICommunicateActivityView) getView()).setRightBadgeVisibility(visibility);
        }
    }

    public final void setLeftButtonTextColor(int colorResourcesId) {
        if (getView() instanceof ICommunicateActivityView) {
            ((ICommunicateActivityView) getView()).setLeftButtonTextColor(colorResourcesId);
        }
    }

    public final void setRightButtonTextColor(int colorResourcesId) {
        if (getView() instanceof ICommunicateActivityView) {
            ((ICommunicateActivityView) getView()).setRightButtonTextColor(colorResourcesId);
        }
    }

    public final void setRightButtonVisibility(int visibility) {
        if (getView() instanceof ICommunicateActivityView) {
            ((ICommunicateActivityView) getView()).setRightButtonVisibility(visibility);
        }
    }

    public final void setRightButtonDrawable(int resourceId) {
        if (getView() instanceof ICommunicateActivityView) {
            ((ICommunicateActivityView) getView()).setRightButtonDrawable(resourceId);
        }
    }

    public final void setLeftButtonVisibility(int visibility) {
        if (getView() instanceof ICommunicateActivityView) {
            ((ICommunicateActivityView) getView()).setLeftButtonVisibility(visibility);
        }
    }

    public final void setRightButtonSelected(boolean selected) {
        if (getView() instanceof ICommunicateActivityView) {
            ((ICommunicateActivityView) getView()).setRightButtonSelected(selected);
        }
    }

    public final void setLeftButtonSelected(boolean selected) {
        if (getView() instanceof ICommunicateActivityView) {
            ((ICommunicateActivityView) getView()).setLeftButtonSelected(selected);
        }
    }

    public final void setRightButtonEnable(boolean enable) {
        if (getView() instanceof ICommunicateActivityView) {
            ((ICommunicateActivityView) getView()).setRightButtonEnable(enable);
        }
    }

    public final void setLeftButtonEnable(boolean enable) {
        if (getView() instanceof ICommunicateActivityView) {
            ((ICommunicateActivityView) getView()).setLeftButtonEnable(enable);
        }
    }

    public final void setLeftButtonDrawable(int resourceId) {
        if (getView() instanceof ICommunicateActivityView) {
            ((ICommunicateActivityView) getView()).setLeftButtonDrawable(resourceId);
        }
    }

    public final void setRightButtonText(int resourceId) {
        if (getView() instanceof ICommunicateActivityView) {
            ((ICommunicateActivityView) getView()).setRightButtonText(resourceId);
        }
    }

    public final void setLeftButtonText(int resourceId) {
        if (getView() instanceof ICommunicateActivityView) {
            ((ICommunicateActivityView) getView()).setLeftButtonText(resourceId);
        }
    }

    public final void setActionBarTitle(CharSequence title) {
        if (getView() instanceof ICommunicateActivityView) {
            ((ICommunicateActivityView) getView()).setActionBarTitle(title);
        }
    }

    /**
     * Final here, while switchLanguage stays overridable; both go only to the model and never
     * touch the view.
     */
    public final void switchSkin(ThemeType themeType) {
        baseModel.switchSkin(themeType);
    }

    public void switchLanguage(Language language) {
        baseModel.switchLanguage(language);
    }

    /**
     * The index is passed through with no range check here.
     */
    public final void switchFragment(int index) {
        if (getView() instanceof ITabManagerView) {
            ((ITabManagerView) getView()).switchFragment(index);
        }
    }

    /**
     * Same as switchFragment(int), but it also passes the Bundle along.
     */
    public final void switchFragment(int index, Bundle args) {
        if (getView() instanceof ITabManagerView) {
            ((ITabManagerView) getView()).switchFragment(index, args);
        }
    }

    /**
     * Forwards to the tab manager under a different name, finishAllFragmentAfterThis.
     */
    public final void finishAllAfterThis(int index) {
        if (getView() instanceof ITabManagerView) {
            ((ITabManagerView) getView()).finishAllFragmentAfterThis(index);
        }
    }

    /**
     * Not final, unlike the action-bar setters: FragmentManagerPresenter overrides this and the
     * other loading methods so that, after this call, a sheet or sub view is reached as well.
     */
    public void showLoading() {
        if (getView() instanceof LoadingView.ILoadView) {
            ((LoadingView.ILoadView) getView()).onShowLoading();
        }
    }

    /**
     * Reached both from callers and from the model listener's onHideLoading.
     */
    public void hideLoading() {
        if (getView() instanceof LoadingView.ILoadView) {
            ((LoadingView.ILoadView) getView()).onHideLoading();
        }
    }

    @Override
    public void showLoadMore() {
        // Load-more calls need the separate LoadingView.ILoadMoreView; a view that implements only
        // ILoadView receives none of them.
        if (getView() instanceof LoadingView.ILoadMoreView) {
            ((LoadingView.ILoadMoreView) getView()).onShowLoadMore();
        }
    }

    @Override
    public void hideLoadMore() {
        if (getView() instanceof LoadingView.ILoadMoreView) {
            ((LoadingView.ILoadMoreView) getView()).onHideLoadMore();
        }
    }

    @Override
    public void notifyLoadStatus(boolean success) {
        // The success flag, true or false, is passed through unchanged to onLoadStatus.
        if (getView() instanceof LoadingView.ILoadMoreView) {
            ((LoadingView.ILoadMoreView) getView()).onLoadStatus(success);
        }
    }

    @Override
    public void notifyNetworkChanged(boolean networkAvailable) {
        // Reaches only a main view that implements INetWorkView; FragmentManagerPresenter's
        // override adds no sub view routing.
        if (getView() instanceof INetWorkView) {
            ((INetWorkView) getView()).onNetworkStatusChanged(networkAvailable);
        }
    }
}
