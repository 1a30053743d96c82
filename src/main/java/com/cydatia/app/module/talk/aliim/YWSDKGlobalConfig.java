/*
 * Provides one lazily created instance of the SDK global configuration, built with a null
 * Pointcut. It switches on tribe @ features, auto-login, blacklist, compressed contact heads,
 * input status, read status and conversation drafts.
 */
package com.cydatia.app.module.talk.aliim;

import com.alibaba.mobileim.aop.Pointcut;

public class YWSDKGlobalConfig extends
        com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig {
    public static volatile YWSDKGlobalConfig mInstance = null;

    public static YWSDKGlobalConfig getInstance() {
        // Double-checked locking: the volatile field lets readers outside the lock see a fully
        // built instance. The second check stops two threads each creating one.
        if (mInstance == null) {
            synchronized (YWSDKGlobalConfig.class) {
                if (mInstance == null) {
                    mInstance = new YWSDKGlobalConfig(null);
                }
            }
        }
        return mInstance;
    }

    private YWSDKGlobalConfig(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public boolean enableTheTribeAtRelatedCharacteristic() {
        return true;
    }

    @Override
    public boolean enableAutoLogin() {
        return true;
    }

    @Override
    public boolean enableBlackList() {
        return true;
    }

    @Override
    public boolean enableCompressContactHead() {
        return true;
    }

    @Override
    public boolean enableInputStatus() {
        return true;
    }

    @Override
    public boolean enableMsgReadStatus() {
        return true;
    }

    @Override
    public boolean enableConversationDraft() {
        return true;
    }

    @Override
    public long getReadyProfileReUpdateTimeGap() {
        // 24 * 60 * 60 = 86400, the number of seconds in a day; the l suffix makes the product a
        // long.
        return 24 * 60 * 60l;
    }
}
