/*
 * Keeps an EditText holding a decimal amount within a maximum and a fixed count of fraction
 * digits. As an InputFilter, filter() refuses or trims each edit before it lands; as a
 * TextWatcher, afterTextChanged() classifies the whole text, rewrites it when needed, for example
 * clamping it to the maximum, and passes the result to the listeners. A global focus listener
 * reformats the value as the field gains or loses focus. The constructor attaches the watcher and
 * focus listener, but the caller must also install the object through setFilters, since
 * afterTextChanged returns when it is not among the field's filters.
 */
package com.norrovel.sdk.libs.others;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.norrovel.sdk.libs.utils.NumberUtil;
import com.norrovel.sdk.libs.utils.ScreenUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public  class CashierInputFilter implements InputFilter, TextWatcher, LifecycleObserver {
    /**
     * Fires on every focus change in the window and acts only when this field gains or loses
     * focus. Commas are stripped; a field that has lost focus gets the value through
     * formatDisplayInput, so "007" becomes "7", while a focused field gets the raw digits. The
     * cursor is then moved to the end.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener onGlobalFocusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            boolean focusFlag = (newFocus != null && editText.equals(newFocus)) ||
                    (oldFocus != null && oldFocus.equals(editText));
            if (focusFlag) {
                Editable editable = CashierInputFilter.this.editText.getText();
                if (editable == null) {
                    return;
                }
                String text = editable.toString().replaceAll(",", "");
                if (!TextUtils.isEmpty(text)){
                    if(!CashierInputFilter.this.editText.isFocused()){
                        CashierInputFilter.this.editText.setText(CashierInputFilter.this.formatDisplayInput(text));
                    }else{
                        CashierInputFilter.this.editText.setText(text);
                    }
                    Selection.setSelection(CashierInputFilter.this.editText.getEditableText(), CashierInputFilter.this.editText.length());
                }
            }
        }
    };
    public enum InValidateType {
        NUMBER_START_WITH_ZERO, INPUT_NOT_DIGIT, OVER_MAX, DECIMAL_DIGITS_OVER_LIMIT, NONE
    }

    private static final String POINTER = ".";
    private static final String ZERO = "0";
    private BigDecimal maxValue;
    private int decimalDigits;

    private Pattern mPattern;
    private EditText editText;

    public interface InputChangedListener {
        void onInputChanged(String input);
    }

    private ArrayList<InputChangedListener> mListeners;

    private CashierInputFilter(BigDecimal maxValue, int decimalDigits, String initValue, EditText editText) {
        this.maxValue = maxValue;
        this.decimalDigits = decimalDigits;
        // Matches only runs of digits and points, so an edit with any other character fails.
        this.mPattern = Pattern.compile("([0-9]|\\.)*");
        this.editText = editText;
        // The initial text is set before this watcher is attached, so afterTextChanged does not
        // process it.
        this.editText.setText(initValue);
        this.editText.getViewTreeObserver().addOnGlobalFocusChangeListener(this.onGlobalFocusChangeListener);
        this.editText.addTextChangedListener(this);
        this.addLifeCycleObserver(editText.getContext());
    }

    public CashierInputFilter(BigDecimal maxValue, int decimalDigits, EditText editText) {
        this(maxValue, decimalDigits, "0", editText);
    }

    public CashierInputFilter(String maxValue, int decimalDigits, EditText editText) {
        this(maxValue, decimalDigits, "0", editText);
    }

    public CashierInputFilter(String maxValue, int decimalDigits, String initValue, EditText editText) {
        // The maximum is truncated to the allowed fraction digits, for example "99.999" with 2
        // digits becomes 99.99, which is also the text written back on OVER_MAX; the BigDecimal
        // constructor keeps the value as given.
        this(new BigDecimal(maxValue).setScale(decimalDigits, RoundingMode.DOWN), decimalDigits, initValue, editText);
    }

    public void addInputChangedListener(InputChangedListener listener) {
        if (mListeners == null) mListeners = new ArrayList<>();
        mListeners.add(listener);
    }

    public void removeInputChangedListener(final InputChangedListener listener) {
        if (this.mListeners != null && this.mListeners.contains(listener)) {
            this.mListeners.remove(listener);
        }
    }

    /**
     * Only an AppCompatActivity gets the lifecycle hook, so for any other context onDestroy is
     * never called and the listeners stay attached.
     */
    private void addLifeCycleObserver(Context context) {
        Activity activity = ScreenUtils.getActivity(context);
        if(activity instanceof AppCompatActivity){
            ((AppCompatActivity) activity).getLifecycle().addObserver(this);
        }
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();
        // True when the edit replaces the whole text, as setText does; such text passes unchecked.
        final boolean isReplaceAllText = source.length() > 0 && dstart == 0 && dend == dest.length();
        // True for any deletion of a non-empty range, not only one that clears the field.
        final boolean isDeleteAll = source.length() == 0 && dstart != dend;

        // While the field is unfocused, text carrying commas is let through unchanged.
        if(!editText.isFocused() && sourceText.contains(",")){
            return sourceText;
        }

        if (isReplaceAllText) {
            return sourceText;
        }

        // A 0 typed at the very start is refused unless the text already has a point and does not
        // begin with 0: "12" cannot become "012", but ".5" can become "0.5".
        if (ZERO.equals(sourceText) && dstart == 0 && destText.length() >= 1) {
            if (!destText.contains(POINTER) || destText.startsWith(ZERO)) {
                return "";
            }
            return source;
        }

        if (isDeleteAll) {
            //删除后内容为空时保留0
            if ((TextUtils.isEmpty(predictInput(dstart, dend, destText, sourceText)))) {
                return ZERO;
            }
            return "";
        }

        Matcher matcher = mPattern.matcher(source);
        //判断已输入的内容是否包含“.”
        if (destText.contains(POINTER)) {
            //非法输入的字符
            if (!matcher.matches()) {
                return "";
            }
            //当"."已经存在的情况下，判断上一个位置的数字是否为0
            if (destText.startsWith(ZERO) && dstart <= destText.indexOf(POINTER)) {
                return "";
            }
            //避免在原有的基础上重复输入"."
            if (POINTER.equals(source.toString())) {
                return "";
            }
            //判断已经存在的数字的小数位数的大小是否已经达到索要限制的大小
            if (dend - destText.indexOf(POINTER)> decimalDigits) {
                return dest.subSequence(dstart,dend);
            }

        } else {
            //判断是不是数字
            if (!matcher.matches()) {
                // Returning the replaced range keeps the text as it was, so the edit has no
                // effect.
                return dest.subSequence(dstart,dend);
            }
            if (POINTER.equals(sourceText)) {//如果输入的是"."

                /*1.如果小数点的位数为0，无法添加“.”，2.未输入数字之前不能输入小数点*/
                if (decimalDigits == 0 ||TextUtils.isEmpty(destText) ||(dstart == 0 && dend == 0)) {
                    return "";
                }
                //3.已经输入了数字
                return sourceText;
            }
        }
        return sourceText;
    }


    @Override
    public final void afterTextChanged(Editable s) {
        if (!isAllowProcess(editText)) {
            return;
        }
        //取消监听
        editText.removeTextChangedListener(this);
        String source = s.toString();
        InValidateType type = findInvalidateType(source);
        // Detaching first keeps the replace calls below from re-entering this method; the watcher
        // is attached again before listeners hear the final text.
        switch (type) {
            // With a maximum of 100.00, typing "150" rewrites the field to "100.00".
            case OVER_MAX:
                //输入数值大于最大值
                s.replace(0, s.length(), maxValue.toPlainString());
                break;
            case INPUT_NOT_DIGIT:
                //非数值输入
                s.replace(0, s.length(), ZERO);
                break;
            // For example "1.239" with 2 digits is truncated toward zero to "1.23".
            case DECIMAL_DIGITS_OVER_LIMIT:
                //小数点后长度超过指定长度
                String format = new BigDecimal(source).setScale(decimalDigits,
                        RoundingMode.DOWN).toString();
                s.replace(0, s.length(), format);
                break;
            case NUMBER_START_WITH_ZERO:
                //以0开头，非0.xx的数值的处理
                s.replace(0, s.length(), formatDisplayInput(source));
                break;
            case NONE:
                //无问题，do nothing
            default:
        }
        //添加监听
        editText.addTextChangedListener(this);
        notifyChanged(s.toString());

    }
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Detaches both listeners when the activity is destroyed; any exception is ignored.
        try {
            this.editText.getViewTreeObserver().removeOnGlobalFocusChangeListener(this.onGlobalFocusChangeListener);
            editText.removeTextChangedListener(this);
        }catch (Exception e){

        }
    }

    /**
     * Compares each installed filter with equals, so only an object passed to setFilters
     * qualifies.
     */
    private boolean isAllowProcess(EditText editText) {
        InputFilter[] filters = editText.getFilters();
        for (InputFilter filter : filters) {
            if (filter.equals(this)) {
                return true;
            }
        }
        return false;
    }

    private void notifyChanged(String input) {
        if (mListeners != null) {
            for (InputChangedListener listener : mListeners) {
                listener.onInputChanged(input);
            }
        }
    }

    /**
     * Checks run in a fixed order, so a value both over the maximum and with too many fraction
     * digits is reported as OVER_MAX. Text that does not parse is NONE when
     * NumberUtil.isThousandSeparated accepts it and INPUT_NOT_DIGIT otherwise.
     */
    private InValidateType findInvalidateType(String inputNum) {
        try {
            BigDecimal current = new BigDecimal(inputNum);
            if (current.compareTo(maxValue) > 0) {
                return InValidateType.OVER_MAX;
            }
            if (current.scale() > decimalDigits) {
                return InValidateType.DECIMAL_DIGITS_OVER_LIMIT;
            }
            if (!NumberUtil.isIntegerPartValid(inputNum)) {
                return InValidateType.NUMBER_START_WITH_ZERO;
            }
        } catch (Exception e) {
            if(!NumberUtil.isThousandSeparated(inputNum)){
                return InValidateType.INPUT_NOT_DIGIT;
            }
        }
        return InValidateType.NONE;
    }


    /**
     * Returns the text the field would hold after the edit.
     */
    private String predictInput(int start, int end, String text, String insertion) {
        // For example "25" with the range 1 to 2 replaced by "" gives "2".
        StringBuilder stringBuilder = new StringBuilder(text);
        stringBuilder.replace(start, end, insertion);
        return stringBuilder.toString();
    }

    /**
     * Zero, negative or unparseable input all give "0". A positive value gives its plain digits.
     */
    private String formatDisplayInput(String inputNum) {
        try {
            // Scale is kept, so "0.50" stays "0.50".
            BigDecimal current = new BigDecimal(inputNum);
            if (current.compareTo(BigDecimal.ZERO) > 0) {
                return current.toPlainString();
            }
        } catch (NumberFormatException e) {
        }
        return ZERO;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
