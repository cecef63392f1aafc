/*
 * Holds one lazily created BottomSheetManger behind static entry points: with starts a
 * SheetBuilder for a fragment manager, and removeDialog, called from the fragment's onDestroy,
 * removes a finished sheet from that manager.
 */
package com.norrovel.sdk.libs.bottomsheet;

import androidx.fragment.app.FragmentManager;

public class DexBottomSheetHelper {

    private static volatile DexBottomSheetHelper bottomSheetHelper;

    private BottomSheetManger bottomSheetManger;

    DexBottomSheetHelper(BottomSheetManger bottomSheetManger) {
        this.bottomSheetManger = bottomSheetManger;
    }

    /**
     * Double-checked locking on the volatile field creates the instance only once, even when the
     * first calls run concurrently.
     */
    private static DexBottomSheetHelper get() {
        if (bottomSheetHelper == null) {
            synchronized (DexBottomSheetHelper.class) {
                if (bottomSheetHelper == null) {
                    bottomSheetHelper = new DexBottomSheetHelper(new BottomSheetManger());
                }
            }
        }
        return bottomSheetHelper;
    }

    private BottomSheetManger getManger() {
        return bottomSheetManger;
    }

    public static SheetBuilder with(FragmentManager manager) {
        return get().getManger().apply(manager);
    }

    static void removeDialog(DexBottomSheetDialogFragment dialog) {
        get().getManger().removeStack(dialog);
    }
}
