/*
 * A Glide bitmap transformation that scales an image to cover the requested size, multiplied by a
 * scale factor, and keeps its top-left corner, cutting off overflow on the right or bottom.
 * transform sizes the target and leftCrop draws into a pooled bitmap. equals, hashCode and
 * updateDiskCacheKey all depend on the scale, so results at different scales are cached
 * separately.
 */
package com.norrovel.sdk.libs.others;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * glide 画布居左上角
 */
public class LeftTopCrop extends BitmapTransformation {

    private static final String ID = "com.bumptech.glide.load.resource.bitmap.leftCrop";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);
    private static final Paint DEFAULT_PAINT = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
    private float scale = 1f;

    public LeftTopCrop() {
    }

    public LeftTopCrop(float scale) {
        this.scale = scale;
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The target size is truncated to int; for example, 300x200 with scale 0.5 becomes
        // 150x100.
        return this.leftCrop(pool, toTransform, (int) (outWidth * scale), (int) (outHeight * scale));
    }

    @Override
    public boolean equals(Object o) {
        // Instances with different scales are cached apart.
        return o instanceof LeftTopCrop && ((LeftTopCrop) o).scale == scale;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(-1222292000, Util.hashCode(scale));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Four bytes of the float scale follow the ID, so the disk key changes with the scale.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(scale).array());
    }

    private Bitmap leftCrop(BitmapPool pool, Bitmap inBitmap, int width, int height) {
        if (inBitmap.getWidth() == width && inBitmap.getHeight() == height) {
            return inBitmap;
        } else {
            Matrix m = new Matrix();
            float scale;
            // This is a cross-multiplied aspect test. For a 400x200 source drawn into 100x100,
            // 40000 > 20000, so scale is 100/200 = 0.5, giving 200x100, which covers the target;
            // 100/400 would have left a gap at the bottom.
            if (inBitmap.getWidth() * height > inBitmap.getHeight() * width) {
                scale = (float) height / (float) inBitmap.getHeight();
            } else {
                scale = (float) width / (float) inBitmap.getWidth();
            }

            m.setScale(scale, scale);
            // A zero translation anchors the scaled image at the origin, so only its right or
            // bottom part falls outside the result.
            m.postTranslate(0f, 0f);
            Bitmap result = pool.get(width, height, getNonNullConfig(inBitmap));
            // Copies the source's alpha flag so transparent images stay transparent in the pooled
            // bitmap.
            TransformationUtils.setAlpha(inBitmap, result);

            try {
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(inBitmap, m, DEFAULT_PAINT);
                // Detaches the canvas from the result before the bitmap is handed back.
                canvas.setBitmap(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;

        }
    }

    private Bitmap.Config getNonNullConfig(Bitmap bitmap) {
        return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }


}
