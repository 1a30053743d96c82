/*
 * Seeds twelve topics from one user, then has another user like every topic whose author has the
 * signed-in user's nickname, so a message waits for that user. The topic tab must show a first
 * page of ten, the publish entry and the unread message dot, and store the nickname. Scrolling
 * adds a page up to fifteen topics, and once a short page has come back, a further scroll loads
 * nothing. After a pull to refresh, paging starts over. The three header entries each start their
 * own screen, and opening messages hides the dot.
 */
package com.cydatia.app.module.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.base.common.module.data.Topic;
import com.base.common.module.data.TopicListData;
import com.base.common.module.request.PublishTopicRequest;
import com.base.common.module.request.TopicListRequest;
import com.base.common.module.request.TopicThumbsRequest;
import com.base.common.view.pulltorefresh.refreshbase.widget.PullToRefreshListView;
import com.cydatia.app.MainActivity;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.topic.activity.PublishTopicActivity;
import com.cydatia.app.module.topic.activity.PublishedTopicActivity;
import com.cydatia.app.module.topic.activity.TopicMessageActivity;
import com.norreza.message.DataResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J15: the topic tab pages through the list, refreshes, shows its header entries, the unread dot and stores the nickname. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class J15TopicListTest extends ScreenSupport {

    /**
     * Publishes through the request layer as another account, and stops the test at once if
     * seeding fails, since every count below depends on it.
     */
    private void publishAs(String phone, String title) {
        PublishTopicRequest request = new PublishTopicRequest();
        request.addBodyParam("title", title);
        request.addBodyParam("content", "内容" + title);
        request.addBodyParam("isAnonymous", "0");
        assertFalse(sendAs(phone, request).isFailed());
    }

    private static ListAdapter topics(PullToRefreshListView list) {
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    @Test
    public void pagesRefreshesAndOpensTheHeaderEntries() {
        signIn("13800000001");
        // Twelve new topics plus the three seed topics make fifteen, so paging by ten gives ten,
        // then fifteen.
        for (int i = 1; i <= 12; i++) {
            publishAs("13800000006", "话题" + i);
        }
        // Another user likes one of 10001's topics: a message waits for 10001.
        TopicListRequest list = new TopicListRequest();
        // A count of twenty fetches every topic in one request, so every topic by that author is
        // liked.
        list.addUrlParam("count", "20");
        for (Topic topic : ((DataResult<TopicListData>) sendAs("13800000002", list)).getData().getItems()) {
            if ("晓风".equals(topic.getAuthor().getNickName())) {
                TopicThumbsRequest like = new TopicThumbsRequest();
                like.addBodyParam("id", "" + topic.getId());
                like.addBodyParam("type", "thumbUp");
                assertFalse(sendAs("13800000005", like).isFailed());
            }
        }

        MainActivity main = startMain(1).get();
        View tab = main.getSupportFragmentManager().findFragmentByTag("main_tab_1").getView();
        PullToRefreshListView listView = tab.findViewById(R.id.listview);
        waitFor("first page", () -> topics(listView).getCount() == 10);
        // The nickname matched in the loop above is the one the app stores for the signed-in user.
        waitFor("init", () -> "晓风".equals(MyApplication.getMyApplication().getNickName()));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.publish).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.message_dot).getVisibility());
        assertEquals("话题12", ((Topic) topics(listView).getItem(0)).getTitle());

        scrollToEnd(listView);
        waitFor("second page", () -> topics(listView).getCount() == 15);
        publishAs("13800000006", "最新的话题");
        // The topic published here is not loaded by scrolling, because the second page already
        // came back with five topics, fewer than ten.
        scrollToEnd(listView);
        settle();
        assertEquals("no page after the last", 15, topics(listView).getCount());

        pullDown(listView);
        // The refresh reloads from the top: one page of ten, with the newest topic first.
        waitFor("refreshed", () -> topics(listView).getCount() == 10
                && "最新的话题".equals(((Topic) topics(listView).getItem(0)).getTitle()));
        scrollToEnd(listView);
        // Paging works again after the refresh and reaches all sixteen topics: twelve, plus three,
        // plus one.
        waitFor("paging again after the refresh", () -> topics(listView).getCount() == 16);

        // Drains the activities started so far, so each nextStarted below returns the one its
        // click started.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        tab.findViewById(R.id.publish).performClick();
        assertEquals(PublishTopicActivity.class.getName(), nextStarted().getComponent().getClassName());
        tab.findViewById(R.id.published).performClick();
        assertEquals(PublishedTopicActivity.class.getName(), nextStarted().getComponent().getClassName());
        tab.findViewById(R.id.message).performClick();
        assertEquals(TopicMessageActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Opening the messages screen is what clears the dot left by the like.
        assertEquals(View.GONE, tab.findViewById(R.id.message_dot).getVisibility());
    }
}
