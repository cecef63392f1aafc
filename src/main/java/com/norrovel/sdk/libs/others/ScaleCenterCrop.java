package com.norrovel.sdk.libs.others;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * glide 加载图片扩大或者缩小
 */
public class ScaleCenterCrop extends BitmapTransformation {
    /**
     * This ID is the disk cache key; instances with different scales write the same key.
     */
    private static final String ID = "com.bumptech.glide.load.resource.bitmap.ScaleTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);
    private static final Paint DEFAULT_PAINT = new Paint(6);
    private float scale = 1f;

    public ScaleCenterCrop() {
    }

    public ScaleCenterCrop(float scale) {
        this.scale = scale;
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Crops to the requested size times scale, for example 200x100 with scale 0.5 gives
        // 100x50.
        return TransformationUtils.centerCrop(pool, toTransform, (int) (outWidth * scale), (int) (outHeight * scale));
    }

    @Override
    public boolean equals(Object o) {
        // Instances compare equal regardless of scale, so the memory cache cannot tell scales
        // apart.
        return o instanceof ScaleCenterCrop;
    }

    @Override
    public int hashCode() {
        return -1379551094;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }


}
