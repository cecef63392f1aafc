/*
 * Queries the system about installed apps, this process's foreground state and the top activity,
 * and reaches the current Application through reflection on ActivityThread. isTopActivity builds
 * on isAppBackground and getRunningTask, and getApplicationContext builds on getApplication.
 */
package com.norrovel.sdk.libs.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class SystemHelper {

    private static final String TAG = "SystemHelper";

    /**
     * The argument is a package name; a package that is installed but disabled gives false, as
     * does one that is not found.
     */
    public static boolean isAppExist(PackageManager packageManager, String uri){
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(uri, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.show(TAG, e.toString());
            return false;
        }
    }

    /**
     * Finds the process entry whose name equals the package name and reports background for
     * perceptible, service, top-sleeping or cached importance. Other levels, such as foreground or
     * visible, give false. When the list is null or has no matching entry, the app is treated as
     * backgrounded.
     */
    public static boolean isAppBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();

        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : runningProcesses) {
                if (appProcess.processName.equals(context.getPackageName())) {
                    int status = appProcess.importance;
                    return status == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE
                            || status == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
                            || status == ActivityManager.RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING
                            || status == ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
                }
            }
        }

        return true;
    }

    /**
     * Only the first running task is examined, and its top activity's class name must equal the
     * given class name exactly.
     */
    public static boolean isTopActivity(Context context, Class<? extends Activity> activity) {
        //先判斷app是否在背景且沒有活動的過程
        if (!isAppBackground(context)) {
            //拿取目前活動的activity資訊
            List<ActivityManager.RunningTaskInfo> tasksInfo = getRunningTask(context, 1);
            //判斷目前最上層的activity正不正確
            for (ActivityManager.RunningTaskInfo taskInfo : tasksInfo) {
                if (taskInfo.topActivity.getClassName()
                        .equals(activity.getName())) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isTopActivity(Activity activity) {
        return isTopActivity(activity, activity.getClass());
    }

    /**
     * Returns null when the context is null; otherwise passes maxNum through to
     * ActivityManager.getRunningTasks.
     */
    public static List<ActivityManager.RunningTaskInfo> getRunningTask(Context context, int maxNum) {
        List<ActivityManager.RunningTaskInfo> task = null;
        if (context != null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            task = activityManager.getRunningTasks(maxNum);
        }

        return task;
    }


    /**
     * Calls the static currentActivityThread method and reads its mInitialApplication field; any
     * of the caught reflection failures prints a stack trace and returns null.
     */
    public static Application getApplication() {
        Application application = null;
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Field field = activityThread.getDeclaredField("mInitialApplication");
            Method currentActivityThreadMethod = activityThread.getMethod("currentActivityThread");
            Object currentActivityThread = currentActivityThreadMethod.invoke(null, (Object[])null);
            field.setAccessible(true);
            application = (Application) field.get(currentActivityThread);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return application;
    }

    public static Context getApplicationContext() {
        Application application = getApplication();
        if (application != null) {
            return application.getApplicationContext();
        }
        return null;
    }

}
