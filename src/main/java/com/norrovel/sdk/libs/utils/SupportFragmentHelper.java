/*
 * Walks an activity's support fragments from the end of the manager's list to find the last
 * visible one that is not a dialog.
 */
package com.norrovel.sdk.libs.utils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

public class SupportFragmentHelper {

    /**
     * The top visible fragment, skipping dialog fragments; null when there is none.
     */
    public static Fragment getCurrentFragment(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Walking from the end returns the last visible match in the manager's order.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (!(fragment instanceof DialogFragment) && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }
}
