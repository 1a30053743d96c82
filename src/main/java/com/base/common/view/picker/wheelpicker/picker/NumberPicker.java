package com.base.common.view.picker.wheelpicker.picker;

import android.app.Activity;

/**
 * One wheel of whole numbers with a unit label; the listener gets the number as text ("172").
 */
public class NumberPicker extends OptionPicker {

    public NumberPicker(Activity activity) {
        super(activity, new String[0]);
    }

    /**
     * Both ends included. Call before setSelectedItem.
     */
    public void setRange(int start, int end) {
        items = new String[end - start + 1];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(start + i);
        }
    }

    public void setSelectedItem(int number) {
        setSelectedItem(String.valueOf(number));
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
