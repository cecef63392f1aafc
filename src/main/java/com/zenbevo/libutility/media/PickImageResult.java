/*
 * Holds the picked image's file path and an error code; the path is empty whenever the code is
 * nonzero.
 */
package com.zenbevo.libutility.media;

public class PickImageResult {
    private String mImagePath;
    private int mErrorCode;


    public String getImagePath() {
        return mImagePath;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public PickImageResult(String imagePath, int errorCode) {
        mImagePath = imagePath;
        mErrorCode = errorCode;
    }
}
