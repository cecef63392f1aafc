/*
 * Wraps the caller's proxy for a single pick: onResult forwards a PickImageResult and then marks
 * the pick completed, which lets MediaUtils start the next one.
 */
package com.zenbevo.libutility.media;

public class PickImageListener {
    private PickImageProxy mUnityProxy;

    private boolean mIsCompleted;

    public boolean isIsCompleted() {
        return mIsCompleted;
    }

    public PickImageListener(PickImageProxy unityProxy) {
        this.mUnityProxy = unityProxy;
        mIsCompleted = false;
    }

    public void onResult(String resultPath, int resultCode) {
        mUnityProxy.onResult(new PickImageResult(resultPath, resultCode));
        mIsCompleted = true;
    }
}
