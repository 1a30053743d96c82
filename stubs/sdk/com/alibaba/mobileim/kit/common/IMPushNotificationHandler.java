// Stand-in for the Ali IM SDK: the new-message notification, made through the app's IMNotification hook.
package com.alibaba.mobileim.kit.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.mobileim.IMServer;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.a_2;

public class IMPushNotificationHandler {

    private static final int NOTIFICATION_ID = 0x5977;

    private static final IMPushNotificationHandler instance = new IMPushNotificationHandler();
    private static final IMNotification DEFAULTS = new IMNotification(null) {
    };

    public static IMPushNotificationHandler a() {
        return instance;
    }

    /** Clears the notification. */
    public void c() {
        manager().cancel(NOTIFICATION_ID);
    }

    public void show(YWIMKit kit, a_2 conversation, YWMessage message) {
        IMNotification hook = AdviceBinder.getAdvice(PointCutEnum.NOTIFICATION, DEFAULTS);
        Context context = IMChannel.c();
        String appKey = kit.getIMCore().q();
        boolean sound = hook.needSound(conversation, message);
        int soundResId = hook.getNotificationSoundResId();
        Uri soundUri = soundResId == 0 ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                : Uri.parse("android.resource://" + context.getPackageName() + "/" + soundResId);
        String channelId = sound ? "yw_message" : "yw_message_silent";
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(channelId, hook.getAppName(),
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(sound ? soundUri : null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            manager().createNotificationChannel(channel);
        }
        Intent intent = hook.getCustomNotificationIntent(conversation, message, conversation.a());
        if (intent == null) {
            intent = kit.getChattingActivityIntent(message.getAuthorUserId(), appKey);
        }
        IYWContact author = IMServer.contact(message.getAuthorUserId(), appKey);
        String name = TextUtils.isEmpty(author.getShowName()) ? author.getUserId() : author.getShowName();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(hook.getNotificationIconResID())
                .setContentTitle(hook.getAppName())
                .setContentText(name + ": " + message.getContent())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (sound) {
            builder.setSound(soundUri);
        }
        manager().notify(NOTIFICATION_ID, builder.build());
    }

    private static NotificationManager manager() {
        return (NotificationManager) IMChannel.c().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
