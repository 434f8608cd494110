/*
 * Extends the platform NumberPicker, not View as in the library; android:entries fill the
 * displayed values, and the library's listener wraps NumberPicker's.
 */
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Stand-in for the NumberPickerView widget library (not served here): the platform NumberPicker,
 * with the library's value-change listener type. A layout's android:entries gives its first
 * displayed values.
 */
public class NumberPickerView extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldValue, int newValue);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = array.getTextArray(0);
        array.recycle();
        if (entries != null) {
            String[] values = new String[entries.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = entries[i].toString();
            }
            setDisplayedValues(values);
            setMaxValue(values.length - 1);
        }
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                listener.onValueChange(NumberPickerView.this, oldValue, newValue);
            }
        });
    }
}
