/*
 * Starts image requests and measures Glide's disk cache. Each as... method creates a fresh
 * DexGlideBuilder around Glide.with(context).as(type), and every load overload starts a Drawable
 * request through asDrawable. The cache size comes from walking Glide's default cache folder under
 * the app cache directory recursively and formatting the byte total with 1024-based units. The
 * context is the one DexGlide passes, which is the application context.
 */
package com.norrovel.sdk.libs.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;
import java.text.DecimalFormat;

public class DexGlideManager implements IDexLoadModel<Drawable> {
    private final Context context;

    DexGlideManager(Context context) {
        this.context = context;
    }

    /**
     * A new builder on every call, so separate requests never share a wrapped RequestBuilder.
     */
    private <ResourceType> DexGlideBuilder<ResourceType> as(Class<ResourceType> resourceTypeClass) {
        return new DexGlideBuilder<>(this, Glide.with(context).as(resourceTypeClass));
    }

    String getDiskCacheSize() {
        try {

            // Built from the app cache directory plus Glide's default disk cache folder name.
            File diskCacheFile = new File(context.getCacheDir() + "/" + DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);

            long length = getFolderSize(diskCacheFile);
            return readableFileSize(length);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // on error an empty string is returned
        return "";

    }


    // turns a byte count into a readable size

    private String readableFileSize(long size) {
        // Sizes of zero or below print as "0" with no unit, which also avoids taking log10 of
        // zero.
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        // number of 1024 steps contained in size
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // Example: 1536 gives digitGroups 1 and 1536 / 1024 = 1.5, so "1.5 kB"; 1048576 gives
        // digitGroups 2 and "1 MB", since the # pattern drops a zero decimal.
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    // sums the byte length of all files in the folder, recursively
    private long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            // listFiles returns null when the path is missing or not a readable folder; the loop
            // then throws, and the catch returns the 0 summed so far.
            File[] fileList = file.listFiles();
            for (File f : fileList) {
                // Each nested call catches its own errors, so a failing subfolder adds only what
                // it summed before failing and its siblings are still counted.
                size = f.isDirectory() ? size + getFolderSize(f) : size + f.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


    public DexGlideBuilder<Bitmap> asBitmap() {
        return as(Bitmap.class);
    }

    public DexGlideBuilder<Drawable> asDrawable() {
        return as(Drawable.class);
    }

    public DexGlideBuilder<File> asFile() {
        return as(File.class);
    }

    public DexGlideBuilder<GifDrawable> asGif() {
        return as(GifDrawable.class);
    }

    /**
     * The load overloads default to Drawable, so load(path) equals asDrawable().load(path).
     */
    @SuppressWarnings("unchecked")
    @Override
    public DexGlideBuilder<Drawable> load(Uri uri) {
        return asDrawable().load(uri);
    }

    @Override
    public DexGlideBuilder<Drawable> load(File file) {
        return asDrawable().load(file);
    }

    @Override
    public DexGlideBuilder<Drawable> load(String path) {
        return asDrawable().load(path);
    }

    @Override
    public DexGlideBuilder<Drawable> load(Bitmap bitmap) {
        return asDrawable().load(bitmap);
    }

    @Override
    public DexGlideBuilder<Drawable> load(Drawable drawable) {
        return asDrawable().load(drawable);
    }

    @Override
    public DexGlideBuilder<Drawable> load(int resourceId) {
        return asDrawable().load(resourceId);
    }

    @Override
    public DexGlideBuilder<Drawable> load(byte[] bytes) {
        return asDrawable().load(bytes);
    }
}
