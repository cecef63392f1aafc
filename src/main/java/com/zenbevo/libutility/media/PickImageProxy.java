/*
 * Callback through which a finished image pick delivers its PickImageResult.
 */
package com.zenbevo.libutility.media;

public interface PickImageProxy {
    public void onResult(PickImageResult result);
}
