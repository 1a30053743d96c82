// Stand-in for the Ali IM SDK: the app's hook on new-message notifications, with the SDK's defaults.
package com.alibaba.mobileim.aop.custom;

import android.content.Intent;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.a_2;

public abstract class IMNotification {

    public IMNotification(Pointcut pointcut) {
    }

    public String getAppName() {
        return IMChannel.c().getApplicationInfo().loadLabel(IMChannel.c().getPackageManager()).toString();
    }

    /** null = open the conversation's chat. */
    public Intent getCustomNotificationIntent(a_2 conversation, YWMessage lastMessage, int unreadCount) {
        return null;
    }

    public int getNotificationIconResID() {
        return IMChannel.c().getApplicationInfo().icon;
    }

    /** A raw resource; 0 = the system's sound. */
    public int getNotificationSoundResId() {
        return 0;
    }

    public boolean needSound(a_2 conversation, YWMessage message) {
        return true;
    }
}
