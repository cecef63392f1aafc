package com.norrovel.sdk.libs.glide;

/**
 * callback when the disk cache is cleared
 */

public interface IDiskCacheListener {

    /**
     * Receives a text message once the disk cache has been cleared.
     */
    void onDiskCacheCleared(String message);
}
