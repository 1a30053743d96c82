/*
 * Keeps two Column objects, each building its entries from a number range plus an optional extra
 * text entry inserted at a given position. The setters only store settings. makeColumns builds
 * each column's items and starts each wheel at the entry matching its selected text. onValueChange
 * compares the two shown values; when both are numbers and the lower one exceeds the upper, it
 * moves the other wheel to the same number. onSubmit reports each wheel's row together with its
 * text.
 */
package com.base.common.view.picker.wheelpicker.picker;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * Two number wheels, a lower and an upper bound, each with an optional extra entry such as 不限.
 * Turning one wheel past the other pulls the other along, so the lower bound never exceeds the
 * upper one; the extra entry is not a number and bounds nothing.
 */
public class TwoNumberPicker extends WheelPicker {
    /**
     * Lower-bound column; second holds the upper bound.
     */
    private final Column first = new Column();
    private final Column second = new Column();
    private OnTwoOptionPickListener onTwoOptionPickListener;

    public TwoNumberPicker(Activity activity) {
        super(activity);
    }

    public void setFirstExtra(int position, String extra) {
        first.extraPosition = position;
        first.extra = extra;
    }

    public void setFirstRange(int start, int end) {
        first.start = start;
        first.end = end;
    }

    public void setFirstLabel(String label) {
        first.label = label;
    }

    public void setSelectedFirst(int number) {
        first.selected = String.valueOf(number);
    }

    public void setSelectedFirstItem(String item) {
        first.selected = item;
    }

    public void setSecondExtra(int position, String extra) {
        second.extraPosition = position;
        second.extra = extra;
    }

    public void setSecondRange(int start, int end) {
        second.start = start;
        second.end = end;
    }

    public void setSecondLabel(String label) {
        second.label = label;
    }

    public void setSelectedSecond(int number) {
        second.selected = String.valueOf(number);
    }

    public void setSelectedSecondItem(String item) {
        second.selected = item;
    }

    public void setOnTwoOptionPickListener(OnTwoOptionPickListener listener) {
        onTwoOptionPickListener = listener;
    }

    @Override
    protected void makeColumns(LinearLayout columns) {
        first.makeItems();
        second.makeItems();
        first.wheel = addColumn(columns, first.items, first.indexOf(first.selected), first.label);
        second.wheel = addColumn(columns, second.items, second.indexOf(second.selected), second.label);
    }

    @Override
    public void onValueChange(NumberPicker column, int oldIndex, int newIndex) {
        String min = first.items[first.wheel.getValue()];
        String max = second.items[second.wheel.getValue()];
        // Only all-digit text is compared, so a pair that includes the extra entry is left alone;
        // e.g. 30 against 20 is a clash.
        if (TextUtils.isDigitsOnly(min) && TextUtils.isDigitsOnly(max) && Integer.parseInt(min) > Integer.parseInt(max)) {
            // The wheel just turned wins. Raising the lower bound to 30 past an upper of 20 moves
            // the upper to 30, and lowering the upper below the lower moves the lower down to
            // match.
            if (column == first.wheel) {
                // If the other column lacks that number, indexOf falls back to its first entry.
                second.wheel.setValue(second.indexOf(min));
            } else {
                first.wheel.setValue(first.indexOf(max));
            }
        }
    }

    @Override
    protected void onSubmit() {
        if (onTwoOptionPickListener != null) {
            int minPosition = first.wheel.getValue();
            int maxPosition = second.wheel.getValue();
            // Rows count the extra entry too, so a row is an index into items, not an offset from
            // start.
            onTwoOptionPickListener.onOptionPicked(minPosition, first.items[minPosition], maxPosition, second.items[maxPosition]);
        }
    }

    /**
     * Settings and state of one wheel; items exists only after makeItems has run.
     */
    private static class Column {
        int start;
        int end;
        String extra;
        int extraPosition;
        String label;
        String selected;
        String[] items;
        NumberPicker wheel;

        void makeItems() {
            ArrayList<String> list = new ArrayList<String>();
            // Both ends included; start 150 and end 200 give 51 entries.
            for (int i = start; i <= end; i++) {
                list.add(String.valueOf(i));
            }
            if (extra != null) {
                // Inserted at extraPosition among the numbers: 0 puts it first, and the numbers
                // from that row on move down one row.
                list.add(extraPosition, extra);
            }
            items = list.toArray(new String[list.size()]);
        }

        /**
         * An item not on the wheel gives the first entry.
         */
        int indexOf(String item) {
            for (int i = 0; i < items.length; i++) {
                if (items[i].equals(item)) {
                    return i;
                }
            }
            // Also what a null selected gives, so an unset selection starts on the first entry.
            return 0;
        }
    }

    public interface OnTwoOptionPickListener {
        void onOptionPicked(int minPosition, String minValue, int maxPosition, String maxValue);
    }
}
