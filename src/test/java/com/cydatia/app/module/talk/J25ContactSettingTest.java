/*
 * Logs into IM, receives one message from the peer so a conversation exists, opens that chat, and
 * reaches the contact settings screen through the intent the title button queues. It then toggles
 * the reminder switch and checks both the switch image and the contact service's stored value. It
 * clears the history through a confirm dialog, blocks and unblocks the peer, and submits a report
 * with the second reason chosen. All sections share one settings activity and one conversation, so
 * each starts from the state the previous one left.
 */
package com.cydatia.app.module.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.mobileim.IMServer;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.c;
import com.alibaba.mobileim.lib.presenter.conversation.e;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.talk.activity.ContactSettingActivity;
import com.cydatia.app.module.talk.aliim.WxChattingActvity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J25: a contact's chat settings: reminders, clearing the history, the black list and a report. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class J25ContactSettingTest extends ScreenSupport {

    /**
     * The switch state shows only through its image, so this reads the drawable resource id that
     * Robolectric's shadow recorded when the drawable was created.
     */
    private static int image(ContactSettingActivity settings) {
        return shadowOf(((ImageView) settings.findViewById(R.id.receive_msg_remind_switch)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void remindersHistoryBlackListAndReport() {
        YWIMKit kit = imLogin("13800000001");
        // The conversation must exist before the history and black list checks read its message
        // list.
        IMServer.deliverText("cy10002", "cy10001", "在吗");
        WxChattingActvity chat = Robolectric.buildActivity(WxChattingActvity.class,
                kit.getChattingActivityIntent("cy10002", "YOUR_ALIIM_APP_KEY")).setup().get();
        chat.findViewById(R.id.title_button).performClick();
        // The title button only starts an intent; the settings activity is built here from the
        // intent it queued.
        ContactSettingActivity settings = Robolectric.buildActivity(ContactSettingActivity.class, nextStarted()).setup().get();
        c contacts = (c) kit.getContactService();

        assertEquals(R.drawable.on_switch, image(settings));
        settings.findViewById(R.id.receive_msg_remind_switch).performClick();
        waitFor("reminders off", () -> image(settings) == R.drawable.off_switch);
        // The check goes past the image to the contact service, so a switch that only redraws
        // would fail here.
        assertEquals(c.REMIND_OFF, contacts.e("cy10002", "YOUR_ALIIM_APP_KEY"));
        settings.findViewById(R.id.receive_msg_remind_switch).performClick();
        waitFor("reminders on", () -> image(settings) == R.drawable.on_switch);

        settings.findViewById(R.id.clear_msg_record).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_button).performClick();
        assertEquals("记录已清空", ShadowToast.getTextOfLatestToast());
        // Zero after clearing is also the baseline for the black list check below: any message
        // that gets through would make the count one.
        assertEquals(0, ((e) kit.getConversationService().getConversationByUserId("cy10002")).getMessages().size());

        TextView blackList = (TextView) settings.findViewById(R.id.black_list_action);
        assertEquals("加入黑名单", blackList.getText().toString());
        // The same row both blocks and unblocks; the label text is what tells the two states
        // apart.
        settings.findViewById(R.id.add_black_list).performClick();
        waitFor("blocked", () -> "移除黑名单".equals(blackList.getText().toString()));
        assertEquals("已添加到黑名单", ShadowToast.getTextOfLatestToast());
        IMServer.deliverText("cy10002", "cy10001", "怎么不回我");
        // The message was sent while the peer was blocked, so the count must stay at the zero left
        // by clearing.
        assertEquals("dropped", 0, ((e) kit.getConversationService().getConversationByUserId("cy10002")).getMessages().size());
        settings.findViewById(R.id.add_black_list).performClick();
        waitFor("unblocked", () -> "加入黑名单".equals(blackList.getText().toString()));
        assertEquals("已从黑名单移除", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.report).performClick();
        View report = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RadioGroup reasons = report.findViewById(R.id.radioGroup);
        // The text color of the second reason is checked before any reason is chosen.
        assertNotEquals(Color.WHITE, ((TextView) reasons.getChildAt(1)).getCurrentTextColor());
        // The reason is chosen by the view id of the group's second child, so changing the order
        // of reasons changes which one is reported.
        reasons.check(reasons.getChildAt(1).getId());
        report.findViewById(R.id.report_submit).performClick();
        waitFor("reported", () -> "举报已经成功，我们会在24小时内处理".equals(ShadowToast.getTextOfLatestToast()));
    }
}
