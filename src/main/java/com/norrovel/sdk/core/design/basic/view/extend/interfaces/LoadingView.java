/*
 * Groups two nested view contracts: one shows and hides a loading indicator, the other reports
 * load-more status and toggles a load-more indicator.
 */
package com.norrovel.sdk.core.design.basic.view.extend.interfaces;

import com.norrovel.sdk.core.design.basic.view.IViewObserve;

public class LoadingView {

    public interface ILoadView extends IViewObserve {
        void onShowLoading();

        void onHideLoading();
    }

    public interface ILoadMoreView extends IViewObserve {
        void onLoadStatus(boolean loading);

        void onShowLoadMore();

        void onHideLoadMore();
    }
}
