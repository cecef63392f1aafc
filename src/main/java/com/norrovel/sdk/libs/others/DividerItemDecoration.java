/*
 * RecyclerView decoration for a LinearLayoutManager that reserves space for a divider after each
 * item and draws it there, to the right in horizontal lists and below in vertical ones.
 * getItemOffsets reads the orientation from the layout manager and stores it, and onDraw branches
 * on the value last stored there. canDrawDivider decides per item by combining visibility, adapter
 * range, the last-item option and the current ignore mode: a list of positions, everything after
 * one position, or everything before it.
 */
package com.norrovel.sdk.libs.others;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "DividerItem";
    /**
     * Theme attribute read by the Context constructor to get the platform list divider.
     */
    private final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;
    private int mOrientation;
    private boolean isLastNeed = false;
    private enum IgnoreType {
        AFTER,BEFORE,NORMAL,NONE
    }
    private  IgnoreType ignoreType = IgnoreType.NONE;

    public void setLastDivider(boolean isNeed){
        this.isLastNeed = isNeed;
    }
    /**
     * AFTER and BEFORE modes read only the first entry; NORMAL checks the whole list.
     */
    private List<Integer> ignorePositions = new ArrayList<>();
    public void setIgnorePositions(List<Integer> positions){
        this.ignoreType = IgnoreType.NORMAL;
        this.ignorePositions.clear();
        this.ignorePositions.addAll(positions);
    }

    /**
     * The list is kept while the mode switches to NORMAL, so after setIgnoreAfterPosition(3) a
     * call with 7 ignores exactly positions 3 and 7.
     */
    public void addIgnorePosition(int position){
        this.ignoreType = IgnoreType.NORMAL;
        this.ignorePositions.add(position);
    }

    public void setIgnoreAfterPosition( int position){
        this.ignoreType = IgnoreType.AFTER;
        this.ignorePositions.clear();
        this.ignorePositions.add(position);
    }

    public void setIgnoreBeforePosition( int position){
        this.ignoreType = IgnoreType.BEFORE;
        this.ignorePositions.clear();
        this.ignorePositions.add(position);
    }

    public void clearIgnores(){
        this.ignoreType = IgnoreType.NONE;
        this.ignorePositions.clear();
    }

    private boolean isIgnorePosition(int position){

        switch (ignoreType){
            // Both bounds are exclusive: with 3 stored, AFTER ignores 4 onward and BEFORE ignores
            // 0 to 2, while 3 keeps its divider either way.
            case AFTER: return ignorePositions.size()>0 && position > ignorePositions.get(0);
            case BEFORE: return  ignorePositions.size()>0&& position < ignorePositions.get(0) ;
            case  NORMAL: return ignorePositions!=null && ignorePositions.contains(position);

        }
        return false;
    }

    /**
     * Default divider will be used
     */
    public DividerItemDecoration(Context context) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        // Null when the theme lacks the attribute; only a warning is logged.
        mDivider = styledAttributes.getDrawable(0);
        if(mDivider == null){
            Log.w(TAG, "@android:attr/listDivider was not set in the theme used for this " +
                    "DividerItemDecoration. Please set that attribute all call setDrawable()");
        }
        styledAttributes.recycle();
    }

    /**
     * Custom divider will be used
     */
    public DividerItemDecoration(Drawable divider) {
        mDivider = divider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if(mOrientation == LinearLayoutManager.HORIZONTAL){
            drawHorizontalDividers(c, parent);
        }else if(mOrientation == LinearLayoutManager.VERTICAL){
            drawVerticalDividers(c, parent);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The cast needs a LinearLayoutManager or a subclass; any other layout manager throws
        // ClassCastException.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();

        mOrientation = layoutManager.getOrientation();

        //该项不需要分割线
        if (!canDrawDivider(parent,view)) {
            // outRect stays zero from the superclass, so an item without a divider gets no extra
            // space.
            return ;
        }

        if(mOrientation == LinearLayoutManager.HORIZONTAL){
            // The gap equals the drawable's intrinsic size, the same extent the draw methods fill.
            outRect.right = mDivider.getIntrinsicWidth();
        }else if(mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.bottom = mDivider.getIntrinsicHeight();
        }
    }

    private boolean canDrawDivider(RecyclerView parent, View view){
        RecyclerView.Adapter adapter = parent.getAdapter();
        int position = parent.getChildLayoutPosition(view);
        boolean isEmpty = adapter == null ;
        boolean isOutOfRange = !isEmpty && position >= adapter.getItemCount() ;
        // For example with 5 items and isLastNeed false, positions 0 to 3 get dividers and 4 does
        // not; an unshown view, an ignored position or a missing adapter gets none.
        boolean isLastOne = adapter == null || adapter.getItemCount()-1 ==position;
        return view.isShown() && !isIgnorePosition(position) && !isEmpty && !isOutOfRange && (!isLastOne || isLastNeed);
    }

    /** Draw a divider to the right of each child */
    private void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        int top, bottom;

        // The divider spans the parent's height inside its vertical padding.
        top = parent.getPaddingTop();
        bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();

        int left ;
        int right;
        View child;

        RecyclerView.LayoutParams params;

        for (int i = 0; i < childCount; i++) {
            child = parent.getChildAt(i);
            // The same per-item check as getItemOffsets, so a divider is drawn only where space
            // was reserved.
            if (!canDrawDivider(parent, child)) continue;
            params =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just past the child's right margin, inside the space reserved by
            // getItemOffsets.
            left = child.getRight() + params.rightMargin;
            right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /** Draw a divider below each child */
    private void drawVerticalDividers(Canvas c, RecyclerView parent) {
        int left, right;

        // The divider spans the parent's width inside its horizontal padding.
        left = parent.getPaddingLeft();
        right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        int top;
        int bottom;
        View child;
        RecyclerView.LayoutParams params;
        for (int i = 0; i < childCount; i++) {
            child = parent.getChildAt(i);
            if(!canDrawDivider(parent,child)) continue;
            params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just below the child's bottom margin and is as tall as the drawable's
            // intrinsic height.
            top = child.getBottom() + params.bottomMargin;
            bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
