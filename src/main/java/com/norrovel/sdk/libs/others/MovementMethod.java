/*
 * A link movement method for TextView that claims only touches landing on a ClickableSpan.
 * onTouchEvent maps the touch to a character offset with findTouchedIndex, then looks for a span
 * there with findClickableSpanByIndex. On a span it hands the event to LinkMovementMethod;
 * otherwise it passes the event to the accessibility parent view and reports it unhandled.
 */
package com.norrovel.sdk.libs.others;

import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

public class MovementMethod extends LinkMovementMethod {
    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        if (textView.getText() instanceof Spanned) {
            int touchedIndex = findTouchedIndex(textView, event);
            ClickableSpan clickableSpanByIndex = findClickableSpanByIndex(textView, touchedIndex);
            if (clickableSpanByIndex == null) {
                // 点击的不是链接---父view处理
                ViewParent parent = textView.getParentForAccessibility();
                if (parent instanceof ViewGroup)
                // 将touch托付给parent
                {
                    ((ViewGroup) parent).onTouchEvent(event);
                }
                return false;
            }
            // 点击的是链接
            return super.onTouchEvent(textView, spannable, event);

        }
        return false;
    }

    /**
     * 找到ClickSpan，根据返回值来判断是否拦截
     */
    ClickableSpan findClickableSpanByIndex(TextView textView, int index) {

        ClickableSpan[] spanArray;
        // An index of -1 from findTouchedIndex means no character was hit, so no span is looked
        // up.
        if (textView != null && index >= 0) {
            Spanned spanned = (Spanned) textView.getText();
            // The range index to index+1 selects the spans covering that one character.
            spanArray = spanned.getSpans(index, index + 1, ClickableSpan.class);
            if (spanArray != null && spanArray.length > 0) {
                //当点击区域不能完全匹配字符时，点击事件给第一个span即可
                return spanArray[0];
            }
        }
        return null;
    }

    /**
     * 获取偏移量index
     */
    int findTouchedIndex(TextView widget, MotionEvent event) {
        if (widget != null && event != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll, so the same point works in scrolled text.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            float xF = (float) x;

            if (xF < layout.getLineLeft(line) || xF > layout.getLineRight(line)
                    || y < layout.getLineTop(line) || y > layout.getLineBottom(line)) {
                // 已经超出touch的line宽度，说明点到的是空白区域，那么不拦截事件，也不需要去找index
                return -1;
            }
            int off = layout.getOffsetForHorizontal(line, xF);
            // Offsets past the text length minus the characters hidden by ellipsis fall on the
            // ellipsis, and those taps are not claimed.
            if (off > widget.getText().length() - layout.getEllipsisCount(line)) {
                // 当在Ellipsize的...范围内点击时不拦截
                return -1;
            }
            // getOffsetForHorizontal returns the nearest boundary, which can be the right edge of
            // the touched character. For a character spanning x 10 to 20 tapped at 17, it returns
            // the offset at 20, so stepping back one gives the tapped character.
            if (layout.getPrimaryHorizontal(off) > xF) {
                //比获取的off的刻度小，说明点击区域在off这个字符的前一个
                off -= 1;
            }
            return off;
        }
        return -1;
    }
}
