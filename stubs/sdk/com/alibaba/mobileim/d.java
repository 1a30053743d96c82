// Stand-in for the Ali IM SDK: SDK init and the kit of an account (YWAPI).
package com.alibaba.mobileim;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.wxlib.util.SysUtil;

public class d {

    public static void a(Application application, String appKey) {
        SysUtil.setApplication(application);
        IMServer.start(appKey);
    }

    /** One kit per user id, whatever app key is given; null for no user id. */
    public static YWIMKit b(String userId, String appKey) {
        return TextUtils.isEmpty(userId) ? null : IMServer.kit(userId);
    }
}
