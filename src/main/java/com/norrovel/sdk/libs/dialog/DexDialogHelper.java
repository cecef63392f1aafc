/*
 * Static entry point over one lazily created DialogManger shared by every caller in the process.
 * The with methods choose a FragmentManager (an activity's support manager or a fragment's child
 * manager) and return a DialogBuilder bound to that shared manager. Removal and observer calls
 * forward to the same stack, so dialogs shown from different screens share one count.
 */
package com.norrovel.sdk.libs.dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class DexDialogHelper {
    private static volatile DexDialogHelper dexDialogHelper;
    private DialogManger dialogManger;

    DexDialogHelper(DialogManger dialogManger) {
        this.dialogManger = dialogManger;
    }

    /**
     * Double-checked locking on a volatile field, so at most one DialogManger is created even if
     * several threads call at once.
     */
    private static DexDialogHelper get() {
        if (dexDialogHelper == null) {
            synchronized (DexDialogHelper.class) {
                if (dexDialogHelper == null) {
                    dexDialogHelper = new DexDialogHelper(new DialogManger());
                }
            }
        }
        return dexDialogHelper;
    }

    private DialogManger getDialogManger() {
        return this.dialogManger;
    }

    public static DialogBuilder with(FragmentActivity activity) {
        return with(activity.getSupportFragmentManager());
    }

    public static DialogBuilder with(Fragment fragment) {
        return with(fragment.getChildFragmentManager());
    }

    public static DialogBuilder with(FragmentManager fragmentManager) {
        return get().getDialogManger().apply(fragmentManager);
    }

    //Internal API - used by DexDialog only
    static void removeDialog(DexDialog dialog) {
        get().getDialogManger().removeStack(dialog);
    }

    /**
     * Dismisses, allowing state loss, every tracked dialog whose tag equals this one, and notifies
     * observers even when none matched.
     */
    public static void removeDialog(String tag) {
        get().getDialogManger().removeStack(tag);
    }

    /**
     * Empties the whole shared stack, dismissing dialogs from every FragmentManager.
     */
    public static void removeAllDialog() {
        get().getDialogManger().removeAllStack();
    }

    public static void addStacksObserver(IDialogStackObserver observer) {
        get().getDialogManger().addStacksObserver(observer);
    }

    public static void removeStacksObserver(IDialogStackObserver observer) {
        get().getDialogManger().removeStacksObserver(observer);
    }

}
