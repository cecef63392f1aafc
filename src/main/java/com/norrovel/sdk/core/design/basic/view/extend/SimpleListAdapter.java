/*
 * Base RecyclerView adapter that owns a nullable list of items and keeps RecyclerView notified as
 * items are set, appended, inserted, removed or replaced. A null list counts as empty everywhere,
 * and the append methods create a list when needed. The RecyclerView stored in
 * onAttachedToRecyclerView supplies the context for the resource helpers, which return 0 or null
 * until then. When given a Lifecycle, the adapter registers itself as an observer after a delay so
 * subclasses can react to resume, pause and destroy.
 */
package com.norrovel.sdk.core.design.basic.view.extend;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.os.HandlerCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.norrovel.sdk.libs.utils.CommonUtils;
import com.norrovel.sdk.libs.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleListAdapter<Data> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LifecycleObserver {
    private List<Data> dataList;
    private RecyclerView recyclerView;
    /**
     * Null when built with the no-argument constructor, and isActive then always returns false.
     */
    private Lifecycle lifecycle;

    public SimpleListAdapter() {
    }

    public SimpleListAdapter(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        // Registration is posted 200 ms later on the calling thread's looper, so lifecycle events
        // before then are not delivered; the constructor must run on a thread that has a Looper.
        HandlerCompat.createAsync(Looper.myLooper())
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lifecycle.addObserver(SimpleListAdapter.this);
                    }
                }, 200);

    }

    public final Lifecycle getLifecycle() {
        return lifecycle;
    }

    public final boolean isActive() {
        return lifecycle != null && lifecycle.getCurrentState() == Lifecycle.State.RESUMED;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
    }

    /**
     * Replaces the RecyclerView's adapter when it already has a different one.
     *
     * @param adapter set a new adapter
     */
    protected final void attachAdapterToRecycleView(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        // Does nothing until the adapter is attached, and also when the RecyclerView has no
        // adapter yet; only a different adapter replaces the current one.
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            RecyclerView.Adapter adapterRecycleView = recyclerView.getAdapter();
            if (adapterRecycleView != null) {
                if (!adapterRecycleView.equals(adapter)) {
                    recyclerView.setAdapter(adapter);
                }
            }
        }
    }

    protected boolean isAllowSwipe() {
        return false;
    }

    /**
     * Keeps the caller's list itself, so later appends change that list.
     */
    public void setData(List<Data> data) {
        dataList = data;
        notifyDataSetChanged();
    }

    public void appendData(List<Data> data) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        int sizeOrigin = dataList.size();
        dataList.addAll(data);
        // Notifies only the new range: with 5 items and 3 appended, items 5 to 7 are reported as
        // inserted.
        notifyItemRangeInserted(sizeOrigin, dataList.size() - sizeOrigin);
    }

    public void appendData(int position, List<Data> data) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.addAll(position, data);
        // position must be between 0 and the current size, or addAll throws before any
        // notification.
        notifyItemRangeInserted(position, data.size());
    }

    /**
     * position indexes the list while start is the adapter position notified, so the two may
     * differ; every item from start to the end is rebound, e.g. 10 items after the insert and
     * start 3 rebinds 7.
     */
    public void appendData(int start, int position, Data data) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.add(position, data);
        notifyItemInserted(start);
        notifyItemRangeChanged(start, getItemCount() - start);
    }

    public void insertData(int start, int position, Data data) {
        // Unlike appendData, this ignores a null list or an out-of-range position, and inserting
        // into an empty list triggers a full refresh instead of item animations.
        if (dataList != null && position >= 0 && position <= dataList.size()) {
            boolean isFirst = dataList.size() == 0;
            dataList.add(position, data);
            if (isFirst) {
                notifyDataSetChanged();
            } else {
                notifyItemInserted(start);
                notifyItemRangeChanged(start, getItemCount() - start);
            }
        }
    }

    public void removeData(Data dataDelete) {
        // Removes the first equal item, using the same index as both list position and adapter
        // position.
        int position = findDataPosition(dataDelete);
        if (position >= 0) {
            removeData(position, position);
        }
    }

    public void removeData(int start, int position) {
        if (dataList != null) {
            // Out-of-range positions are ignored; after removal every item from start on is
            // rebound so position-based bindings stay correct.
            if (position < dataList.size() && position >= 0) {
                dataList.remove(position);
                notifyItemRemoved(start);
                notifyItemRangeChanged(start, getItemCount() - start);
            }
        }
    }

    public void replaceData(int position, Data newData) {
        if (dataList != null) {
            if (position < dataList.size() && position >= 0) {
                dataList.set(position, newData);
                notifyItemChanged(position);
            }
        }
    }

    public void clear() {
        // Drops the list reference rather than emptying it, so a list given to setData is left
        // unchanged.
        dataList = null;
        notifyDataSetChanged();
    }

    public final List<Data> getDataList() {
        return dataList;
    }

    public final int getDataSize() {
        return dataList != null ? dataList.size() : 0;
    }

    public boolean isEmpty() {
        return dataList == null || dataList.size() == 0;
    }

    public int findDataPosition(Data dataFind) {
        // Returns -1 for a null or empty list, or when no equal item exists.
        if (dataList != null && dataList.size() > 0) {
            return dataList.indexOf(dataFind);
        }
        return -1;
    }

    public Data findDataByPosition(int position) {
        if (position >= 0 && dataList != null && dataList.size() > position) {
            return dataList.get(position);
        }
        return null;
    }

    public final RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public int getMeasuredWidth() {
        RecyclerView recyclerView = getRecyclerView();
        return recyclerView != null ? recyclerView.getMeasuredWidth() : 0;
    }

    public final int getMeasuredHeight() {
        RecyclerView recyclerView = getRecyclerView();
        return recyclerView != null ? recyclerView.getMeasuredHeight() : 0;
    }

    public final void post(Runnable runnable) {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            recyclerView.post(runnable);
        }
    }

    public final Context getContext() {
        return recyclerView != null ? recyclerView.getContext() : null;
    }

    public final int getPixel(int dimenId) {
        Context context = getContext();
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                // The int cast truncates toward zero, e.g. 12.7 px gives 12.
                return (int) resources.getDimension(dimenId);
            }
        }
        return 0;
    }

    public final String getString(int resId) {
        return StringUtils.getString(resId);
    }

    public final int getColor(int colorId) {
        Context context = getContext();
        if (context != null) {
            return ContextCompat.getColor(context, colorId);
        }
        return 0;
    }

    public final int getAttrColor(int colorAttrId) {
        Context context = getContext();
        if (context != null) {
            return CommonUtils.getColorFromAttr(context, colorAttrId);
        }
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;

        // Turning off change animations makes notifyItemChanged rebind in place without the
        // default cross-fade.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }
}
