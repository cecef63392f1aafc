/*
 * Holds the SDK's Android-side state: the server Mode, the current Activity, and one result
 * launcher per Activity. sdkInitialize sets up storage, stores manifest metadata in SdkHelper,
 * loads the saved Mode from DataBase and registers lifecycle callbacks on the Application. Those
 * callbacks keep currentActivity on the most recently created or resumed Activity and register a
 * BetterActivityLauncher for each created Activity that is an ActivityResultCaller.
 * startActivityForResult then looks up the launcher of the current Activity. Activities are held
 * only through weak references, so this manager does not keep them alive.
 */
package com.norrovel.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCaller;

import com.norrovel.sdk.core.api.CommonApiFlowable;
import com.norrovel.sdk.core.beans.AndroidManifestMeta;
import com.norrovel.sdk.core.database.DataBase;
import com.norrovel.sdk.core.enums.Mode;
import com.norrovel.sdk.core.https.RetrofitHelper;
import com.norrovel.sdk.core.singletons.SdkHelper;
import com.norrovel.sdk.libs.activityresults.BetterActivityLauncher;
import com.norrovel.sdk.libs.utils.LogUtils;
import com.norrovel.sdk.libs.utils.StorageDir;
import com.norrovel.sdk.libs.utils.SystemHelper;
import com.norrovel.sdk.listener.ISdkListener;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public abstract class ContextManager extends CommonApiFlowable implements ActivityResultCallback<ActivityResult> {

    /**
     * Can be null before any Activity is seen, or clear to null once the Activity is collected.
     */
    private WeakReference<Activity> currentActivity;
    /**
     * Filled in onActivityCreated and emptied in onActivityDestroyed.
     */
    private WeakHashMap<Activity, BetterActivityLauncher<Intent, ActivityResult>> resultLauncherMap;
    /**
     * Stays NONE until sdkInitialize loads the stored mode.
     */
    private Mode mode;

    ContextManager() {
        this.resultLauncherMap = new WeakHashMap<>();
        this.mode = Mode.NONE;
    }

    /**
     * called by Bana sdk
     */
    public void sdkInitialize(Context context, ISdkListener communicateBridgeListener) {
        // BanaSdk.initialize sets its application context only after this method returns, so the
        // first call passes this check and later calls return here without registering the
        // callbacks a second time.
        if (BanaSdk.isInitialized()) {
            return;
        }
        StorageDir.initialized(context);

        SdkHelper.getInstance().setAndroidManifestMeta(getMetaData(context));
        mode = DataBase.edit().getSetting().getDebugMode();

        // An Activity passed as context becomes current here but gets no launcher, because that
        // only happens in onActivityCreated, so startActivityForResult does nothing for it.
        registerActivityLifecycleCallbacks(context, callbacks);
    }

    public Mode getDebugMode() {
        return mode;
    }

    public String getHost() {
        return mode.getHost();
    }

    public String getGameID() {
        return SdkHelper.getInstance().getGameID();
    }

    public void setDebugMode(Mode mode) {
        // Computed before the initialization check; for example, with mode already NONE,
        // setDebugMode(NONE) after initialization still releases RetrofitHelper but keeps tokens
        // and settings.
        boolean isSaveMode = !this.mode.equals(mode);

        // Before initialization the call is ignored entirely and nothing is stored.
        if (BanaSdk.isInitialized()) {
            this.mode = mode;
            RetrofitHelper.release();

            if (isSaveMode) {
                // Stored tokens are dropped and the new mode saved only when the mode actually
                // changes.
                DataBase.edit().deleteAllAccessToken();
                DataBase.edit().writeOrUpdateDebuggable(mode);
            }
        }
    }

    /**
     * Clears SdkHelper first, then wipes the DataBase; BanaSdk.clear also drops its context, so
     * initialize can run again afterwards.
     */
    final void clear() {
        release();
        DataBase.edit().clear();
    }


    final void release() {
        SdkHelper.getInstance().clear();
    }

    /**
     * The most recently created or resumed Activity.
     *
     * @return current Activity, or null.
     */
    public final Activity getCurrentActivity() {
        if (currentActivity != null) {
            return currentActivity.get();
        }
        return null;
    }

    /**
     * Uses this class as the callback, whose onActivityResult is empty, so the result is discarded
     * unless a subclass overrides it.
     */
    public void startActivityForResult(Intent intent) {
        startActivityForResult(intent, this);
    }

    public void startActivityForResult(final Intent intent,
                                       final ActivityResultCallback<ActivityResult> callback) {
        Activity activity = getCurrentActivity();
        // Does nothing when there is no current Activity or no launcher was registered for it.
        if (activity != null) {
            BetterActivityLauncher<Intent, ActivityResult> launcher = resultLauncherMap.get(activity);
            if (launcher != null) {
                launcher.launch(intent, new BetterActivityLauncher.OnActivityResult<ActivityResult>() {

                    @Override
                    public void onActivityResult(ActivityResult o) {
                        callback.onActivityResult(o);
                    }
                });
            }
        }
    }

    /**
     * Falls back to an empty Bundle when the lookup fails, returns null, or the app declares no
     * meta-data, so AndroidManifestMeta.create always gets a non-null Bundle.
     */
    AndroidManifestMeta getMetaData(Context context) {
        Bundle metaData = new Bundle();
        try {
            ApplicationInfo applicationInfo = getApplicationInfo(context, PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                metaData = applicationInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return AndroidManifestMeta.create(metaData);
    }

    /**
     * Returns null when the application context or PackageManager is missing;
     * NameNotFoundException passes to the caller.
     */
    ApplicationInfo getApplicationInfo(Context context, int flags) throws PackageManager.NameNotFoundException {
        if (context.getApplicationContext() != null) {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                return packageManager.getApplicationInfo(packageName, flags);
            }
        }
        return null;
    }

    private Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // Creation and resume both update the current Activity, so it tracks whichever
            // happened last.
            setCurrentActivity(activity);
            registerActivityForResult(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            setCurrentActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Its launcher refers back to the activity, so the weak key alone never frees it.
            resultLauncherMap.remove(activity);
        }
    };

    private void setCurrentActivity(Activity context) {
        currentActivity = new WeakReference<>(context);
    }

    private void registerActivityLifecycleCallbacks(Context context, Application.ActivityLifecycleCallbacks callbacks) {
        // Only an Activity passed as context is recorded; any other Context leaves currentActivity
        // unchanged.
        if (context instanceof Activity) {
            setCurrentActivity((Activity) context);
        }
        Application application = getApplication(context);
        // With no Application found, no callbacks are registered and the current Activity and
        // launchers are never updated.
        if (application != null) {
            application.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    private void registerActivityForResult(Activity context) {
        // Only Activities implementing ActivityResultCaller, such as androidx ComponentActivity
        // subclasses, get a launcher; others are skipped silently.
        if (context instanceof ActivityResultCaller) {
            resultLauncherMap.put(context, BetterActivityLauncher.registerActivityForResult((ActivityResultCaller) context));
        }
    }

    private Application getApplication(Context context) {
        Application application = null;
        try {
            if (context instanceof Application) {
                application = (Application) context;
            } else {
                // The cast throws ClassCastException if the application context is not an
                // Application; that is caught below.
                application = (Application) context.getApplicationContext();
            }
        } catch (Exception exception) {
            LogUtils.show("Failed to get Application from context: " + exception.getMessage());
        }
        // SystemHelper supplies the Application when the context could not provide one.
        return application == null ? SystemHelper.getApplication() : application;
    }

    @Override
    public void onActivityResult(ActivityResult result) {

    }
}
