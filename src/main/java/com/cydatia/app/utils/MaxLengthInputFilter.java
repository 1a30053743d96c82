/*
 * Limits a text field's length as an InputFilter, trimming inserted text to the room left and
 * warning with a toast when it trims.
 */
package com.cydatia.app.utils;

import android.text.InputFilter;
import android.text.Spanned;

import com.base.common.util.ToastUtils;

/**
 * Caps an input at max characters; input cut at the cap shows the message with its "M" replaced by max.
 */
public class MaxLengthInputFilter implements InputFilter {

    private final int max;
    private final String message;

    public MaxLengthInputFilter(int max) {
        this(max, "最多输入M字");
    }

    public MaxLengthInputFilter(int max, String message) {
        this.max = max;
        this.message = message;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left is the cap minus the text that survives the edit; for example, with max 10, 8
        // chars kept and "abcd" typed, keep is 2 and "ab" is returned.
        int keep = max - (dest.length() - (dend - dstart));
        if (keep >= end - start) {
            // Returning null tells the framework to take the input unchanged.
            return null;
        }
        ToastUtils.showToast(message.replace("M", String.valueOf(max)));
        if (keep <= 0) {
            return "";
        }
        keep += start;
        // Stepping back one char keeps a surrogate pair, such as an emoji, from being cut in half.
        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
            keep--;
        }
        return source.subSequence(start, keep);
    }
}
