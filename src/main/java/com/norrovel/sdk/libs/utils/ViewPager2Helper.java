/*
 * Static helpers that tune ViewPager2 behaviour: animated page changes driven by a fake drag,
 * syncing a BottomNavigationView with the selected page, raising the touch slop through
 * reflection, disabling scrolling, fitting the pager height to the shown page, and letting
 * neighbouring pages show at the edges. Several helpers reach the pager's internal RecyclerView as
 * its first child. The only shared state is the offset kept by the setCurrentItem animation.
 */
package com.norrovel.sdk.libs.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.reflect.Field;

public class ViewPager2Helper {

    /**
     * Holds the last animated offset seen by the update listener in setCurrentItem. It is reset to
     * 0 on each call so every frame drags only by the change since the previous frame.
     */
    private static int previousValue;

    public static void setCurrentItem(final ViewPager2 pager, int item, long duration) {
        // On API 23 and lower, the pager's own setCurrentItem is used and duration is ignored.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            pager.setCurrentItem(item);
        } else {
            previousValue = 0;
            int currentItem = pager.getCurrentItem();
            int pageWidth = pager.getWidth();
            // The pager moves one pager width per page. Going from page 1 to page 3 on a
            // 1080-pixel-wide pager animates from 0 to 2160; a negative value moves backwards.
            int numFramesAhead = item - currentItem;
            int totalDistanceToScroll = pageWidth * numFramesAhead;

            ValueAnimator animator = ValueAnimator.ofInt(0, totalDistanceToScroll);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int nextValue = (int) valueAnimator.getAnimatedValue();
                    // Only the increment is applied: frames at 500 then 800 drag by 300 pixels.
                    // The sign is flipped because a fake drag offset follows the finger, so moving
                    // forward needs a negative offset.
                    float scrollDistance = nextValue - previousValue;
                    pager.fakeDragBy(-scrollDistance);
                    previousValue = nextValue;
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // fakeDragBy only takes effect between beginFakeDrag and endFakeDrag, so the
                    // drag must begin at animation start and end at animation end.
                    pager.beginFakeDrag();
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    pager.endFakeDrag();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(duration);
            animator.start();
        }

    }

    /**
     * Selecting page n selects the n-th menu item, so the menu needs at least as many items as the
     * pager has pages. Only the pager-to-menu direction is wired here.
     */
    public static void bind(final BottomNavigationView bottomNavigationView, final ViewPager2 viewPager) {
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {
                int menuItem = bottomNavigationView.getMenu().getItem(position).getItemId();
                bottomNavigationView.setSelectedItemId(menuItem);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 降低ViewPager2对触摸的灵敏度
     */
    public static void reduceDragSensitivity(ViewPager2 pager2) {
        // The RecyclerView's touch slop is multiplied by 4 through private fields, so a slop of 16
        // pixels becomes 64 and a drag must travel further before paging starts. Each further call
        // multiplies again, turning 64 into 256. If a field is missing or inaccessible, the
        // exception is swallowed and the slop keeps its current value.
        int slopMultiplier = 4;
        try {
            // find the internal recyclerview
            Field recyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
            recyclerViewField.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) recyclerViewField.get(pager2);

            // get the current one
            Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);
            int currentSlop = (int) touchSlopField.get(recyclerView);

            // increase it
            touchSlopField.set(recyclerView, currentSlop * slopMultiplier);
        } catch (Exception e) {
            //do nothing
        }
    }

    /**
     * 禁止ViewPager2触摸与滑动
     */
    public static void disableScroll(ViewPager2 pager2) {
        // User swiping, nested scrolling on the pager and its inner RecyclerView, and the
        // overscroll glow are all turned off; code can still change pages with setCurrentItem.
        pager2.setUserInputEnabled(false);
        pager2.setNestedScrollingEnabled(false);
        // ViewPager2 keeps its RecyclerView as child 0; the null check covers a pager without
        // children.
        RecyclerView recyclerView = (RecyclerView) pager2.getChildAt(0);
        if (recyclerView != null) {
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    // 使ViewPager2的高度自适应子View高度
    public static void autoFitChildHeight(ViewPager2 viewPager) {
        RecyclerView.Adapter<?> adapter = viewPager.getAdapter();
        RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
        // The adapter must be set before this call, otherwise no callback is registered and the
        // height never adapts.
        if (adapter != null) {
            // 设置最大预加载数为Adapter的Item数，以保证ChildView都能正常随内容自适应
            viewPager.setOffscreenPageLimit(Math.max(1, adapter.getItemCount()));
            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    updatePagerHeightForChild(recyclerView.getChildAt(position), viewPager);
                }

                private void updatePagerHeightForChild(View view, ViewPager2 pager) {
                    if (view == null) {
                        return;
                    }
                    // Posting defers measuring until the page has been laid out and has a width.
                    // The page is measured at that exact width with unbounded height to get its
                    // natural height, and layout params are reassigned only when that height
                    // differs from the pager's.
                    view.post(() -> {
                        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        if (pager.getLayoutParams().height != view.getMeasuredHeight()) {
                            ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
                            layoutParams.height = view.getMeasuredHeight();
                            pager.setLayoutParams(layoutParams);
                        }
                    });
                }
            });
        }
    }

    /**
     * 一组ViewPager2多页面滑动样式
     */
    public static void bindMultiPageAtOneGroup(ViewPager2 viewPager, int pageMargin) {
        // Pages are inset by pageMargin at both ends of the scroll axis with clipping off, so
        // neighbouring pages show in the padding. The transformer adds half the margin between
        // pages: 40 gives 40 pixels of padding and a 20-pixel gap, and an odd 41 gives 20 by
        // integer division.
        viewPager.setPageTransformer(new MarginPageTransformer(pageMargin / 2));
        RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
        if (recyclerView != null) {
            recyclerView.setClipToPadding(false);
            if (viewPager.getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL) {
                recyclerView.setPadding(pageMargin, 0, pageMargin, 0);
            } else {
                recyclerView.setPadding(0, pageMargin, 0, pageMargin);
            }
        }
    }

}
