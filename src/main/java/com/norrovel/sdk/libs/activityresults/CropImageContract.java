package com.norrovel.sdk.libs.activityresults;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrovel.sdk.libs.utils.StorageDir;

/**
 * Description: 选择图片裁剪工具
 * 可以通过{@link BetterActivityLauncher#launch(Object)}开启
 */

public class CropImageContract extends ActivityResultContract<CropImageResult, Uri> {
    /**
     * The contract is stateful: the output Uri is kept between createIntent and parseResult, in a
     * static field so a contract registered again by a recreated activity still knows it; one crop
     * runs at a time.
     */
    private final String MEDIA_TYPE = "image/*";
    private static Uri outPut;

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, @NonNull CropImageResult input) {
        outPut = input.getOutPutUri();
        if (outPut == null) {//默认生成文件在缓存目录
            // With no output Uri given, the result goes to a fixed cache file, which each crop
            // overwrites.
            outPut = StorageDir.getCacheDirUri("crop_photo.jpg");
        }
        //根据裁剪后的数据生成对应的ClipData
        ClipData clip = ClipData.newRawUri("", outPut);
        //设置裁剪前的图片数据
        clip.addItem(new ClipData.Item(input.getSourceUri()));

        // Uses the camera app's crop action, so the result depends on an installed app handling
        // this action.
        final Intent intent = new Intent("com.android.camera.action.CROP");
        //设置需要裁剪的图片URI以及对应的类型
        intent.setDataAndType(input.getSourceUri(), MEDIA_TYPE);
        //设置需要修改的图片数据
        intent.setClipData(clip);
        // The ClipData holds both the output and source Uris, so the granted read and write
        // permissions cover both.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        //设置支持缩放
        intent.putExtra("scale", true);
        //设置裁剪比例
        intent.putExtra("aspectX", 1);
        // A 1:1 aspect ratio forces a square crop.
        intent.putExtra("aspectY", 1);
        //设置裁剪后的像素大小
        intent.putExtra("outputX", input.getOutPutX());
        intent.putExtra("outputY", input.getOutPutY());
        // The image is written to the output Uri and not returned as a Bitmap, so parseResult
        // returns the stored Uri and ignores the Intent.
        intent.putExtra("return-data", false);
        //设置图片的输出地址
        intent.putExtra("output", outPut);
        //设置图片的输出格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        return intent;
    }

    @Override
    public Uri parseResult(int resultCode, @Nullable Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            // On success this returns the Uri chosen in createIntent, and otherwise null.
            return outPut;
        }
        return null;
    }
}
