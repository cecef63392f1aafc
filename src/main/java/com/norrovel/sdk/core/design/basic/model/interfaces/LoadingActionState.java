/*
 * Holds two listener contracts a model uses to report its state: one for showing and hiding a
 * loading indicator, one for load-more progress and its outcome.
 */
package com.norrovel.sdk.core.design.basic.model.interfaces;

import com.norrovel.sdk.core.design.basic.model.IStateListener;

public class LoadingActionState {

    public interface ILoadListener extends IStateListener {

        void onShowLoading();

        void onHideLoading();

    }

    public interface ILoadMoreListener extends IStateListener {

        void onShowLoadMore();

        void onHideLoadMore();

        void onLoadStatus(boolean success);

    }
}
