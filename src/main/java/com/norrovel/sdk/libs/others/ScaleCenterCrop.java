/*
 * A Glide transformation that center-crops an image to the requested size multiplied by a scale
 * factor. Equality, hash and disk cache key are tied to that factor, so each scale gets its own
 * cache entries.
 */
package com.norrovel.sdk.libs.others;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * glide 加载图片扩大或者缩小
 */
public class ScaleCenterCrop extends BitmapTransformation {
    /**
     * This ID and the scale make the disk cache key.
     */
    private static final String ID = "com.bumptech.glide.load.resource.bitmap.ScaleTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);
    private static final Paint DEFAULT_PAINT = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
    private float scale = 1f;

    public ScaleCenterCrop() {
    }

    public ScaleCenterCrop(float scale) {
        this.scale = scale;
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The requested size is scaled and truncated; for example, 200x100 is cropped to 300x150
        // with scale 1.5, and to 100x50 with 0.5.
        return TransformationUtils.centerCrop(pool, toTransform, (int) (outWidth * scale), (int) (outHeight * scale));
    }

    @Override
    public boolean equals(Object o) {
        // Instances with different scales are cached apart.
        return o instanceof ScaleCenterCrop && ((ScaleCenterCrop) o).scale == scale;
    }

    @Override
    public int hashCode() {
        // A fixed seed combined with the scale's hash keeps this consistent with equals, which
        // compares only the scale.
        return Util.hashCode(-1379551094, Util.hashCode(scale));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Four bytes of the float scale follow the ID bytes.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(scale).array());
    }


}
