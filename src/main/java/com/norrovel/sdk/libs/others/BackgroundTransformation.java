/*
 * A Glide transformation that puts a solid color behind an image. transform() takes a bitmap with
 * the source's width, height and config from the pool, fills it with the color and draws the
 * source over it at the origin, so transparent pixels show the color; the requested output size is
 * not used. equals, hashCode and the disk cache key depend only on the color, so two instances
 * with the same color count as the same transformation for Glide's caches.
 */
package com.norrovel.sdk.libs.others;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BackgroundTransformation extends BitmapTransformation {
    private static final int VERSION = 1;
    private static final String ID = "ColorFilterTransformation." + VERSION;

    final private int color;

    public BackgroundTransformation(int color) {
        super();
        this.color = color;
    }

    @Override
    public String toString() {
        return "BackgroundTransformation(color=" + color + ")";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof  BackgroundTransformation
                && ((BackgroundTransformation)o).color == color;
    }

    @Override
    public int hashCode() {
        return 465723719 + color * 10;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest md) {
        // The key text joins the ID with the color's decimal value.
        md.update((ID + color).getBytes(CHARSET));
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth,
                               int outHeight) {
        Bitmap bitmap = pool.get(toTransform.getWidth(), toTransform.getHeight(), toTransform.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas. drawColor(color);
        Paint paint = new Paint();
        canvas.drawBitmap(toTransform, 0, 0, paint);
        return bitmap;
    }

}
