/*
 * Drives a fling on a WheelView as a repeating timer task. Each run moves the view's total scroll
 * offset by a hundredth of the current speed and lowers the speed by 20 toward zero. The starting
 * speed is clamped to ±2000. In non-looping mode the offset is stopped at the first or last item
 * and the speed is reset to 40 in the opposite direction. Once the speed is 20 or less, the task
 * calls the view's cancelFuture and posts a smooth-scroll message, leaving the final settling to
 * the view's handler.
 */
package com.norrovel.sdk.core.widgets.wheel;

import java.util.TimerTask;

public final class InertiaTimerTask extends TimerTask {
    private float mFirstVelocityY;
    private float mCurrentVelocityY;
    private final WheelView mWheelView;

    public InertiaTimerTask(WheelView wheelView, float initialVelocityY) {
        super();
        this.mWheelView = wheelView;
        this.mFirstVelocityY = initialVelocityY;
        // Integer.MAX_VALUE marks the speed as not yet set; the first run derives it from the
        // initial velocity.
        this.mCurrentVelocityY = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (mCurrentVelocityY == Integer.MAX_VALUE) {
            if (Math.abs(mFirstVelocityY) > 2000F) {
                if (mFirstVelocityY > 0.0F) {
                    mCurrentVelocityY = 2000F;
                } else {
                    mCurrentVelocityY = -2000F;
                }
            } else {
                mCurrentVelocityY = mFirstVelocityY;
            }
        }
        // Once the speed falls to 20 or below, the future is cancelled and a smooth scroll is
        // asked for instead of another scroll step.
        if (Math.abs(mCurrentVelocityY) >= 0.0F && Math.abs(mCurrentVelocityY) <= 20F) {
            mWheelView.cancelFuture();
            mWheelView.getHandler().sendEmptyMessage(WheelView.MSG_SMOOTH_SCROLL);
            return;
        }
        // Example: a speed of 2000 lowers the offset by 20 this tick. The cast truncates toward
        // zero, so speeds between -100 and 100 move nothing.
        int y = (int) (mCurrentVelocityY / 100F);
        mWheelView.setTotalScrollY(mWheelView.getTotalScrollY() - y);
        if (!mWheelView.isLoop()) {
            float top = -mWheelView.getInitPosition() * mWheelView.getItemHeight();
            float bottom = (mWheelView.getItemsCount() - 1 - mWheelView.getInitPosition()) * mWheelView.getItemHeight();
            if (mWheelView.getTotalScrollY() - (mWheelView.getItemHeight() * 0.25D) < top) {
                top = mWheelView.getTotalScrollY() + y;
            } else if (mWheelView.getTotalScrollY() + (mWheelView.getItemHeight() * 0.25D) > bottom) {
                bottom = mWheelView.getTotalScrollY() + y;
            }
            if (mWheelView.getTotalScrollY() <= top) {
                mCurrentVelocityY = 40F;
                mWheelView.setTotalScrollY((int) top);

            } else if (mWheelView.getTotalScrollY() >= bottom) {
                mWheelView.setTotalScrollY((int) bottom);
                mCurrentVelocityY = -40F;
            }
        }
        if (mCurrentVelocityY < 0.0F) {
            mCurrentVelocityY = mCurrentVelocityY + 20F;
        } else {
            mCurrentVelocityY = mCurrentVelocityY - 20F;
        }
        // Asks the view to redraw at the new offset.
        mWheelView.getHandler().sendEmptyMessage(WheelView.MSG_INVALIDATE);
    }
}
