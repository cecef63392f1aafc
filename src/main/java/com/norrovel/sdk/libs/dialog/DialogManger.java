/*
 * Tracks, in showing order, the DexDialogs it has shown and reports the new count to observers
 * after each change. trackAndShow dismisses same-tag entries, shows the new fragment and pushes
 * it, while DexDialog.onDismiss calls back to remove its own entry. Nothing here is synchronized.
 */
package com.norrovel.sdk.libs.dialog;

import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.norrovel.sdk.libs.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class DialogManger {

    private final String TAG = "DialogManger";

    private List<IDialogStackObserver> observers;
    private Stack<DexDialog> stacks;

    public DialogManger() {
        stacks = new Stack<>();
        observers = new ArrayList<>();
    }

    public DialogBuilder apply(FragmentManager manager) {
        return new DialogBuilder(this, manager);
    }

    /**
     * Example: with tags [x, y] tracked, showing a new x dismisses the old x (observers see 1),
     * then pushes the new one (observers see 2).
     */
    void trackAndShow(final DexDialog dialog, FragmentManager fragmentManager, String tag) {
        if (stacks.size() > 0) {
            if (contain(tag))
                removeAllStack(tag);
        }
        try {
            // Pushed only after show returns, so a show that throws is logged and not tracked,
            // though same-tag dialogs were already dismissed.
            dialog.show(fragmentManager, tag);
            stacks.add(dialog);
            notifyStackChanged(stacks.size());
        } catch (Exception exception) {
            LogUtils.show(TAG, exception.toString());
        }
    }

    boolean contain(String tag) {
        for (DexDialog dexDialog : stacks) {
            // TextUtils.equals treats two null tags as equal, so untagged dialogs all match a null
            // tag.
            if (TextUtils.equals(dexDialog.getTag(), tag)) {
                return true;
            }
        }
        return false;
    }

    void removeStack(String tag) {
        removeAllStack(tag);
    }

    /**
     * Matching is by identity, because Fragment equality is identity; observers hear only when an
     * entry was actually removed.
     */
    void removeStack(DexDialog dialog) {
        try {
            if (stacks.contains(dialog)) {
                stacks.removeElement(dialog);
                notifyStackChanged(stacks.size());
            }
        } catch (Exception ignore) {
        }
    }

    void removeAllStack(String tag) {
        Iterator<DexDialog> iterator = stacks.iterator();
        while (iterator.hasNext()) {
            DexDialog next = iterator.next();
            if (TextUtils.equals(next.getTag(), tag)) {
                // Removing before dismissing means the later onDismiss callback finds nothing and
                // does not notify a second time.
                iterator.remove();
                next.dismissAllowingStateLoss();
            }
        }

        notifyStackChanged(stacks.size());
    }

    void removeAllStack() {
        Iterator<DexDialog> iterator = stacks.iterator();
        while (iterator.hasNext()) {
            DexDialog next = iterator.next();
            iterator.remove();
            next.dismissAllowingStateLoss();
        }
        notifyStackChanged(stacks.size());
    }

    private void notifyStackChanged(int size) {
        for (IDialogStackObserver observer : observers) {
            observer.onDialogStackChanged(size);
        }
    }

    void addStacksObserver(IDialogStackObserver observer) {
        // Each observer is registered at most once.
        if (!observers.contains(observer))
            observers.add(observer);
    }

    void removeStacksObserver(IDialogStackObserver observer) {
        observers.remove(observer);
    }


}
