/*
 * A RecyclerView scroll listener that reports reaching the bottom or top of the list once
 * scrolling stops. onScrolled records the first and last fully visible positions for staggered,
 * grid or linear layouts. When the state turns idle, onScrollStateChanged reads those saved values
 * and calls onDown or onUp. Both scroll callbacks are final, so subclasses only implement onDown
 * and onUp.
 */
package com.norrovel.sdk.libs.others;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * description ： recycleview加载更多
 */
public abstract class RecycleViewAutoLoadListener extends RecyclerView.OnScrollListener {

    /**
     * Both fields are written by onScrolled and read by onScrollStateChanged; they start at 0, so
     * an idle event before any onScrolled sees position 0.
     */
    private int lastCompletelyVisibleItemPosition;
    private int firstCompletelyVisibleItemPosition;

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);


        RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
        if(mLayoutManager==null){
            return;
        }

        // Counts attached child views, which can include partly visible ones; a value of 0 blocks
        // both callbacks.
        int visibleItemCount = mLayoutManager.getChildCount();
        int totalItemCount = mLayoutManager.getItemCount();
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // For example, with 50 items, the bottom is reached once position 49 is fully visible.
            // A list that fits on one screen counts as bottom, because this check runs before the
            // top check.
            boolean isBottom = visibleItemCount > 0 && lastCompletelyVisibleItemPosition >= totalItemCount - 1; //一页完全展完并且最后一个已经展示
            if (isBottom) {
                onDown(firstCompletelyVisibleItemPosition, visibleItemCount, totalItemCount);
            } else if (firstCompletelyVisibleItemPosition == 0 && visibleItemCount > 0) {
                onUp(firstCompletelyVisibleItemPosition, visibleItemCount, totalItemCount);
            }
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) { //瀑布流布局
            StaggeredGridLayoutManager mStaggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int spanCount = mStaggeredGridLayoutManager.getSpanCount();
            // One slot per span; the same array is reused for the first positions after the last
            // positions have been reduced to their maximum.
            int[] intArray = new int[spanCount];
            mStaggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(intArray);
            // The furthest fully visible item over all spans decides the bottom, and the nearest
            // one decides the top.
            lastCompletelyVisibleItemPosition = findMax(intArray);
            mStaggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(intArray);
            firstCompletelyVisibleItemPosition = findMin(intArray);
        } else if (layoutManager instanceof GridLayoutManager) {  //网格布局
            GridLayoutManager mGridLayoutManager = (GridLayoutManager) layoutManager;

            lastCompletelyVisibleItemPosition = mGridLayoutManager.findLastCompletelyVisibleItemPosition();
            firstCompletelyVisibleItemPosition = mGridLayoutManager.findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {  //线性布局
            LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) layoutManager;

            lastCompletelyVisibleItemPosition = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
            firstCompletelyVisibleItemPosition = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
        } else {
            // Any other layout manager, including none, stops with an exception on the first
            // scroll.
            throw new RuntimeException("Unsupported LayoutManager.");
        }
    }

    /**
     * 获取最大的值
     */
    private int findMax(int[] lastPositions) {
        // Reads index 0 before looping, so the array must not be empty.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * 获取最小的值
     */
    private int findMin(int[] firstPositions) {
        int min = firstPositions[0];
        for (int value : firstPositions) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }


    /**
     * 滑到底部
     */
    protected abstract void onDown(int firstCompletelyVisibleItemPosition, int visibleItemCount, int totalItemCount);

    /**
     * 滑到顶部
     */
    protected abstract void onUp(int firstCompletelyVisibleItemPosition, int visibleItemCount, int totalItemCount);
}
