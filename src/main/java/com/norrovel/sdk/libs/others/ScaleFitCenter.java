/*
 * A Glide transformation that fits an image into its own size multiplied by a scale factor.
 * Equality, hash and disk cache key are tied to that factor.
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
public class ScaleFitCenter extends BitmapTransformation {
    /**
     * With the scale, the disk cache key.
     */
    private static final String ID = "com.bumptech.glide.load.resource.bitmap.ScaleFitCenter";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);
    private static final Paint DEFAULT_PAINT = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
    private float scale = 1f;

    public ScaleFitCenter() {
    }

    public ScaleFitCenter(float scale) {
        this.scale = scale;
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The requested outWidth and outHeight are ignored, and the target comes from the source
        // bitmap. For example, a 400x300 image with scale 0.5 is fitted into 200x150, with sizes
        // truncated to int.
        return TransformationUtils.fitCenter(pool, toTransform, (int) (toTransform.getWidth() * scale), (int) (toTransform.getHeight() * scale));
    }

    @Override
    public boolean equals(Object o) {
        // Instances with different scales are cached apart.
        return o instanceof ScaleFitCenter && ((ScaleFitCenter) o).scale == scale;
    }

    @Override
    public int hashCode() {
        // A fixed seed mixed with the scale's hash, matching equals, which compares only the
        // scale.
        return Util.hashCode(-1446616667, Util.hashCode(scale));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Appends the float scale as four bytes, so each scale has its own disk cache key.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(scale).array());
    }


}
