package com.base.common.view.picker.wheelpicker.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.common.res.values.R;

/**
 * A bottom dialog with a title, a cancel and a confirm button over one or more wheel columns.
 * Subclasses add the columns and report the picked values on confirm.
 */
public abstract class WheelPicker implements NumberPicker.OnValueChangeListener {
    protected Activity activity;
    private CharSequence title;
    private boolean hasEdit = true;
    private boolean showTip;

    public WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(int titleRes) {
        title = activity.getString(titleRes);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * false when the next field still waits for input: the caller opens its picker after this
     * one, so the confirm button reads 下一步 instead of 确定.
     */
    public void setHasEdit(boolean hasEdit) {
        this.hasEdit = hasEdit;
    }

    /**
     * Shows the hint line under the title (the callers pass true when the user tapped the field).
     */
    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        View root = LayoutInflater.from(activity).inflate(R.layout.picker_dialog, null);
        ((TextView) root.findViewById(R.id.pickerTitle)).setText(title);
        root.findViewById(R.id.pickerTip).setVisibility(showTip ? View.VISIBLE : View.GONE);
        TextView confirm = (TextView) root.findViewById(R.id.pickerConfirm);
        confirm.setText(hasEdit ? R.string.picker_confirm : R.string.picker_next);
        makeColumns((LinearLayout) root.findViewById(R.id.pickerColumns));
        root.findViewById(R.id.pickerCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onSubmit();
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    protected abstract void makeColumns(LinearLayout columns);

    protected abstract void onSubmit();

    /**
     * Called when the user turns a column; columns that depend on another override this.
     */
    @Override
    public void onValueChange(NumberPicker column, int oldIndex, int newIndex) {
    }

    protected NumberPicker addColumn(LinearLayout columns, String[] items, int index, String label) {
        NumberPicker column = new NumberPicker(activity);
        column.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        fill(column, items, index);
        column.setOnValueChangedListener(this);
        columns.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (label != null) {
            TextView labelView = new TextView(activity);
            labelView.setText(label);
            columns.addView(labelView);
        }
        return column;
    }

    /**
     * Puts items on the column and selects index, held inside the items.
     */
    protected static void fill(NumberPicker column, String[] items, int index) {
        column.setDisplayedValues(null);
        column.setMinValue(0);
        column.setMaxValue(items.length - 1);
        column.setDisplayedValues(items);
        column.setWrapSelectorWheel(false);
        column.setValue(index);
    }
}
