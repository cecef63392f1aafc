/*
 * Tracks shown bottom sheet fragments in show order and keeps the same tag from being shown twice.
 * apply hands out a SheetBuilder bound to this manager and a FragmentManager. trackAndShow shows a
 * sheet and pushes it onto the stack. removeStack takes a sheet out and calls onResume on a
 * visible, resumed child fragment of the sheet now on top.
 */
package com.norrovel.sdk.libs.bottomsheet;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.norrovel.sdk.libs.utils.LogUtils;

import java.util.List;
import java.util.Stack;

/**
 * Description: 管理底部弹窗
 */

public class BottomSheetManger {
    private final String TAG = "BottomSheetManger";
    private Stack<DexBottomSheetDialogFragment> stacks = new Stack<>();

    public SheetBuilder apply(FragmentManager manager) {
        return new SheetBuilder(this, manager);
    }


    /**
     * 展示Sheet并加入缓存
     *
     * @param fragment
     * @param manager
     * @param tag
     */
    void trackAndShow(DexBottomSheetDialogFragment fragment, FragmentManager manager, String tag) {
        // A tag already on the stack makes the call a no-op, so a second show with that tag is
        // skipped.
        if (stacks.size() > 0 && contain(tag)) {
            return;
        }
        // If show throws, the sheet is not pushed, so the stack holds only sheets whose show call
        // succeeded.
        try {
            fragment.show(manager, tag);
            stacks.add(fragment);
        } catch (Exception ignore) {

        }
        LogUtils.show("BottomSheetManger", "cache size = " + stacks.size());
    }

    /**
     * 缓存中是否已经包含
     *
     * @param tag
     * @return
     */
    boolean contain(String tag) {
        for (DexBottomSheetDialogFragment dexBottomSheetDialogFragment : stacks) {
            if (TextUtils.equals(dexBottomSheetDialogFragment.getTag(), tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从栈中移除，
     * 并且如果移除的是当前一个，将下层的dispatchResume触发回去
     *
     * @param fragment
     */
    void removeStack(DexBottomSheetDialogFragment fragment) {
        stacks.removeElement(fragment);
        if (stacks.size() > 0) {
            DexBottomSheetDialogFragment topFragment = stacks.get(stacks.size() - 1);
            if (topFragment != null) {
                final List<Fragment> fragments = topFragment.getChildFragmentManager().getFragments();
                //从最后一个开始查找
                for (int i = fragments.size() - 1; i >= 0; i--) {
                    Fragment childFragment = fragments.get(i);
                    if (childFragment.isVisible() && childFragment.isResumed()) {
                        childFragment.onResume();
                        break;
                    }
                }
            }
        }
        LogUtils.show(TAG, "cache size = " + stacks.size());
    }


}
