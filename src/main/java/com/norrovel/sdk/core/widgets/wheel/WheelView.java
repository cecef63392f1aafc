/*
 * A vertical picker that draws adapter items around a centre row, offset by totalScrollY pixels
 * from initPosition. Drags change totalScrollY directly on the main thread. A fling schedules an
 * inertia task on the shared executor, and a release posts MSG_SMOOTH_SCROLL, whose handler starts
 * a snap task on that executor. When the snap lands, the main thread rebases initPosition on the
 * landing index with a zero offset and then calls the listener. At most one task is held in
 * future: each new one first goes through cancelFuture.
 */
package com.norrovel.sdk.core.widgets.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A wheel picker: shows the visible rows of its adapter around a filled centre row, follows drags,
 * flings with {@link InertiaTimerTask} and snaps to the nearest row, then reports that row to its
 * listener on the main thread.
 */
public class WheelView extends View {

    public enum DividerType {
        FILL
    }

    /**
     * Which corners of the centre row's fill are round, so wheels side by side form one shape.
     */
    public enum FillRoundType {
        NONE, START, END, ALL
    }

    /**
     * These codes are package-visible so classes in this package can post them to getHandler().
     * One code redraws the wheel and the other starts a snap.
     */
    static final int MSG_INVALIDATE = 1000;
    static final int MSG_SMOOTH_SCROLL = 2000;
    /**
     * One daemon thread is shared by every wheel and runs all scroll tasks. Tasks of different
     * wheels therefore queue behind each other, and the thread never keeps the process alive.
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "WheelView");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * This handler is bound to the main looper, so messages sent from the executor thread redraw
     * and snap on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INVALIDATE) {
                invalidate();
            } else if (msg.what == MSG_SMOOTH_SCROLL) {
                smoothScroll();
            }
        }
    };
    private final GestureDetector gestureDetector;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path fillPath = new Path();
    private final RectF fillRect = new RectF();

    /**
     * The running inertia or snap task, or null when the wheel is idle.
     */
    private ScheduledFuture<?> future;
    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean loop;
    private boolean alphaGradient;
    /**
     * By default the wheel shows seven rows, each twice the text size high.
     */
    private int itemsVisibleCount = 7;
    private float lineSpacingMultiplier = 2F;
    private DividerType dividerType = DividerType.FILL;
    private FillRoundType fillRoundType = FillRoundType.NONE;
    /**
     * Pixel offset from initPosition; a positive value moves toward later items. It is volatile
     * because the executor thread writes it while the main thread reads it in onDraw and
     * onTouchEvent.
     */
    private volatile float totalScrollY;
    private int initPosition;
    /**
     * The Y of the previous touch event, used to turn each move into a delta.
     */
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        fillPaint.setColor(0x1F000000);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                cancelFuture();
                // This replaces any running task. The inertia task runs at once and then every 5
                // ms, with the fling's vertical velocity.
                future = EXECUTOR.scheduleWithFixedDelay(new InertiaTimerTask(WheelView.this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
                return true;
            }
        });
    }

    public boolean isScrolling() {
        // A fixed-delay task only ends when it is cancelled, so this stays true until cancelFuture
        // runs.
        return future != null && !future.isDone();
    }

    public void setCyclic(boolean cyclic) {
        loop = cyclic;
        invalidate();
    }

    public boolean isLoop() {
        return loop;
    }

    /**
     * Shows the item at once, without calling the listener.
     */
    public void setCurrentItem(int currentItem) {
        cancelFuture();
        // Cancels any scroll and rebases: the given item becomes the centre with a zero offset.
        initPosition = currentItem;
        totalScrollY = 0;
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setAlphaGradient(boolean alphaGradient) {
        this.alphaGradient = alphaGradient;
    }

    public void setItemsVisibleCount(int itemsVisibleCount) {
        this.itemsVisibleCount = itemsVisibleCount;
        // The measured height is the row count times the row height, so the layout must be redone.
        requestLayout();
    }

    /**
     * @param size the text size in pixels
     */
    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        requestLayout();
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType;
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        // The row height changes, and the measured height with it.
        requestLayout();
    }

    public void setFillRoundType(FillRoundType fillRoundType) {
        this.fillRoundType = fillRoundType;
    }

    public void cancelFuture() {
        if (future != null && !future.isDone()) {
            // cancel(true) also interrupts the executor thread if the task is in the middle of a
            // run.
            future.cancel(true);
        }
        // The field is cleared even when the task is already done, so isScrolling reads false
        // afterwards.
        future = null;
    }

    /**
     * The handler the timer tasks post their redraw and snap messages to.
     */
    @Override
    public Handler getHandler() {
        return handler;
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    public int getInitPosition() {
        return initPosition;
    }

    public float getItemHeight() {
        // The row height in pixels. For example, 48 px text times 2 gives 96 px.
        return textPaint.getTextSize() * lineSpacingMultiplier;
    }

    public int getItemsCount() {
        return adapter != null ? adapter.getItemsCount() : 0;
    }

    /**
     * The index a scroll offset lands on: wrapped round when cyclic, else kept within the items.
     */
    private int indexAt(float scrollY) {
        int count = getItemsCount();
        int index = initPosition + Math.round(scrollY / getItemHeight());
        // Only selectCurrentItem calls this, after checking the count is nonzero, because a cyclic
        // count of 0 would divide by zero. With 10 items, initPosition 8, a 96 px row and scrollY
        // 300, 3.125 rounds to 3, giving 11. Cyclic mode wraps that to 1; otherwise it clamps to
        // 9.
        return loop ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
    }

    /**
     * Moves to the nearest row in small steps, then reports it.
     */
    private void smoothScroll() {
        // This runs on the main thread through MSG_SMOOTH_SCROLL and stops any inertia task first.
        cancelFuture();
        final float itemHeight = getItemHeight();
        // The target is the offset rounded to a whole row. With a 96 px row and offset 150, 1.56
        // rounds to 2, so the target is 192.
        final float target = Math.round(totalScrollY / itemHeight) * itemHeight;
        future = EXECUTOR.scheduleWithFixedDelay(new Runnable() {
            private boolean arrived;

            @Override
            public void run() {
                // The task keeps being scheduled until the posted runnable cancels it, and this
                // flag stops it from moving or posting again in the meantime.
                if (arrived) {
                    return;
                }
                float remaining = target - totalScrollY;
                // Within 1 px the offset lands exactly on the target. Cancelling and selection are
                // then handed to the main thread.
                if (Math.abs(remaining) <= 1F) {
                    totalScrollY = target;
                    arrived = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cancelFuture();
                            selectCurrentItem();
                        }
                    });
                } else {
                    // Far from the target it moves a fifth of the gap per 10 ms tick, easing out.
                    // At 150 toward 192 that is a step of 8.4, then 6.72, and so on. Within 10 px
                    // it moves 1 px per tick.
                    totalScrollY += Math.abs(remaining) > 10F ? remaining * 0.2F : Math.signum(remaining);
                }
                handler.sendEmptyMessage(MSG_INVALIDATE);
            }
        }, 0, 10, TimeUnit.MILLISECONDS);
    }

    private void selectCurrentItem() {
        if (getItemsCount() == 0) {
            return;
        }
        int index = indexAt(totalScrollY);
        // Rebasing first means totalScrollY is back at 0 before the listener sees the index.
        setCurrentItem(index);
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(index);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The wheel consumes touches even when empty. When the detector handles an event, such as
        // a fling on release, the switch is skipped, so that release posts no snap here.
        if (getItemsCount() == 0 || gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up lowers the Y, which raises the offset toward later items.
                float scrollY = totalScrollY + lastY - event.getY();
                lastY = event.getY();
                if (!loop) {
                    // Without looping, a drag may overshoot the first or last item by a quarter
                    // row, and the snap then pulls it back. With initPosition 2 and a 96 px row,
                    // the top limit is -2.25 × 96 = -216.
                    float top = (-initPosition - 0.25F) * getItemHeight();
                    float bottom = (getItemsCount() - 1 - initPosition + 0.25F) * getItemHeight();
                    scrollY = Math.max(top, Math.min(bottom, scrollY));
                }
                totalScrollY = scrollY;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel always starts a snap, even when the finger did not move.
                handler.sendEmptyMessage(MSG_SMOOTH_SCROLL);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wheel asks to be exactly the visible rows tall, for example 7 × 96 = 672, but
        // resolveSize lets the parent's spec limit that.
        int height = (int) (getItemHeight() * itemsVisibleCount);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2F;
        if (dividerType == DividerType.FILL) {
            float radius = itemHeight / 4F;
            // The radii array holds x,y pairs for top-left, top-right, bottom-right and
            // bottom-left. Start rounds the left corners and end the right ones.
            float start = fillRoundType == FillRoundType.START || fillRoundType == FillRoundType.ALL ? radius : 0F;
            float end = fillRoundType == FillRoundType.END || fillRoundType == FillRoundType.ALL ? radius : 0F;
            fillRect.set(0, centerY - itemHeight / 2F, getWidth(), centerY + itemHeight / 2F);
            fillPath.reset();
            fillPath.addRoundRect(fillRect, new float[]{start, start, end, end, end, end, start, start}, Path.Direction.CW);
            canvas.drawPath(fillPath, fillPaint);
        }
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // The offset is split into whole rows and a remainder. For 150 with a 96 px row, change is
        // 1 and offset is 54. Floor keeps the remainder positive for negative offsets: -30 gives
        // -1 and 66.
        int change = (int) Math.floor(totalScrollY / itemHeight);
        float offset = totalScrollY - change * itemHeight;
        int half = itemsVisibleCount / 2;
        // This shifts from the row's centre line to the text baseline, so the glyphs sit
        // vertically centred on y.
        float baseline = -(textPaint.ascent() + textPaint.descent()) / 2F;
        // One extra row is drawn past each edge so rows sliding in are partly visible. With 7
        // visible rows, i runs from -4 to 4.
        for (int i = -half - 1; i <= half + 1; i++) {
            int index = initPosition + change + i;
            if (loop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight - offset;
            // Alpha fades from full at the centre to 0 at half+1 rows away. With half 3, a row 2
            // rows out has distance 0.5, giving alpha 127.
            float distance = Math.min(1F, Math.abs(y - centerY) / ((half + 1) * itemHeight));
            textPaint.setAlpha(alphaGradient ? (int) (255 * (1F - distance)) : 255);
            canvas.drawText(getItemText(adapter.getItem(index)), getWidth() / 2F, y + baseline, textPaint);
        }
    }

    private static String getItemText(Object item) {
        // Items that implement IPickerViewData supply their own text, and null items draw as an
        // empty string.
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return item != null ? item.toString() : "";
    }
}
