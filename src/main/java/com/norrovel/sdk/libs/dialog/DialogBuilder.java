/*
 * Holds one adapter for one FragmentManager and, on each show, creates a new DexDialog around it
 * and hands it to DialogManger. Showing twice from one builder reuses the same adapter, whose weak
 * reference then points to the newer fragment.
 */
package com.norrovel.sdk.libs.dialog;

import androidx.fragment.app.FragmentManager;

public class DialogBuilder {

    private FragmentManager fragmentManager;
    private DialogManger dialogManger;

    DialogBuilder(DialogManger dialogManger, FragmentManager fragmentManager) {
        this.dialogManger = dialogManger;
        this.fragmentManager = fragmentManager;
    }

    private DexDialog.Adapter adapter;

    public DialogBuilder setAdapter(DexDialog.Adapter adapter) {
        this.adapter = adapter;
        return this;
    }

    /**
     * An existing tracked dialog with the same tag is dismissed and replaced by trackAndShow.
     */
    public void show(String tag) {
        // Both checks run before any fragment is created, so a failed call leaves the stack
        // unchanged.
        if (adapter == null)
            throw new IllegalArgumentException("Adapter shouldn't be null");
        if (fragmentManager == null)
            throw new IllegalArgumentException("FragmentManager shouldn't be null");
        DexDialog dexDialog = new DexDialog();
        dexDialog.setAdapter(adapter);
        dialogManger.trackAndShow(dexDialog, fragmentManager, tag);
    }

    public void showIfNotVisible(String tag) {
        if (adapter == null)
            throw new IllegalArgumentException("Adapter shouldn't be null");
        if (fragmentManager == null)
            throw new IllegalArgumentException("FragmentManager shouldn't be null");
        // Checks the tracked stack, not window visibility, so a dialog still tracked under this
        // tag blocks a new one.
        if (!dialogManger.contain(tag)) {
            DexDialog dexDialog = new DexDialog();
            dexDialog.setAdapter(adapter);
            dialogManger.trackAndShow(dexDialog, fragmentManager, tag);
        }
    }
}
