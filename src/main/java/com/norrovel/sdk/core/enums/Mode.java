package com.norrovel.sdk.core.enums;

import com.norrovel.sdk.R;
import com.norrovel.sdk.core.singletons.SdkHelper;
import com.norrovel.sdk.libs.utils.StringUtils;

/**
 * The server the SDK talks to: NONE uses the host from the manifest meta-data, DEBUG the debug
 * server named in the SDK's resources.
 */
public enum Mode {
    NONE(0),
    DEBUG(1);

    private final int value;

    Mode(int value) {
        this.value = value;
    }

    /**
     * findModeByValue maps this value back to the constant.
     */
    public int getValue() {
        return value;
    }

    public String getHost() {
        // Read on every call: DEBUG from the SDK's resources, NONE from SdkHelper.
        return this == DEBUG ? StringUtils.getString(R.string.sdk_debug_host) : SdkHelper.getInstance().getHost();
    }

    /**
     * An unknown value falls back to NONE.
     */
    public static Mode findModeByValue(int value) {
        for (Mode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return NONE;
    }
}
