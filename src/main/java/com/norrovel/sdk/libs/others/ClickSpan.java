/*
 * A ClickableSpan whose subclasses supply the click through onSpanClick and may override
 * getTextColor; its default of -1 keeps the paint's own color. onClick, getUnderlying and
 * updateDrawState are final, and drawing always underlines the text and clears any shadow.
 */
package com.norrovel.sdk.libs.others;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.view.View;

public abstract class ClickSpan extends ClickableSpan {

    @Override
    public final void onClick(View widget) {
        onSpanClick(widget);
    }

    @Override
    public final CharacterStyle getUnderlying() {
        return super.getUnderlying();
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        if(getTextColor()!=-1){
            ds.setColor(getTextColor());
        }
        ds.setUnderlineText(true);
        ds.clearShadowLayer();
    }

    protected int getTextColor(){
        return -1;
    }



    protected abstract void onSpanClick(View view);
}
