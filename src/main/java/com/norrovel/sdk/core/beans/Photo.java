/*
 * Describes an image source for Glide loading: data holds a resource id, a URL string or a byte
 * array, and kind records which of these a factory set. Display settings travel with it: a bitmap
 * transformation (FitCenter by default), background color, rotation, error drawable and
 * placeholder. Each factory sets the signature, using the resource id text, the URL itself or a
 * value the caller passes.
 */
package com.norrovel.sdk.core.beans;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;

import java.io.Serializable;

public class Photo implements Serializable {
    private String signature = "";
    private boolean isEnableDownload;
    private DataKind kind = DataKind.NONE;
    private Transformation<Bitmap> transformation = new FitCenter();
    private Object data;
    private int backGroundColor = 0;
    private float orientationDegree;
    private int errorDrawable;
    private int placeHolder;

    public String getUrl() {
        String result = "";
        try {
            // A failed cast, such as when data is an Integer, is swallowed and yields ""; a null
            // or empty URL also gives "".
            String url = (String) data;
            result = TextUtils.isEmpty(url) ? result : url;
        } catch (Exception ignored) {
        }
        return result;
    }

    public int getResource() {
        int result = 0;
        try {
            // Gives 0 when data is not an Integer; null data throws on unboxing, and that is
            // caught as well.
            result = (int) data;
        } catch (Exception ignored) {
        }
        return result;
    }

    public byte[] getBytes() {
        byte[] result = new byte[0];
        try {
            // Data that is not a byte[] yields an empty array, but null data casts without error
            // and is returned as null.
            result = (byte[]) data;
        } catch (Exception ignored) {
        }
        return result;
    }

    public String getSignature() {
        // An empty signature is replaced by the current time in milliseconds, so repeated calls
        // can return different values.
        return !TextUtils.isEmpty(signature) ? signature : String.valueOf(System.currentTimeMillis());
    }

    public DataKind getKind() {
        return kind;
    }

    public void setOrientationDegree(float orientationDegree) {
        this.orientationDegree = orientationDegree;
    }

    public float getOrientationDegree() {
        return orientationDegree;
    }

    public void setBackGroundColor(int backGroundColor) {
        this.backGroundColor = backGroundColor;
    }

    public int getBackGroundColor() {
        return backGroundColor;
    }

    public void setErrorDrawable(int errorDrawable) {
        this.errorDrawable = errorDrawable;
    }

    public int getErrorDrawable() {
        return errorDrawable;
    }

    public void setPlaceHolder(int placeHolder) {
        this.placeHolder = placeHolder;
    }

    public int getPlaceHolder() {
        return placeHolder;
    }

    public void setEnableDownload(boolean enableDownload) {
        isEnableDownload = enableDownload;
    }

    public boolean isEnableDownload() {
        return isEnableDownload;
    }

    public void setTransformation(Transformation<Bitmap> transformation) {
        this.transformation = transformation;
    }

    public Transformation<Bitmap> getTransformation() {
        return transformation;
    }

    public static Photo create(int resId) {
        // The resource id's decimal text becomes the signature, e.g. 42 gives "42".
        Photo photo = create(String.valueOf(resId), DataKind.RESOURCE);
        photo.data = resId;

        return photo;
    }

    public static Photo create(String url) {
        // The URL serves as its own signature.
        return create(url, url);
    }

    public static Photo create(String url, String signature) {
        Photo photo = create(signature, DataKind.URL);
        photo.data = url;

        return photo;
    }

    public static Photo create(byte[] bytes, String signature) {

        Photo photo = create(signature, DataKind.BYTES);
        photo.data = bytes;

        return photo;
    }

    private static Photo create(String signature, DataKind kind) {
        Photo photo = new Photo();
        photo.signature = signature;
        photo.kind = kind;

        return photo;
    }


    /**
     * Strings must be non-empty; any other data, including an empty byte array, only needs to be
     * non-null.
     */
    public boolean isValidate() {
        if (data instanceof String) {
            return !TextUtils.isEmpty(((String) data));
        } else {
            return data != null;
        }
    }


    public enum DataKind {
        NONE,
        RESOURCE,
        BYTES,
        URL
    }
}
