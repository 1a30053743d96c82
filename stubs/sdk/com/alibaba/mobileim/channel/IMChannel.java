// Stand-in for the Ali IM SDK: the SDK's debug switch and the application context.
package com.alibaba.mobileim.channel;

import android.content.Context;

import com.alibaba.wxlib.util.SysUtil;

public class IMChannel {

    /** Debug logging. */
    public static boolean a = false;

    public static Context c() {
        return SysUtil.getApplication();
    }
}
