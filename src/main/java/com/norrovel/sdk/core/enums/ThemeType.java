package com.norrovel.sdk.core.enums;

import com.norrovel.sdk.R;

/**
 * The SDK screens' themes; the value is the theme's style resource.
 */
public enum ThemeType {
    /**
     * The value is a generated resource id, so findTypeByValue matches only ids from the same
     * build.
     */
    BRIGHT(R.style.BanaSdkTheme);

    private final int value;

    ThemeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value falls back to BRIGHT.
     */
    public static ThemeType findTypeByValue(int value) {
        for (ThemeType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return BRIGHT;
    }
}
