/*
 * Lists the models a request can start from, each returning a DexGlideBuilder of the result type;
 * DexGlideManager fixes that type to Drawable, while DexGlideBuilder keeps its own.
 */
package com.norrovel.sdk.libs.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;

/**
 * ways to load an image model
 */
public interface IDexLoadModel<TransCodeType> {
    DexGlideBuilder<TransCodeType> load(Uri uri);

    DexGlideBuilder<TransCodeType> load(File file);

    DexGlideBuilder<TransCodeType> load(String path);

    DexGlideBuilder<TransCodeType> load(Bitmap bitmap);

    DexGlideBuilder<TransCodeType> load(Drawable drawable);

    DexGlideBuilder<TransCodeType> load(int resourceId);

    DexGlideBuilder<TransCodeType> load(byte[] bytes);
}
