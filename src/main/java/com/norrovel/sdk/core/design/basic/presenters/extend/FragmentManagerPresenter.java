/*
 * Presenter that tracks, besides the main view, one child view and one sheet view, both held
 * weakly. attachSubView files an ISheetView as the sheet and anything else as the sub view, each
 * replacing the previous one. Loading and load-more calls first reach the main view through
 * BasePresenter, then exactly one child: the sheet if it implements the needed interface,
 * otherwise the sub view. A sheet shown over a sub view therefore takes those events.
 */
package com.norrovel.sdk.core.design.basic.presenters.extend;

import com.norrovel.sdk.core.design.basic.presenters.extend.interfaces.IFragmentMangerPresenter;
import com.norrovel.sdk.core.design.basic.view.IControlViewObserve;
import com.norrovel.sdk.core.design.basic.view.IViewObserve;
import com.norrovel.sdk.core.design.basic.view.extend.interfaces.ISheetView;
import com.norrovel.sdk.core.design.basic.view.extend.interfaces.LoadingView;

import java.lang.ref.WeakReference;

/**
 * 子界面 ViewObserve 管理 不用于Activity 或主 View
 */
public class FragmentManagerPresenter extends BasePresenter implements IFragmentMangerPresenter {

    /**
     * Holds the attached object itself, which may be an IControlViewObserve whose delegate is what
     * receives calls.
     */
    private WeakReference<IViewObserve> subView = new WeakReference<>(null);
    private WeakReference<ISheetView> sheetView = new WeakReference<>(null);

    /**
     * True when nothing is stored or the stored object is not equal to the argument; for example,
     * once the sub view has been collected, any view, even null, counts as changed.
     */
    public final boolean isSubViewChanged(IViewObserve subView) {
        IViewObserve viewObserve = this.subView.get();
        if (viewObserve != null) {
            return !viewObserve.equals(subView);
        }
        return true;
    }

    protected final ISheetView getSheetView() {
        if (sheetView != null) {
            return sheetView.get();
        }
        return null;
    }

    /**
     * For an IControlViewObserve, returns the observer it delegates to, not the attached object;
     * the attach checks compare the attached object itself.
     */
    protected final IViewObserve getSubView() {
        if (subView == null) {
            return null;
        }
        IViewObserve observe = subView.get();
        if (observe instanceof IControlViewObserve) {
            return ((IControlViewObserve) observe).getControlViewObserver();
        } else {
            return observe;
        }
    }

    public final void attachSubView(IViewObserve v) {
        if (v instanceof ISheetView) {
            // An ISheetView never replaces the sub view, so both can be attached at once.
            sheetView = new WeakReference<ISheetView>((ISheetView) v);
        } else {
            subView = new WeakReference<>(v);
        }

    }

    /**
     * For a sheet, the stored reference is cleared whichever ISheetView is passed. A non-sheet
     * view clears the sub view only if it equals the stored one, so detaching an older view after
     * a newer one attached keeps the newer.
     */
    public final void deAttachSubView(IViewObserve v) {
        if (v instanceof ISheetView) {
            sheetView.clear();
        } else {
            IViewObserve subView = this.subView.get();
            if (subView != null && subView.equals(v)) {
                this.subView.clear();
            }
        }
    }

    /**
     * 这些调用默认通知给subView
     */

    @Override
    public void notifyNetworkChanged(boolean networkAvailable) {
        super.notifyNetworkChanged(networkAvailable);     //override。用于Activity
    }

    @Override
    public void notifyLoadStatus(boolean success) {
        // Both outcomes are routed the same way after the main view: to the sheet if it takes
        // load-more calls, otherwise to the sub view's delegate.
        super.notifyLoadStatus(success);
        if (success) {
            //load more success
            if (getSheetView() instanceof LoadingView.ILoadMoreView) {
                ((LoadingView.ILoadMoreView) getSheetView()).onLoadStatus(success);
            } else if (getSubView() instanceof LoadingView.ILoadMoreView) {
                ((LoadingView.ILoadMoreView) getSubView()).onLoadStatus(success);
            }
        } else {
            //load more failed
            if (getSheetView() instanceof LoadingView.ILoadMoreView) {
                ((LoadingView.ILoadMoreView) getSheetView()).onLoadStatus(success);
            } else if (getSubView() instanceof LoadingView.ILoadMoreView) {
                ((LoadingView.ILoadMoreView) getSubView()).onLoadStatus(success);
            }
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // The sheet wins: the sub view is tried only when the sheet is absent, collected or lacks
        // ILoadView. For example, if both the sheet and the sub view implement ILoadView, only the
        // sheet is notified.
        if (getSheetView() instanceof LoadingView.ILoadView) {
            ((LoadingView.ILoadView) getSheetView()).onShowLoading();
        } else if (getSubView() instanceof LoadingView.ILoadView) {
            ((LoadingView.ILoadView) getSubView()).onShowLoading();
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        if (getSheetView() instanceof LoadingView.ILoadView) {
            ((LoadingView.ILoadView) getSheetView()).onHideLoading();
        } else if (getSubView() instanceof LoadingView.ILoadView) {
            ((LoadingView.ILoadView) getSubView()).onHideLoading();
        }
    }

    @Override
    public void showLoadMore() {
        super.showLoadMore();
        if (getSheetView() instanceof LoadingView.ILoadMoreView) {
            ((LoadingView.ILoadMoreView) getSheetView()).onShowLoadMore();
        } else if (getSubView() instanceof LoadingView.ILoadMoreView) {
            ((LoadingView.ILoadMoreView) getSubView()).onShowLoadMore();
        }
    }

    @Override
    public void hideLoadMore() {
        super.hideLoadMore();
        if (getSheetView() instanceof LoadingView.ILoadMoreView) {
            ((LoadingView.ILoadMoreView) getSheetView()).onHideLoadMore();
        } else if (getSubView() instanceof LoadingView.ILoadMoreView) {
            ((LoadingView.ILoadMoreView) getSubView()).onHideLoadMore();
        }
    }
}
