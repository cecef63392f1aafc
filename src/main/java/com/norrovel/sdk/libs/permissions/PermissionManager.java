/*
 * Runs permission requests through the AndroidX activity result API. registerActivityResult stores
 * one launcher built from PermissionsContract. requestPermissions wraps the options' subscriber in
 * a callback, stores it as the current callback and posts the launch to the main thread. The
 * launcher reports back to onActivityResult, which passes the map to whichever callback was stored
 * last. If no launcher was registered, a request does nothing and the subscriber is never called.
 */
package com.norrovel.sdk.libs.permissions;

import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.os.HandlerCompat;

import com.norrovel.sdk.libs.permissions.contract.PermissionResult;
import com.norrovel.sdk.libs.permissions.contract.PermissionsContract;

import java.util.Map;

public class PermissionManager {
    private ActivityResultLauncher<String[]> launcher;//动态注册的权限处理器
    private ActivityResultCallback<Map<String, PermissionsContract.Permission>> callback;
    /**
     * Posted work runs on the main thread, and createAsync makes its messages asynchronous, so
     * sync barriers do not hold them back.
     */
    private Handler handler = HandlerCompat.createAsync(Looper.getMainLooper());

    PermissionManager() {
    }
    /**
     * 注册ResultLauncher，在OnCreate里面调用
     */
    void registerActivityResult(ActivityResultCaller resultCaller){
        launcher = resultCaller.registerForActivityResult(new PermissionsContract(), this::onActivityResult);
    }

    PermissionOptions apply(){
        return new PermissionOptions(this);
    }

    final void requestPermissions(PermissionOptions options){
        ActivityResultCallback<Map<String, PermissionsContract.Permission>> callback = new ActivityResultCallback<Map<String, PermissionsContract.Permission>>() {
            @Override
            public void onActivityResult(Map<String, PermissionsContract.Permission> result) {
                // getSubscribe() is used without a null check, so subscribe(...) must be set
                // before requestPermission().
                options.getSubscribe().onPermissionResult(new PermissionResult(options.getRequestCode(), result));
            }
        };

        launch(options, callback);
    }

    private void launch(PermissionOptions options, ActivityResultCallback<Map<String, PermissionsContract.Permission>> callback){
        if (launcher != null){
            if (callback != null){
                this.callback = callback;
            }

            handler.post(
            new Runnable() {
                @Override
                public void run() {
                    launcher.launch(options.getPermissions(), ActivityOptionsCompat.makeBasic());
                }
            });
        }
    }

    /**
     * 权限处理结果回调
     */
    private void onActivityResult(Map<String, PermissionsContract.Permission> result){
        if (callback != null){
            callback.onActivityResult(result);
        }
    }
}
