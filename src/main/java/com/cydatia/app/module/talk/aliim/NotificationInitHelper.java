/*
 * Customizes IM message notifications through IMNotification hooks: a fixed app name, the launcher
 * icon, a custom sound from res/raw, and no custom intent.
 */
package com.cydatia.app.module.talk.aliim;

import android.content.Intent;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.conversation.YWMessage;
import com.cydatia.app.R;

public class NotificationInitHelper extends IMNotification {

    public NotificationInitHelper(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public String getAppName() {
        return "觅Ta";
    }

    @Override
    public Intent getCustomNotificationIntent(
            com.alibaba.mobileim.conversation.a_2 conversation,
            YWMessage lastMessage, int unreadCount) {
        return null;
    }

    @Override
    public int getNotificationIconResID() {
        return R.drawable.ic_launcher;
    }

    @Override
    public int getNotificationSoundResId() {
        return R.raw.mita_aliim_msg;
    }


    /**
     * Sound is requested for every message in every conversation, since neither argument is
     * examined.
     */
    @Override
    public boolean needSound(com.alibaba.mobileim.conversation.a_2 conversation, YWMessage message) {
        return true;
    }
}
