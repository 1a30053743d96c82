/*
 * Robolectric test of WxChattingActvity on a fixed 360 by 640 dp screen. It logs in to IM and
 * builds the chat activity from the kit's chatting intent for a peer. It checks the title name,
 * sends a text, receives one through IMServer and reads the conversation state. Back with isStart
 * false must finish the chat and start MainActivity on tab 2.
 */
package com.cydatia.app.module.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.IMServer;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.YWMessage;
import com.cydatia.app.MainActivity;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.talk.aliim.WxChattingActvity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J24: the chat screen: the contact's name as title, a text sent and one received; back opens MainActivity's chat tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class J24ChattingTest extends ScreenSupport {

    @Test
    public void sendsReceivesAndGoesBackToTheChatTab() {
        YWIMKit kit = imLogin("13800000001");
        // a new process: no MainActivity yet
        MainActivity.isStart = false;
        Intent intent = kit.getChattingActivityIntent("cy10002", "YOUR_ALIIM_APP_KEY");
        WxChattingActvity chat = Robolectric.buildActivity(WxChattingActvity.class, intent).setup().get();
        View page = chat.findViewById(R.id.wx_chat_container);
        assertEquals("默默", ((TextView) page.findViewById(R.id.title)).getText().toString());

        find(page, EditText.class).setText("周六有空吗");
        find(page, Button.class).performClick();
        ListView messages = find(page, ListView.class);
        // The screen qualifiers give the layout a real size, so a zero-height list would mean the
        // messages were laid out out of view.
        assertTrue("the messages show below the title", messages.getHeight() > 0);
        // The sent text must appear as the only row before the reply is delivered.
        waitFor("sent", () -> messages.getAdapter().getCount() == 1);
        IMServer.deliverText("cy10002", "cy10001", "有空");
        waitFor("received", () -> messages.getAdapter().getCount() == 2);
        // The received text is the second adapter item, after the sent one.
        assertEquals("有空", ((YWMessage) messages.getAdapter().getItem(1)).getContent());
        assertEquals("the chat on screen is read", 0,
                kit.getConversationService().getConversationByUserId("cy10002").a());

        chat.onBackPressed();
        assertTrue(chat.isFinishing());
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The default of 0 means a missing TAB_KEY extra makes this assertion fail.
        assertEquals(2, main.getIntExtra(MainActivity.TAB_KEY, 0));
    }
}
