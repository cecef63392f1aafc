package com.norrovel.sdk.core.enums;

import java.util.Locale;

/**
 * The languages the SDK ships its strings in.
 */
public enum Language {
    ENGLISH(Locale.ENGLISH),
    TRADITIONAL_CHINESE(Locale.TRADITIONAL_CHINESE);

    private final Locale locale;

    Language(Locale locale) {
        this.locale = locale;
    }

    /**
     * Chinese written in Traditional script (Taiwan, Hong Kong, Macau or a Hant locale) maps to
     * TRADITIONAL_CHINESE; every other locale to ENGLISH.
     */
    public static Language getSystemLanguage() {
        Locale locale = Locale.getDefault();
        // Either the Hant script or a TW, HK or MO country counts as Traditional. This applies
        // only with language "zh": zh-TW gives TRADITIONAL_CHINESE, while zh-CN and en-TW give
        // ENGLISH.
        boolean isTraditional = "Hant".equals(locale.getScript())
                || "TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry()) || "MO".equals(locale.getCountry());
        return "zh".equals(locale.getLanguage()) && isTraditional ? TRADITIONAL_CHINESE : ENGLISH;
    }

    public static Locale findLocaleByValue(Language language) {
        // A null language gives the English locale.
        return language != null ? language.locale : ENGLISH.locale;
    }
}
