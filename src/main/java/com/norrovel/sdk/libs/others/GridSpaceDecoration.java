/*
 * Computes per-item offsets for a RecyclerView laid out by a GridLayoutManager, splitting one
 * spacing value between neighbouring columns so every gap looks even. getItemOffsets reads each
 * item's span size, column and row from the SpanSizeLookup and sets left, right and top itself. It
 * leaves bottom to drawBottomSpacing, which for full-width items asks canDrawSpacing and, through
 * it, the ignore rules. The setters only change fields, so new values take effect when
 * RecyclerView next asks for offsets.
 */
package com.norrovel.sdk.libs.others;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GridSpaceDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap in pixels; halved at the seam between two columns so the two neighbours together add up
     * to one full gap.
     */
    private int spacing = 20;
    private boolean includeEdge = false;
    private boolean isNeedLastSingleItemSpacing = true;//是否需要给当个的最后一个item添加spacing
    private boolean isWithoutStartEnd = false;//左右不带边距
    /**
     * In NORMAL mode this holds the explicit positions; in AFTER and BEFORE mode it holds only the
     * threshold at index 0.
     */
    private List<Integer> ignorePositions = new ArrayList<>();//需要忽略的position，不显示它的margin
    private IgnoreType ignoreType = IgnoreType.NONE;

    public GridSpaceDecoration() {
    }

    public GridSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    public void setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }

    /**
     * Turns includeEdge on even when the argument is false; the argument only decides whether the
     * outer left and right edges get 0 instead of spacing.
     */
    public void setIncludeEdgeWithoutStartEnd(boolean include) {
        this.includeEdge = true;
        isWithoutStartEnd = include;
    }

    public void setLastSingleItemSpacing(boolean needLastSingleItemSpacing) {
        isNeedLastSingleItemSpacing = needLastSingleItemSpacing;
    }

    public void setIgnorePositions(List<Integer> positions) {
        ignoreType = IgnoreType.NORMAL;
        ignorePositions.clear();
        ignorePositions.addAll(positions);
    }

    /**
     * Appends without clearing, so a threshold left by setIgnoreAfterPosition or
     * setIgnoreBeforePosition stays in the list and becomes an ordinary ignored position.
     */
    public void addIgnorePosition(int position) {
        ignoreType = IgnoreType.NORMAL;
        ignorePositions.add(position);
    }

    //从position往后面的数据都忽略
    public void setIgnoreAfterPosition(int position) {
        ignoreType = IgnoreType.AFTER;
        ignorePositions.clear();
        ignorePositions.add(position);
    }

    public void setIgnoreBeforePosition(int position) {
        ignoreType = IgnoreType.BEFORE;
        ignorePositions.clear();
        ignorePositions.add(position);
    }

    public void clearIgnores() {
        ignoreType = IgnoreType.NONE;
        ignorePositions.clear();
    }


    /**
     * AFTER and BEFORE compare strictly, so the threshold position itself is never ignored, and
     * NONE ignores nothing. Ignoring only removes the bottom gap of full-span items, because
     * canDrawSpacing is its only caller.
     */
    private boolean isIgnorePosition(int position) {
        boolean isIgnore = false;
        switch (ignoreType) {
            case AFTER:
                isIgnore = ignorePositions.size() > 0 && position > ignorePositions.get(0);
                break;
            case BEFORE:
                isIgnore = ignorePositions.size() > 0 && position < ignorePositions.get(0);
                break;
            case NORMAL:
                isIgnore = ignorePositions != null && ignorePositions.contains(position);
                break;
            default:
                break;
        }
        return isIgnore;
    }

    private boolean canDrawSpacing(RecyclerView parent, View child) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int position = parent.getChildLayoutPosition(child);

        // True when there is no adapter or the layout position is outside the adapter's range;
        // such children never get a bottom gap.
        boolean isLastPosition = !(adapter != null && position < adapter.getItemCount());
        // Marks the final adapter item, which gets a bottom gap only if
        // isNeedLastSingleItemSpacing or includeEdge is set.
        boolean isOneItemNeedSpacing = (adapter == null || adapter.getItemCount() - 1 == position);
        //只有一个列表的情况下，最后一个item是否画边距
        if (isOneItemNeedSpacing) {
            return child.isShown() && !isLastPosition && !isIgnorePosition(position) && (isNeedLastSingleItemSpacing || includeEdge);
        } else {
            return child.isShown() && !isLastPosition && !isIgnorePosition(position);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call zeroes outRect, so any side not assigned below, such as top for rows after
        // the first, stays 0.
        super.getItemOffsets(outRect, view, parent, state);

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            throw new IllegalArgumentException("only support gridlayoutManager");
        }
        if (parent.getAdapter() == null) {
            throw new IllegalArgumentException("adapter is null");
        }
        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        int spanCount = gridLayoutManager.getSpanCount();
        int position = parent.getChildAdapterPosition(view); // item position
        int spanSize = gridLayoutManager.getSpanSizeLookup().getSpanSize(position);
        int spanIndex = gridLayoutManager.getSpanSizeLookup().getSpanIndex(position, spanCount);//第几列
        int spanGroup = gridLayoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount);//第几行
        // A full-span item fills a whole row, for example spanSize 3 with spanCount 3, and is
        // treated as both the first and the last column.
        boolean isFullSpan = spanSize % spanCount == 0;
        // With spacing 20 and three columns, column 0 gets left 20 and right 10, column 1 gets 10
        // and 10, and column 2 gets 10 and 20, so outer edges and inner gaps all come to 20.
        // isWithoutStartEnd turns the outer 20s into 0.
        if (includeEdge) {
            //left
            outRect.left = isFullSpan || spanIndex == 0 ? (isWithoutStartEnd ? 0 : spacing) : spacing / 2;
            //right
            outRect.right = isFullSpan || spanIndex == spanCount - 1 ? (isWithoutStartEnd ? 0 : spacing) : spacing / 2;
            //top
            if (spanGroup == 0) {
                // Only the first row gets a top gap; later rows are spaced by the bottom gap of
                // the row above.
                outRect.top = spacing;
            }
            drawBottomSpacing(outRect, parent, view, isFullSpan);
        } else {


            // For the same three columns without edges, column 0 gets left 0 and right 10, column
            // 1 gets 10 and 10, column 2 gets 10 and 0, and no row gets a top gap.
            outRect.left = spanIndex == 0 || isFullSpan ? 0 : spacing / 2;
            outRect.right = spanIndex == spanCount - 1 || isFullSpan ? 0 : spacing / 2;

            drawBottomSpacing(outRect, parent, view, isFullSpan);
        }
    }


    /**
     * Items narrower than a row always get a bottom gap; full-span items get one only when
     * canDrawSpacing allows it.
     */
    private void drawBottomSpacing(Rect outRect, RecyclerView parent, View view, boolean isFull) {
        if (isFull) {
            if (canDrawSpacing(parent, view)) {
                outRect.bottom = spacing;
            }
        } else {
            outRect.bottom = spacing;
        }
    }

    private enum IgnoreType {
        AFTER, BEFORE, NORMAL, NONE
    }
}
