/*
 * A bottom sheet behavior that can be dragged only from chosen child views. Callers register view
 * ids with addCanDragElement. onInterceptTouchEvent hands a touch to the standard behavior only
 * when its raw screen point lies inside the visible on-screen rectangle of one of those views.
 * Nested scrolling is refused outright.
 */
package com.norrovel.sdk.libs.bottomsheet;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 指定区域的响应behavior
 */

public class CustomBottomSheetBehavior extends BottomSheetBehavior<FrameLayout> {
    private Rect globalRect = new Rect();
    /**
     * View ids are checked in insertion order; adding an id twice is ignored.
     */
    private final List<Integer> dragElements = new ArrayList<>();

    /**
     * Default constructor for instantiating BottomSheetBehaviors.
     */
    public CustomBottomSheetBehavior() {
    }

    /**
     * Default constructor for inflating BottomSheetBehaviors from layout.
     *
     * @param context The {@link Context}.
     * @param attrs   The {@link AttributeSet}.
     */
    public CustomBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCanDragElement(int res) {
        if (!dragElements.contains(res)) {
            dragElements.add(res);
        }
    }

    public void clearDragElements() {
        dragElements.clear();
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FrameLayout child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, FrameLayout child, MotionEvent event) {
        for (Integer id : dragElements) {
            View view = child.findViewById(id);
            if (view != null) {
                // Raw coordinates are screen-relative, matching getGlobalVisibleRect; a view with
                // no visible area yields false and is skipped. With an empty list, no touch is
                // intercepted.
                if (view.getGlobalVisibleRect(globalRect) && globalRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    return super.onInterceptTouchEvent(parent, child, event);
                }
            }
        }
        return false;
    }
}
