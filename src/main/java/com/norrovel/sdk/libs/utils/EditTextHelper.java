/*
 * Helpers for EditText input: a hit test for touch events, InputFilters that cap length and strip
 * matched characters, a deferred focus request, and keyboard control on focus. bindKeyBoardControl
 * attaches one shared listener that shows the soft keyboard when a field gains focus and hides it
 * when the field loses focus, through SoftKeyboardStateHelper.
 */
package com.norrovel.sdk.libs.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditTextHelper {
    /**
     * A single static instance is shared by every field passed to bindKeyBoardControl.
     */
    private static View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                SoftKeyboardStateHelper.showKeyBoard(v);
            }else{
                SoftKeyboardStateHelper.hideKeyBoard(v);
            }

        }
    };

    public static boolean isTouched(View view, MotionEvent event){
        if(view instanceof  EditText){
            int[] leftTop = {0, 0};
            // The bounds are in window coordinates, so the event's getX/getY must be in the same
            // frame for the test to mean anything.
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // The comparisons are strict, so a touch exactly on the border counts as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return true;
            }
        }
        return false;
    }

    public static InputFilter createSpaceFilter(int maxLength){
        // Example: with maxLength 10, typing or pasting "a b" inserts "ab".
        return createLengthFilter(maxLength,"\\s|\\t|\\r|\\n");
    }

    /**
     * Every match is removed from the input, and what is left is truncated by LengthFilter.
     */
    public static InputFilter createLengthFilter(int maxLength, String regex){
        return new InputFilter.LengthFilter(maxLength){
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern p = Pattern.compile(regex);
                // Only the newly inserted range start..end is scanned; text already in dest is
                // left alone.
                Matcher m = p.matcher(source.subSequence(start, end));
                if(m.find()){
                    String cleaned = source.subSequence(start, end).toString().replaceAll(regex, "");
                    // LengthFilter returns null when the cleaned text fits whole, so the cleaned
                    // string is used; otherwise it returns the part that fits, or "" when the
                    // field is full. E.g. maxLength 5, dest "abc", input "d e" → "de" is inserted.
                    CharSequence kept = super.filter(cleaned, 0, cleaned.length(), dest, dstart, dend);
                    return kept != null ? kept : cleaned;
                }
                // With no match the plain length limit applies, and a null result keeps the input
                // as typed.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        };
    }

    public static InputFilter createLengthFilter(int maxLength){
        return new InputFilter.LengthFilter(maxLength);
    }

    public static void requestFocus(final View view){
        // post defers the request to a later pass of the view's message queue, so it also works on
        // a view that is not yet laid out.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
            }
        });
    }

    public static void bindKeyBoardControl(EditText... editTexts){
        for(EditText editText:editTexts){
            editText.setOnFocusChangeListener(onFocusChangeListener);
        }
    }
}
