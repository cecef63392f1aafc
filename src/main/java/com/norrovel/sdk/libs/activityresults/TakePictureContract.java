package com.norrovel.sdk.libs.activityresults;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Description: 拍照合约
 * 可以通过{@link BetterActivityLauncher#launch(Object)}开启
 */

public class TakePictureContract extends ActivityResultContract<Uri, Uri> {
    /**
     * The target Uri is stored so parseResult can return it, because the camera writes to
     * EXTRA_OUTPUT and returns no data; it is static so a contract registered again by a recreated
     * activity still knows it.
     */
    private static Uri output;

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, Uri uri) {
        output = uri;
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }

    @Override
    public Uri parseResult(int resultCode, @Nullable Intent intent) {
        // On success this returns the stored target Uri, and otherwise null.
        if (resultCode == Activity.RESULT_OK) {
            return output;
        }
        return null;
    }
}
