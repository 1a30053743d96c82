// Stand-in for the Ali IM SDK: dp to pixels and the screen width.
package com.alibaba.mobileim.appmonitor.tiptool;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
