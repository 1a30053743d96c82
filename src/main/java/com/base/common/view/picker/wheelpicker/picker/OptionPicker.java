/*
 * Shows the items array on one wheel, starting at selectedIndex, and on submit gives the listener
 * the row and the item at that row. makeColumns reads items and label only when it builds the
 * wheel. That lets a subclass replace both fields before then.
 */
package com.base.common.view.picker.wheelpicker.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Arrays;

/**
 * One wheel of text options.
 */
public class OptionPicker extends WheelPicker {
    protected String[] items;
    protected String label;
    /**
     * Defaults to 0, the first item.
     */
    private int selectedIndex;
    private OnOptionPickListener onOptionPickListener;
    private NumberPicker column;

    public OptionPicker(Activity activity, String[] items) {
        super(activity);
        this.items = items;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * An item that is not among the options leaves the selection as it was.
     */
    public void setSelectedItem(String item) {
        // Uses equals, so among duplicates the first match wins.
        int index = Arrays.asList(items).indexOf(item);
        if (index >= 0) {
            selectedIndex = index;
        }
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        onOptionPickListener = listener;
    }

    @Override
    protected void makeColumns(LinearLayout columns) {
        column = addColumn(columns, items, selectedIndex, label);
    }

    @Override
    protected void onSubmit() {
        if (onOptionPickListener != null) {
            int index = column.getValue();
            // The wheel row is also the index into items.
            onOptionPickListener.onOptionPicked(index, items[index]);
        }
    }

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }
}
