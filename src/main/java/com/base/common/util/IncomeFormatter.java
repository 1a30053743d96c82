/*
 * Static string helpers used in two ways: checks on verification codes, passwords and mobile
 * numbers, and builders that add CM, KG, 岁 or W unit suffixes to single values and ranges. The
 * validators return false for null or empty input before any pattern is applied; the formatters
 * concatenate their arguments as given.
 */
package com.base.common.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IncomeFormatter {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isVerifyCode(String value) {
        // The value must be exactly 4 characters and match an optionally signed number, so "1234",
        // "-123" and "12.5" all pass while "abcd" fails.
        return !isEmpty(value) && value.length() == 4 && value.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
    }

    public static boolean isValidPassword(String password) {
        // Only 6 to 16 ASCII letters or digits are allowed: "abc123" passes, while "abc12" (5
        // characters) and "abc_123" (underscore) fail.
        return !isEmpty(password) && password.length() <= 16 && password.length() >= 6 && password.matches("^([A-Za-z]|[0-9])+$");
    }

    public static boolean isPhoneNumber(String phone) {
        if (isEmpty(phone))
            return false;

        // The number must be 11 digits starting with 13, 14, 15, 17 or 18, so "13812345678"
        // matches and "16812345678" does not; the pattern is compiled again on each call.
        Pattern pattern = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(phone);

        return matcher.matches();
    }

    public static String appendCm(String value) {
        return value + "CM";
    }

    public static String rangeCm(String start, String end) {
        StringBuffer buf = new StringBuffer();
        // Example: rangeCm("160", "170") gives "160CM - 170CM"; a null argument is appended as the
        // text "null".
        buf.append(start).append("CM").append(" - ").append(end).append("CM");
        return buf.toString();
    }

    public static String appendWanAbove(String value) {
        return value + "W以上";
    }

    public static String appendWanBelow(String value) {
        return value + "W以下";
    }

    public static String rangeWan(String start, String end) {
        StringBuffer buf = new StringBuffer();
        // Example: rangeWan("5", "10") gives "5W - 10W", the same format as the middle entries of
        // FilterOptions.salaryLabels.
        buf.append(start).append("W").append(" - ").append(end).append("W");
        return buf.toString();
    }

    public static String rangeAge(String start, String end) {
        StringBuffer buf = new StringBuffer();
        buf.append(start).append("岁").append(" - ").append(end).append("岁");
        return buf.toString();
    }

    public static String appendKg(String value) {
        return value + "KG";
    }

    public static String rangeKg(String start, String end) {
        StringBuffer buf = new StringBuffer();
        buf.append(start).append("KG").append(" - ").append(end).append("KG");
        return buf.toString();
    }

    public static String joinWithComma(String value1, String value2) {
        return value1 + "," + value2;
    }

    public static boolean isSameOrBothEmpty(String value1, String value2) {
        boolean result = false;

        // Null and "" both count as empty, so (null, "") returns true, ("a", null) returns false,
        // and two non-empty strings fall through to equals.
        if (TextUtils.isEmpty(value1) || TextUtils.isEmpty(value2)) {
            if (TextUtils.isEmpty(value1) && TextUtils.isEmpty(value2))
                result = true;
        } else if (value1.equals(value2))
            result = true;

        return result;
    }
}
