// Stand-in for the Ali IM SDK: an account's contact manager: black list and message reminder flags.
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.IMServer;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class c extends a_2 {

    /** Message reminder flags. */
    public static final int REMIND_OFF = 1;
    public static final int REMIND_ON = 2;

    private static final YWSDKGlobalConfig DEFAULT_CONFIG = new YWSDKGlobalConfig(null) {
    };

    private final Set<String> blackList = new HashSet<String>();
    private final Map<String, Integer> remindFlags = new HashMap<String, Integer>();

    public c(YWIMKit kit) {
        super(kit);
    }

    /** Reminder flag for the user's messages: REMIND_OFF or REMIND_ON (the default). */
    public int e(String userId, String appKey) {
        Integer flag = remindFlags.get(userId);
        return flag != null ? flag : REMIND_ON;
    }

    public int a(IYWContact contact) {
        return e(contact.getUserId(), contact.getAppKey());
    }

    public void a(IYWContact contact, int flag, int timeoutSeconds, final IWxCallback callback) {
        remindFlags.put(contact.getUserId(), flag);
        IMServer.post(() -> callback.onSuccess());
    }

    /** On the black list (always false while the app's YWSDKGlobalConfig leaves the black list off). */
    public boolean a(String userId, String appKey) {
        return blackListEnabled() && blackList.contains(userId);
    }

    /** Adds to the black list: that user's messages no longer reach this account. */
    public void a(String userId, String appKey, final IWxCallback callback) {
        if (!blackListEnabled()) {
            IMServer.post(() -> callback.onError(-1, "black list not enabled"));
            return;
        }
        blackList.add(userId);
        IMServer.post(() -> callback.onSuccess());
    }

    public void b(String userId, String appKey, final IWxCallback callback) {
        if (!blackListEnabled()) {
            IMServer.post(() -> callback.onError(-1, "black list not enabled"));
            return;
        }
        blackList.remove(userId);
        IMServer.post(() -> callback.onSuccess());
    }

    private static boolean blackListEnabled() {
        return AdviceBinder.getAdvice(PointCutEnum.GLOBAL_CONFIG, DEFAULT_CONFIG).enableBlackList();
    }
}
