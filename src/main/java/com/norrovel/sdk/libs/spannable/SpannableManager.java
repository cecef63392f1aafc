/*
 * Factory for Builder objects: the two-argument apply() rejects a null or empty source or parse
 * text with IllegalArgumentException, while the one-argument form does no check and styles the
 * whole source.
 */
package com.norrovel.sdk.libs.spannable;

import android.text.TextUtils;

public class SpannableManager {

    SpannableManager() {

    }

    /**
     * 应用Spannable特性的String
     *
     * @param sourceText Spannable字符串
     * @param parseText  需要处理的字符串
     */
    public Builder apply(CharSequence sourceText, CharSequence parseText) {
        if (TextUtils.isEmpty(sourceText) || TextUtils.isEmpty(parseText)) {
            throw new IllegalArgumentException("Both texts shouldn't be null.");
        }
        return new Builder(sourceText, parseText);
    }

    /**
     * 集中处理Spannable特性
     *
     * @param sourceText Spannable字符串
     */
    public Builder apply(CharSequence sourceText) {
        return new Builder(sourceText);
    }
}
