package com.norrovel.sdk.libs.activityresults;

import android.net.Uri;

/**
 * The input of {@link CropImageContract}: the image to crop, where to write the crop (null: the
 * cache) and its size in pixels.
 */
public class CropImageResult {
    /**
     * All fields are final and set only in the constructor.
     */
    private final Uri sourceUri;
    /**
     * Null means the crop is written to the cache.
     */
    private final Uri outPutUri;
    private final int outPutX;
    private final int outPutY;

    public CropImageResult(Uri sourceUri, Uri outPutUri, int outPutX, int outPutY) {
        this.sourceUri = sourceUri;
        this.outPutUri = outPutUri;
        this.outPutX = outPutX;
        this.outPutY = outPutY;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public Uri getOutPutUri() {
        return outPutUri;
    }

    public int getOutPutX() {
        return outPutX;
    }

    public int getOutPutY() {
        return outPutY;
    }
}
