/*
 * Signs in, opens the main screen, and waits until the IM kit exists and its core reports a
 * successful login before any message is delivered. Two messages from one peer must give exactly
 * one notification, with the app's title, launcher icon and the raw message sound on its channel.
 * The chat tab badge must show a count of two. After the notifications are cancelled and that chat
 * is opened, a third message must neither notify nor leave the badge visible.
 */
package com.cydatia.app.module.talk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.IMServer;
import com.alibaba.mobileim.login.YWLoginState;
import com.cydatia.app.MainActivity;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.talk.aliim.WxChattingActvity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J29: a message for a chat not on screen notifies with the app's name, icon and sound, and shows on the chat tab's badge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class J29NotificationTest extends ScreenSupport {

    @Test
    public void notifiesAndCountsUnreadUntilTheChatIsOpen() {
        signIn("13800000001");
        MainActivity main = startMain(0).get();
        // Both parts of the condition are needed, since the login state is read from the kit,
        // which may not exist yet.
        waitFor("IM login", () -> MyApplication.getMyApplication().getIMKit() != null
                && MyApplication.getMyApplication().getIMKit().getIMCore().d() == YWLoginState.success);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        TextView badge = (TextView) main.findViewById(R.id.main_tab_chat_badge);

        IMServer.deliverText("cy10002", "cy10001", "在吗");
        IMServer.deliverText("cy10002", "cy10001", "看到回我");
        // The count must be exactly one, so two messages from the same peer must not produce two
        // notifications.
        waitFor("notified", () -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("觅Ta", shadowOf(notification).getContentTitle().toString());
        assertEquals(R.drawable.ic_launcher, notification.getSmallIcon().getResId());
        // The sound is set on the notification channel, not on the notification, and is compared
        // as a resource URI made of the app's package and the raw resource id.
        assertEquals("android.resource://com.cydatia.app/" + R.raw.mita_aliim_msg,
                notifications.getNotificationChannel(notification.getChannelId()).getSound().toString());
        waitFor("badge", () -> badge.getVisibility() == View.VISIBLE);
        // The badge counts messages, not chats: two messages from one peer give "2".
        assertEquals("2", badge.getText().toString());

        // Cancelling everything first means a count of zero below can only come from the third
        // message.
        notifications.cancelAll();
        // Opening the chat makes it the one on screen, so a message for it must neither notify nor
        // stay unread.
        Robolectric.buildActivity(WxChattingActvity.class, MyApplication.getMyApplication().getIMKit()
                .getChattingActivityIntent("cy10002", "YOUR_ALIIM_APP_KEY")).setup();
        IMServer.deliverText("cy10002", "cy10001", "在忙吗");
        settle();
        assertEquals("the chat is on screen", 0, shadowOf(notifications).getAllNotifications().size());
        assertEquals("read", View.GONE, badge.getVisibility());
    }
}
