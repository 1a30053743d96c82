/*
 * Checks that another user's comment on the signed-in user's topic becomes a message. It also
 * checks that the message list recovers from a failed first load, and that messages count as read
 * only when the list is left. The comment is sent straight to the server as a second user. The
 * message screen is then loaded, tapped and finished, and the unread count is read through
 * InitTopicRequest after each step.
 */
package com.cydatia.app.module.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.base.common.module.data.InitTopicData;
import com.base.common.module.data.Topic;
import com.base.common.module.data.TopicListData;
import com.base.common.module.data.TopicMessage;
import com.base.common.module.request.InitTopicRequest;
import com.base.common.module.request.TopicCommentDealRequest;
import com.base.common.module.request.TopicListRequest;
import com.base.common.view.pulltorefresh.refreshbase.widget.PullToRefreshListView;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.topic.activity.TopicDetailActivity;
import com.cydatia.app.module.topic.activity.TopicMessageActivity;
import com.norreza.message.DataResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J20: others' comments reach my message list; a tap opens the topic, leaving marks everything read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class J20TopicMessagesTest extends ScreenSupport {

    @Test
    public void aCommentOnMyTopicIsAMessageReadOnLeaving() {
        signIn("13800000001");
        Topic mine = null;
        // The loop keeps the last topic the list marks editable, taking it as one of this user's
        // own.
        for (Topic topic : ((DataResult<TopicListData>) sendAs("13800000001", new TopicListRequest())).getData().getItems()) {
            if (topic.getEditable()) {
                mine = topic;
            }
        }
        TopicCommentDealRequest comment = new TopicCommentDealRequest();
        comment.addBodyParam("topicId", "" + mine.getId());
        // Sent anonymously ("1") as a different user, so it reaches the author as a message.
        comment.addBodyParam("isAnonymous", "1");
        comment.addBodyParam("content", "去看展吧");
        assertFalse(sendAs("13800000006", comment).isFailed());

        // The first page fails while the server is out of reach; a tap on the error view retries it.
        com.config.AppConfig.serverUrl = "http://127.0.0.1:1/";
        TopicMessageActivity messages = Robolectric.buildActivity(TopicMessageActivity.class).setup().get();
        PullToRefreshListView listView = (PullToRefreshListView) messages.findViewById(R.id.listview);
        ListView list = listView.getRefreshableView();
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor("error view", () -> messages.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        // The real address is restored before the retry, so the tap on the error view reaches the
        // server.
        com.config.AppConfig.serverUrl = server.url();
        messages.findViewById(R.id.error_view).performClick();
        waitFor("message", () -> rows.getCount() == 1);
        assertEquals(View.VISIBLE, listView.getVisibility());
        TopicMessage message = (TopicMessage) rows.getItem(0);
        assertEquals("去看展吧", message.getContent());
        // An unread message row has this light blue background.
        assertEquals(0xfff6faff, ((ColorDrawable) rows.getView(0, null, list).findViewById(R.id.root_view).getBackground()).getColor());

        list.performItemClick(rows.getView(0, null, list), 0, 0);
        assertEquals(mine.getId(), nextStarted().getIntExtra(TopicDetailActivity.Companion.getTopicIdKey(), 0));
        // After the tap the row turns white, yet the server still counts one unread message.
        assertEquals(Color.WHITE, ((ColorDrawable) rows.getView(0, null, list).findViewById(R.id.root_view).getBackground()).getColor());
        assertEquals(1, ((DataResult<InitTopicData>) sendAs("13800000001", new InitTopicRequest())).getData().getMsgCount());

        messages.finish();
        // Leaving the screen marks its messages read on the server. settle lets that finish before
        // the count is checked.
        settle();
        assertEquals("read on leaving", 0, ((DataResult<InitTopicData>) sendAs("13800000001", new InitTopicRequest())).getData().getMsgCount());
    }
}
