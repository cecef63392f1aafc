package com.norrovel.sdk.libs.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.norrovel.sdk.core.design.basic.view.BaseFragment;
import com.norrovel.sdk.libs.activityresults.BetterActivityLauncher;
import com.norrovel.sdk.libs.activityresults.BetterActivityResult;

import java.util.List;

/**
 * Batch close compatibility for multiple versions
 */
public class StartActivityCompact {


    public static void startActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        startActivityForResult(fragment, intent, requestCode, null);
    }

    public static void startActivityForResult(Fragment fragment, Intent intent, BetterActivityLauncher.OnActivityResult<BetterActivityResult> onActivityResult) {
        startActivityForResult(fragment, intent, 0, onActivityResult);
    }

    private static void startActivityForResult(Fragment fragment, Intent intent, int requestCode, BetterActivityLauncher.OnActivityResult<BetterActivityResult> onActivityResult) {
        // Only a BaseFragment registers its result launcher before it is created.
        if (fragment instanceof BaseFragment) {
            ((BaseFragment<?>) fragment).startActivityForResult(intent, requestCode, onActivityResult);
        }
    }

    /**
     * The stack is closed in batches and used under single Activity multiprocessing.
     *
     * @param context Context, capable from an Activity.
     */
    public static void finishAndRemoveTask(Context context) {
        // Removes every task of this app from recents, then ends the process. Nothing after this
        // call runs.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.AppTask> appTasks = manager.getAppTasks();
        for (ActivityManager.AppTask appTask : appTasks) {
            appTask.finishAndRemoveTask();
        }

        // Kill the process
        System.exit(0);
    }


    /**
     * Close the rest of the task left, similar to clearTop.
     *
     * @param context The context from Activity.
     */
    public static void finishNonMainTask(Activity context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTasks = am.getAppTasks();
        for (ActivityManager.AppTask appTask : appTasks) {
            ActivityManager.RecentTaskInfo info = appTask.getTaskInfo();

            // Tasks whose base intent lacks CATEGORY_LAUNCHER are finished. The launcher task is
            // kept, which gives a clear-top-like result.
            if (info != null && !info.baseIntent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                appTask.finishAndRemoveTask();
            }
        }
    }

    /**
     * Gets the main task.
     *
     * @param context The context from Activity.
     */
    public static ActivityManager.AppTask findMainTask(Activity context) {
        // Returns the first task whose base intent carries CATEGORY_LAUNCHER, or null if there is
        // none.
        if (context == null) {
            return null;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTasks = am.getAppTasks();
        for (ActivityManager.AppTask appTask : appTasks) {
            ActivityManager.RecentTaskInfo info = appTask.getTaskInfo();
            Intent taskBaseIntent = info.baseIntent;
            boolean isMainTask = taskBaseIntent != null && taskBaseIntent.hasCategory(Intent.CATEGORY_LAUNCHER);
            if (isMainTask) {
                return appTask;
            }
        }
        return null;
    }

}
