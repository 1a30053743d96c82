package com.cydatia.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the pickers write them, "yyyy-MM-dd" in the device's time zone.
 */
public class DateUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * For example 1 July 2012 gives "2012-07-01", the text the date picker gives for that day.
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new Date(millis));
    }

    /**
     * Milliseconds at the start of the day; 0 when the text is no date.
     */
    public static long parseDate(String date) {
        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static Calendar toCalendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }
}
