/*
 * Applies offsets taken from a list indexed by layout position, so item n gets the left, top,
 * right and bottom of the nth Spacing. Views without a position, and positions past the end of the
 * list, get nothing set.
 */
package com.norrovel.sdk.libs.others;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MultiSpacingDecoration extends RecyclerView.ItemDecoration {
    private List<Spacing> spacings = new ArrayList<>();

    public void setSpacings(List<Spacing> spacings) {
        this.spacings.clear();
        this.spacings.addAll(spacings);
    }
    public void addSpacing(Spacing spacing){
        spacings.add(spacing);
    }
    public void clear(){
        spacings.clear();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // With three entries, items 0 to 2 are spaced, and items from 3 onward keep whatever
        // outRect already holds.
        if (spacings.size() > 0 && position < spacings.size()) {
            Spacing spacing = spacings.get(position);
            outRect.left = spacing.left;
            outRect.top = spacing.top;
            outRect.right = spacing.right;
            outRect.bottom = spacing.bottom;
        }
    }

    /**
     * A four-sided pixel offset for one item, fixed once constructed.
     */
    public static class Spacing {
        private int left;
        private int top;
        private int right;
        private int bottom;

        public Spacing(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
}
