/*
 * Activity result contract that requests several runtime permissions and returns a map from each
 * name to a Permission. getSynchronousResult first checks every permission. If all are already
 * granted it returns the map without starting anything; otherwise it keeps the map in a field and
 * the system request is launched. parseResult later updates that same stored map with the grant
 * results, so the contract instance carries state from one call to the next.
 */
package com.norrovel.sdk.libs.permissions.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.Map;

public class PermissionsContract extends ActivityResultContract<String[], Map<String,PermissionsContract.Permission>> {
    private Map<String, Permission> permissions;

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, @NonNull String[] input) {
        return createIntent(input);
    }

    @Nullable
    @Override
    public SynchronousResult<Map<String, Permission>> getSynchronousResult(@NonNull Context context, @Nullable String[] input) {
        // With no permissions it returns an empty map at once, which PermissionResult.isAllGranted
        // reports as false.
        if (input == null || input.length == 0) {
            return new SynchronousResult<>(Collections.emptyMap());
        }
        permissions = new ArrayMap<String, Permission>();
        boolean allGranted = true;
        for (String name : input) {
            boolean isGranted = ContextCompat.checkSelfPermission(context, name) ==
                    PackageManager.PERMISSION_GRANTED;
            permissions.put(name, Permission.create(name, isGranted));
            if (!isGranted) allGranted = false;
        }
        // Returning null makes the activity result framework launch the intent from createIntent,
        // while the map of pre-checked states stays in the field for parseResult.
        return allGranted ?new SynchronousResult<>(permissions):null; //如果已经全部获得权限，直接返回
    }

    @NonNull
    @Override
    public Map<String, Permission> parseResult(int resultCode, @Nullable Intent intent) {
        // A cancelled request, a non-OK result, or no earlier getSynchronousResult call all give
        // an empty map.
        if (intent == null || permissions == null || resultCode !=  Activity.RESULT_OK) {
            return Collections.emptyMap();
        }
        String[] permissionsName = intent.getStringArrayExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS);
        int[] permissionsResult = intent.getIntArrayExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSION_GRANT_RESULTS);

        if (permissionsResult == null || permissionsName == null) {
            return Collections.emptyMap();
        }

        int permissionsCount = permissionsName.length;
        for (int i = 0; i < permissionsCount; i++) {
            // Names missing from the stored map are ignored, and entries the system did not report
            // keep the state checked before launch.
            Permission permission = permissions.get(permissionsName[i]);
            if (permission != null) {
                permission.isGranted = permissionsResult[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return permissions;
    }

    static Intent createIntent(String[] input) {
        return new Intent(ActivityResultContracts.RequestMultiplePermissions.ACTION_REQUEST_PERMISSIONS)
                .putExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS, input);
    }

    public static final class Permission{
        private String name;
        private boolean isGranted ;

        Permission() {
        }

        static Permission create(String name,boolean isGranted){
            Permission permission = new Permission();
            permission.name = name;
            permission.isGranted = isGranted;
            return permission;
        }

        public String getName() {
            return name;
        }

        public boolean isGranted() {
            return this.isGranted;
        }

        /**
         * 检测权限被拒绝一次了
         * @返回 true:检测权限被拒绝一次；false:第一次被拒绝，或记住了拒绝，不再提示
         */
        public boolean isShouldShowRequestPermissionRationale(Context context){
           // The context must be an Activity, because it is cast directly.
           return ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, name);
        }
    }
}
