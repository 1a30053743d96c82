/*
 * Builds year, month and day wheels and keeps the day wheel as long as the month that the year and
 * month wheels show. makeColumns turns the stored values into rows: year minus startYear, month
 * minus 1, day minus 1. onValueChange rebuilds the day wheel after a year or month change, and
 * onSubmit turns the rows back into numbers for the listener. setRange and setSelectedItem only
 * store values, which makeColumns reads when it builds the wheels.
 */
package com.base.common.view.picker.wheelpicker.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import app.common.res.values.R;

/**
 * Year, month and day wheels. The day wheel always holds the days of the chosen month, so no
 * date like 02-30 can be picked. Months and days are reported with two digits ("2012", "07",
 * "01").
 */
public class DatePicker extends WheelPicker {
    /**
     * Defaults run from 1950 to 2030 and start at 1990-01-01.
     */
    private int startYear = 1950;
    private int endYear = 2030;
    private int selectedYear = 1990;
    private int selectedMonth = 1;
    private int selectedDay = 1;
    private OnYearMonthDayPickListener onDatePickListener;
    private NumberPicker yearWheel;
    private NumberPicker monthWheel;
    private NumberPicker dayWheel;

    public DatePicker(Activity activity) {
        super(activity);
    }

    /**
     * First and last year, both included.
     */
    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    /**
     * month 1..12.
     */
    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        onDatePickListener = listener;
    }

    @Override
    protected void makeColumns(LinearLayout columns) {
        // Both ends count: 1950 to 2030 gives 81 years.
        String[] years = new String[endYear - startYear + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = String.valueOf(startYear + i);
        }
        // Row of the selected year, e.g. 1990 - 1950 = 40.
        yearWheel = addColumn(columns, years, selectedYear - startYear, activity.getString(R.string.picker_year));
        monthWheel = addColumn(columns, numbers(12), selectedMonth - 1, activity.getString(R.string.picker_month));
        // Uses the wheels' values, so February of 2012 gives 29 days.
        int days = daysOfMonth(year(), monthWheel.getValue() + 1);
        // A day past the month's end is cut to its last day: a selected 31 in April starts on 30,
        // at row 29.
        dayWheel = addColumn(columns, numbers(days), Math.min(selectedDay, days) - 1, activity.getString(R.string.picker_day));
    }

    @Override
    public void onValueChange(NumberPicker column, int oldIndex, int newIndex) {
        if (column != dayWheel) {
            // A year change matters only for February, which has 28 days in 2011 and 29 in 2012.
            int days = daysOfMonth(year(), monthWheel.getValue() + 1);
            // Keeps the chosen day if it still exists; day 31 (row 30) moved to April becomes row
            // 29, day 30.
            fill(dayWheel, numbers(days), Math.min(dayWheel.getValue(), days - 1));
        }
    }

    @Override
    protected void onSubmit() {
        if (onDatePickListener != null) {
            onDatePickListener.onDatePicked(String.valueOf(year()), twoDigits(monthWheel.getValue() + 1), twoDigits(dayWheel.getValue() + 1));
        }
    }

    private int year() {
        return startYear + yearWheel.getValue();
    }

    private static int daysOfMonth(int year, int month) {
        // GregorianCalendar counts months from 0, hence month - 1.
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static String[] numbers(int count) {
        String[] numbers = new String[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = twoDigits(i + 1);
        }
        return numbers;
    }

    private static String twoDigits(int number) {
        // Locale.US keeps ASCII digits in any device language; 7 gives "07".
        return String.format(Locale.US, "%02d", number);
    }

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }
}
