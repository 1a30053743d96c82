// Stand-in for Umeng share's PlatformConfig: which platforms the app has given keys for; a share to another one fails.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;

public class PlatformConfig {

    private static final EnumSet<SHARE_MEDIA> configured = EnumSet.noneOf(SHARE_MEDIA.class);

    public static void setWeixin(String appId, String appSecret) {
        configured.add(SHARE_MEDIA.WEIXIN);
        configured.add(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        configured.add(SHARE_MEDIA.SINA);
    }

    public static void setQQZone(String appId, String appKey) {
        configured.add(SHARE_MEDIA.QQ);
        configured.add(SHARE_MEDIA.QZONE);
    }

    static boolean isConfigured(SHARE_MEDIA platform) {
        return configured.contains(platform);
    }
}
