/*
 * Turns a per-position mask string into friend-type labels, and builds image crop URLs.
 */
package com.cydatia.app.utils;

import android.text.TextUtils;

import com.base.common.filter.FilterOptions;

import java.util.ArrayList;
import java.util.List;

public class TagMaskUtils {

    /**
     * Character i selects FilterOptions.friendTypes[i] only when it is 'y'. A null, empty or
     * wrong-length mask gives an empty list, never null. For example, with three types, "yny"
     * yields the first and third.
     */
    public static List<String> toSelectedList(String tagMask) {

        List<String> tempList = new ArrayList<>();
        if (!TextUtils.isEmpty(tagMask) && tagMask.length() == FilterOptions.friendTypes.length) {
            char[] maskChars = tagMask.toCharArray();
            if (maskChars != null && maskChars.length == FilterOptions.friendTypes.length) {
                for (int i = 0; i < maskChars.length; i++) {
                    if (maskChars[i] == 'y') {
                        tempList.add(FilterOptions.friendTypes[i]);
                    }
                }
            }
        }

        return tempList;
    }

    /**
     * 网络图片裁剪剪切
     */
    public static String buildCropUrl(String url, int width, int height) {
        StringBuffer sb = new StringBuffer();
        // The parameters are joined with '&', so url should already carry a query; ("a?x=1", 100,
        // 80) gives "a?x=1&type=crop&crop=cropResize&w=100&h=80".
        return sb.append(url).append("&type=crop&crop=cropResize&w=").append(width).append("&h=").append(height).toString();
    }
}
