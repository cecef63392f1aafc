/*
 * Base ViewPager2 adapter that keeps a presenter, the FragmentManager matching its host, and a
 * list of page data whose size is the page count. The constructor used decides which manager is
 * stored: a fragment's child manager, an activity's support manager, or the one passed in.
 * Subclasses build the pages, and getCurrentItem looks up a live page by its tag in that stored
 * manager.
 */
package com.norrovel.sdk.core.design.basic.view.extend;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.norrovel.sdk.core.design.basic.presenters.extend.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public abstract class LazyFragmentStateAdapter<Presenter extends BasePresenter, Data>
        extends FragmentStateAdapter {
    private Presenter presenter;
    private FragmentManager fragmentManager;
    private List<Data> data = new ArrayList<>();

    public LazyFragmentStateAdapter(@NonNull Fragment fragment, Presenter presenter) {
        super(fragment);
        this.presenter = presenter;
        fragmentManager = fragment.getChildFragmentManager();
    }

    public LazyFragmentStateAdapter(@NonNull FragmentActivity fragmentActivity, Presenter presenter) {
        super(fragmentActivity);
        this.presenter = presenter;
        fragmentManager = fragmentActivity.getSupportFragmentManager();
    }

    public LazyFragmentStateAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, Presenter presenter) {
        super(fragmentManager, lifecycle);
        this.presenter = presenter;
        this.fragmentManager = fragmentManager;
    }

    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Swaps the list reference without notifying, so the caller must refresh the adapter; passing
     * null makes getItemCount return 0.
     */
    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Adds to the current list in place, so a list given to setData is changed too, then refreshes
     * every page; the current list must not be null here.
     */
    public void appendData(List<Data> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public List<Data> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public Data findDataByPosition(int position) {
        // A position at or past the end gives null, e.g. size 3 and position 3.
        if (data != null && data.size() > position) {
            return data.get(position);
        }
        return null;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }
    public Fragment getCurrentItem(int position){
        return fragmentManager.findFragmentByTag("f"+position);
    }
}
