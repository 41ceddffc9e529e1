/*
 * A NumberPicker that shows a list of strings. setItems maps the list onto the value range
 * 0..size-1 with the strings as labels, and the value-change callback turns the new index back
 * into its string for the listener. Each setItems copies the list, so later edits to the caller's
 * list do not show on the wheel.
 */
package com.ixrorel.wishare.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：从一组文字中选一项
 */
public class WheelView extends NumberPicker {

    public List<String> items = new ArrayList<>();

    public OnItemSelectedListener onItemSelectedListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the picker's inner text field from taking focus, so the wheel is scrolled, not
        // typed into.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // The wheel stops at the first and last item instead of wrapping around.
        setWrapSelectorWheel(false);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (onItemSelectedListener != null) {
                    // The range is always set from the same list, so newVal indexes into items.
                    onItemSelectedListener.onItemSelected(newVal, items.get(newVal));
                }
            }
        });
    }

    /**
     * Replaces the items and selects the one at index, without calling the listener.
     */
    public void setItems(List<String> items, int index) {
        this.items = new ArrayList<>(items);
        // Labels are cleared before the range changes, so the picker never looks up a label beyond
        // an older, shorter array.
        setDisplayedValues(null);
        setMinValue(0);
        // An empty list still gets the range 0..0, with no labels.
        setMaxValue(Math.max(this.items.size() - 1, 0));
        setDisplayedValues(this.items.isEmpty() ? null : this.items.toArray(new String[0]));
        // NumberPicker clamps the value into 0..max when wrapping is off, so an out-of-range index
        // selects the nearest end.
        setValue(index);
    }

    /**
     * The selected item, or null while there are none.
     */
    public String getSelectedItem() {
        return items.isEmpty() ? null : items.get(getValue());
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index, String item);
    }
}
