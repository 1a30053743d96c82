// Stand-in for the Ali IM SDK: the kit's checks and its contact cache.
package com.alibaba.mobileim.kit.common;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.IMServer;
import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.contact.IYWContact;

public class g {

    /** No account logged in: a chat screen restored from saved state has nothing to show. */
    public static boolean a(Context context) {
        return TextUtils.isEmpty(WXAPI.getInstance().getLoginUserId());
    }

    /** The known profile of the user; null when none. */
    public static IYWContact a(String userId, String appKey) {
        return IMServer.profile(userId, appKey);
    }
}
