/*
 * Sets up three messages: one from the peer, one the signed-in user sent to the peer, and one from
 * the feedback account. In the peer's chat, a tap on the head in row zero must start the profile
 * screen keyed by the peer's id, while a tap on the own message's head in row one must start
 * nothing. In the feedback chat, a tap on the head in row zero must also start nothing.
 */
package com.cydatia.app.module.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.mobileim.IMServer;
import com.alibaba.mobileim.YWIMKit;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.recommend.activity.AccountDetailActivity;
import com.cydatia.app.module.talk.aliim.WxChattingActvity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J28: a tap on the other user's head in a chat opens the profile; one's own head and the feedback account's do not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class J28ChatAvatarTest extends ScreenSupport {

    /**
     * Builds the chat activity from the SDK's chatting intent for the peer and returns the first
     * ListView found under the chat container.
     */
    private ListView chat(YWIMKit kit, String peer) {
        WxChattingActvity chat = Robolectric.buildActivity(WxChattingActvity.class,
                kit.getChattingActivityIntent(peer, "YOUR_ALIIM_APP_KEY")).setup().get();
        return find(chat.findViewById(R.id.wx_chat_container), ListView.class);
    }

    private static void tapHead(ListView messages, int position) {
        // Each row is built fresh through the adapter, and the first ImageView found in it is
        // taken as the head.
        find(messages.getAdapter().getView(position, null, messages), ImageView.class).performClick();
    }

    @Test
    public void theOtherUsersHeadOpensTheProfile() {
        YWIMKit kit = imLogin("13800000001");
        IMServer.deliverText("cy10002", "cy10001", "你好");
        IMServer.deliverText("cy10001", "cy10002", "你好呀");
        IMServer.deliverText("_feedback_service_account_", "cy10001", "欢迎反馈");

        ListView messages = chat(kit, "cy10002");
        // Row zero is the peer's message because it was delivered first.
        tapHead(messages, 0);
        Intent profile = nextStarted();
        assertEquals(AccountDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("cy10002", profile.getStringExtra("aliId"));
        tapHead(messages, 1);
        // The profile intent was already taken above, so a null here means the tap on the own head
        // started nothing.
        assertNull("own head", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ListView feedback = chat(kit, "_feedback_service_account_");
        tapHead(feedback, 0);
        assertNull("feedback head", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
