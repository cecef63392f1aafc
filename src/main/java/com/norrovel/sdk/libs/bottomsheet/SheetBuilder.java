/*
 * Collects an adapter, an optional observer and an initial behavior state through chained setters.
 * show then checks them, creates a new DexBottomSheetDialogFragment, passes the three values into
 * it, and hands it to the manager together with the fragment manager and tag.
 */
package com.norrovel.sdk.libs.bottomsheet;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class SheetBuilder {

    private DexBottomSheetDialogFragment.Adapter adapter;
    private FragmentManager fragmentManager;
    private DexBottomSheetDialogFragment.ISheetObserver sheetObserver;
    /**
     * Passed straight to BottomSheetBehavior.setState on the new sheet.
     */
    private int state = BottomSheetBehavior.STATE_COLLAPSED;
    private BottomSheetManger bottomSheetManger;

    SheetBuilder(BottomSheetManger bottomSheetManger, FragmentManager fragmentManager) {
        this.bottomSheetManger = bottomSheetManger;
        this.fragmentManager = fragmentManager;
    }

    public SheetBuilder setAdapter(DexBottomSheetDialogFragment.Adapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public SheetBuilder bind(DexBottomSheetDialogFragment.ISheetObserver observer) {
        this.sheetObserver = observer;
        return this;
    }

    public SheetBuilder setState(int state) {
        this.state = state;
        return this;
    }

    /**
     * Each call creates a new fragment from the values set so far; a null adapter or fragment
     * manager throws IllegalArgumentException before any fragment is created.
     */
    public void show(String tag) {
        if (adapter == null) {
            throw new IllegalArgumentException("Adapter shouldn't be null");
        }
        if (fragmentManager == null) {
            throw new IllegalArgumentException("FragmentManager shouldn't be null");
        }
        DexBottomSheetDialogFragment dialog = new DexBottomSheetDialogFragment();
        dialog.setAdapter(adapter);
        // The state goes onto the behavior built in the fragment's constructor, before any view
        // exists.
        dialog.setState(state);
        dialog.bind(sheetObserver);
        bottomSheetManger.trackAndShow(dialog, fragmentManager, tag);
    }
}
