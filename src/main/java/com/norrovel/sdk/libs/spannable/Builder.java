/*
 * Accumulates styled text: each build() appends the same source text to one shared
 * SpannableStringBuilder and turns the settings recorded by the setters into Android spans. Each
 * span covers either the whole appended copy or the first case-insensitive match of the parse text
 * inside it. The setters only store pending settings and return this for chaining. build() applies
 * each pending setting once and then clears it, so settings last for one build. Because the same
 * builder object is returned every time, repeated build() calls grow one spannable, and references
 * returned earlier see later appends.
 */
package com.norrovel.sdk.libs.spannable;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import androidx.annotation.ColorInt;

public class Builder {
    private int foregroundColor;
    private int backgroundColor;
    private ClickableSpan clickSpan;
    private String url;
    private int gapWidth;
    private int first;
    private int rest;
    private int bulletColor;
    private float proportion;
    private float xProportion;
    private float radius;
    private boolean isBlur;
    private boolean isStrikethrough;
    private boolean isUnderline;
    private boolean isSuperscript;
    private boolean isSubscript;
    private boolean isBold;
    private boolean isItalic;
    private boolean isBoldItalic;
    private Layout.Alignment align;
    private String fontFamily;
    private boolean isBullet;
    private boolean isLeadingMargin;
    private int textSize;
    private BlurMaskFilter.Blur style;
    private int quoteColor;
    private int flag;
    /**
     * Sentinel meaning "no colour set" for foregroundColor, backgroundColor and quoteColor; a
     * colour equal to this value is treated as unset and no span is added for it.
     */
    private int defaultValue = 0x12000000;

    /**
     * Created once per Builder and returned by every build(), so it only grows; its length before
     * an append is the offset where the new copy starts.
     */
    private SpannableStringBuilder mBuilder;
    /**
     * At most one image span is added per build(), chosen in the order bitmap, drawable, uri,
     * resource id; the flags of the sources not chosen stay set for a later build().
     */
    private boolean imageIsBitmap;
    private boolean imageIsDrawable;
    private boolean imageIsUri;
    private boolean imageIsResourceId;
    private Drawable drawable;
    private int resourceId;
    private Uri uri;
    private Bitmap bitmap;
    private CharSequence sourceText;
    private CharSequence parseText;

    /**
     * Colours and scale factors start at their sentinels, so nothing is styled until a setter is
     * called; first, rest, gapWidth, bulletColor, textSize and radius start at 0.
     */
    Builder(CharSequence sourceText, CharSequence parseText) {
        this.sourceText = sourceText;
        this.parseText = parseText;
        mBuilder = new SpannableStringBuilder();
        flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        foregroundColor = defaultValue;
        backgroundColor = defaultValue;
        quoteColor = defaultValue;
        proportion = -1.0f;
        xProportion = -1.0f;
    }

    /**
     * Without parse text, build() styles the whole appended copy of sourceText.
     */
    Builder(CharSequence sourceText) {
        this(sourceText, null);
    }

    /**
     * 设置flag
     * 匹配模式 Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
     * 前向匹配 Spanned.SPAN_EXCLUSIVE_INCLUSIVE,
     * 后向匹配 Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
     * 双向匹配 Spanned.SPAN_INCLUSIVE_INCLUSIVE
     */
    public Builder setFlag(int flag) {
        // Holds only for the next build(), which resets it to SPAN_EXCLUSIVE_EXCLUSIVE whether or
        // not any span was added; quote and bullet spans ignore it.
        this.flag = flag;
        return this;
    }

    /**
     * 设置文字颜色
     *
     * @param color 字体颜色
     */
    public Builder setForegroundColor(@ColorInt int color) {
        this.foregroundColor = color;
        return this;
    }

    /**
     * 设置文字尺寸
     *
     * @param textSize 文字尺寸
     */
    public Builder setTextSize(int textSize) {
        // Passed to AbsoluteSizeSpan, which reads the value as pixels; 0 is the unset value, so a
        // size of 0 cannot be requested.
        this.textSize = textSize;
        return this;
    }

    /**
     * 设置背景颜色
     *
     * @param color 背景颜色
     */
    public Builder setBackgroundColor(@ColorInt int color) {
        this.backgroundColor = color;
        return this;
    }

    /**
     * 设置引用线颜色
     *
     * @param color 引用线颜色
     */
    public Builder setQuoteColor(@ColorInt int color) {
        this.quoteColor = color;
        return this;
    }

    /**
     * 设置段落首行缩进
     *
     * @param first 首行缩进像素个数
     * @param rest  剩余行缩进像素个数
     */
    public Builder setLeadingMargin(int first, int rest) {
        this.first = first;
        this.rest = rest;
        isLeadingMargin = true;
        return this;
    }

    /**
     * 设置列表符号
     *
     * @param gapWidth    间隔
     * @param bulletColor 列表颜色
     */
    public Builder setBullet(int gapWidth, @ColorInt int bulletColor) {
        this.gapWidth = gapWidth;
        this.bulletColor = bulletColor;
        isBullet = true;
        return this;
    }

    /**
     * 设置文字相对于父textView的大小
     *
     * @param proportion 父textView的倍数
     */
    public Builder setProportion(float proportion) {
        // -1.0f is the unset value; for example, 1.5f draws the covered text at one and a half
        // times the surrounding text size.
        this.proportion = proportion;
        return this;
    }

    /**
     * 设置文字的x坐标的拉伸倍数
     *
     * @param xProportion x坐标拉伸倍数
     */
    public Builder setXProportion(float xProportion) {
        this.xProportion = xProportion;
        return this;
    }


    /**
     * 设置删除线
     */
    public Builder setStrikethrough() {
        isStrikethrough = true;
        return this;
    }

    /**
     * 设置下划线
     */
    public Builder setUnderline() {
        isUnderline = true;
        return this;
    }

    /**
     * 设置上标
     */
    public Builder setSuperscript() {
        isSuperscript = true;
        return this;
    }

    /**
     * 设置下标
     */
    public Builder setSubscript() {
        isSubscript = true;
        return this;
    }

    /**
     * 设置加粗
     */
    public Builder setBold() {
        isBold = true;
        return this;
    }

    /**
     * 设置斜体
     */
    public Builder setItalic() {
        isItalic = true;
        return this;
    }

    /**
     * 设置粗体斜体
     */
    public Builder setBoldItalic() {
        // Independent of setBold and setItalic; any combination of the three adds separate
        // StyleSpans over the same range.
        isBoldItalic = true;
        return this;
    }

    /**
     * 设置字体
     */
    public Builder setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
        return this;
    }

    /**
     * 设置对齐样式
     */
    public Builder setAlign(Layout.Alignment align) {
        this.align = align;
        return this;
    }

    /**
     * 设置图片bitmap
     */
    public Builder setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageIsBitmap = true;
        return this;
    }

    /**
     * 设置图片drawable
     */
    public Builder setDrawable(Drawable drawable) {
        this.drawable = drawable;
        imageIsDrawable = true;
        return this;
    }

    /**
     * 设置图片uri
     */
    public Builder setUri(Uri uri) {
        this.uri = uri;
        imageIsUri = true;
        return this;
    }

    /**
     * 设置图片资源id
     */
    public Builder setResourceId(int resourceId) {
        this.resourceId = resourceId;
        imageIsResourceId = true;
        return this;
    }

    /**
     * 设置文本点击事件
     */
    public Builder setClickSpan(ClickableSpan clickSpan) {
        this.clickSpan = clickSpan;
        return this;
    }

    /**
     * 设置文本点击事件url
     */
    public Builder setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * 设置模糊样式
     */
    public Builder setBlur(float radius, BlurMaskFilter.Blur style) {
        this.radius = radius;
        this.style = style;
        isBlur = true;
        return this;
    }

    public SpannableStringBuilder build() {
        // Offset where this call's copy of sourceText will start; it is nonzero on the second and
        // later build() calls.
        int preLen = mBuilder.length();
        int startIndex = preLen;

        int endIndex;
        // Example without parse text: sourceText "abc" on a builder already holding 5 chars gives
        // the range 5 to 8.
        if (TextUtils.isEmpty(parseText)) {
            endIndex = sourceText.length() + startIndex;
        } else {
            // Case-insensitive search within sourceText, shifted by preLen to the appended text.
            startIndex = sourceText.toString().toLowerCase().indexOf(parseText.toString().toLowerCase());
            // Only the first match is styled. Example: source "Hello World" and parse "world" with
            // preLen 0 give indexOf 6 and the range 6 to 11; with preLen 11 the range is 17 to 22.
            // With no match, startIndex stays -1.
            if (startIndex != -1) startIndex += preLen;
            endIndex = startIndex + parseText.length();
        }
        // Appended before any setSpan, so the computed range already exists in mBuilder;
        // SpannableStringBuilder rejects span indices past its end.
        mBuilder.append(sourceText);
        // When the parse text is not found, nothing below runs, so every pending setting except
        // the flag is kept and applies to the next build().
        if (startIndex != -1 && endIndex != -1) {
            // Each branch adds one span and restores that setting's unset value, which makes each
            // request apply once.
            if (foregroundColor != defaultValue) {
                mBuilder.setSpan(new ForegroundColorSpan(foregroundColor), startIndex, endIndex, flag);
                foregroundColor = defaultValue;
            }
            if (backgroundColor != defaultValue) {
                mBuilder.setSpan(new BackgroundColorSpan(backgroundColor), startIndex, endIndex, flag);
                backgroundColor = defaultValue;
            }
            if (isLeadingMargin) {
                mBuilder.setSpan(new LeadingMarginSpan.Standard(first, rest), startIndex, endIndex, flag);
                isLeadingMargin = false;
            }
            if (quoteColor != defaultValue) {
                // Quote and bullet spans are set with flag 0 rather than the flag chosen through
                // setFlag.
                mBuilder.setSpan(new QuoteSpan(quoteColor), startIndex, endIndex, 0);
                quoteColor = defaultValue;
            }
            if (isBullet) {
                mBuilder.setSpan(new BulletSpan(gapWidth, bulletColor), startIndex, endIndex, 0);
                isBullet = false;
            }
            // Exact float comparison against the -1.0f sentinel; any other value, including 0,
            // adds a RelativeSizeSpan.
            if (proportion != -1.0f) {
                mBuilder.setSpan(new RelativeSizeSpan(proportion), startIndex, endIndex, flag);
                proportion = -1.0f;
            }
            if (xProportion != -1.0f) {
                mBuilder.setSpan(new ScaleXSpan(xProportion), startIndex, endIndex, flag);
                xProportion = -1.0f;
            }

            if (isStrikethrough) {
                mBuilder.setSpan(new StrikethroughSpan(), startIndex, endIndex, flag);
                isStrikethrough = false;
            }
            if (isUnderline) {
                mBuilder.setSpan(new UnderlineSpan(), startIndex, endIndex, flag);
                isUnderline = false;
            }
            if (isSuperscript) {
                mBuilder.setSpan(new SuperscriptSpan(), startIndex, endIndex, flag);
                isSuperscript = false;
            }
            if (isSubscript) {
                mBuilder.setSpan(new SubscriptSpan(), startIndex, endIndex, flag);
                isSubscript = false;
            }
            if (isBold) {
                mBuilder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, flag);
                isBold = false;
            }
            if (isItalic) {
                mBuilder.setSpan(new StyleSpan(Typeface.ITALIC), startIndex, endIndex, flag);
                isItalic = false;
            }
            if (isBoldItalic) {
                mBuilder.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), startIndex, endIndex, flag);
                isBoldItalic = false;
            }
            if (fontFamily != null) {
                mBuilder.setSpan(new TypefaceSpan(fontFamily), startIndex, endIndex, flag);
                fontFamily = null;
            }
            if (align != null) {
                mBuilder.setSpan(new AlignmentSpan.Standard(align), startIndex, endIndex, flag);
                align = null;
            }
            // Example: after setBitmap and setUri, this build adds only the bitmap span, while the
            // uri stays pending and is added on the next build().
            if (imageIsBitmap || imageIsDrawable || imageIsUri || imageIsResourceId) {
                if (imageIsBitmap) {
                    // The bitmap, uri and resource-id forms need a Context, taken from the
                    // application context that DexSpannable.with() stores statically.
                    mBuilder.setSpan(new ImageSpan(DexSpannable.getApplicationContext(), bitmap), startIndex, endIndex, flag);
                    bitmap = null;
                    imageIsBitmap = false;
                } else if (imageIsDrawable) {
                    mBuilder.setSpan(new ImageSpan(drawable), startIndex, endIndex, flag);
                    drawable = null;
                    imageIsDrawable = false;
                } else if (imageIsUri) {
                    mBuilder.setSpan(new ImageSpan(DexSpannable.getApplicationContext(), uri), startIndex, endIndex, flag);
                    uri = null;
                    imageIsUri = false;
                } else {
                    mBuilder.setSpan(new ImageSpan(DexSpannable.getApplicationContext(), resourceId), startIndex, endIndex, flag);
                    resourceId = 0;
                    imageIsResourceId = false;
                }
            }
            if (clickSpan != null) {
                // The given object itself is attached; Spannable.setSpan moves an object that is
                // already attached, so reusing one instance in a later build() shifts it to the
                // new range.
                mBuilder.setSpan(clickSpan, startIndex, endIndex, flag);
                clickSpan = null;
            }
            if (url != null) {
                mBuilder.setSpan(new URLSpan(url), startIndex, endIndex, flag);
                url = null;
            }
            if (isBlur) {
                mBuilder.setSpan(new MaskFilterSpan(new BlurMaskFilter(radius, style)), startIndex, endIndex, flag);
                isBlur = false;
            }
            if (textSize != 0) {
                mBuilder.setSpan(new AbsoluteSizeSpan(textSize), startIndex, endIndex, flag);
                textSize = 0;
            }
        }
        // Reset even when nothing matched, unlike the other settings.
        flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        // The same mutable object is returned on every call.
        return mBuilder;
    }
}
