/*
 * Checks the signed-in user's list of published topics: an empty text while there are none, the
 * new topic after a pull-down refresh, and a tap that opens its detail. The topic is published
 * straight through sendAs rather than the publish screen, so only the list screen is under test.
 */
package com.cydatia.app.module.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.module.data.Topic;
import com.base.common.module.request.PublishTopicRequest;
import com.base.common.view.pulltorefresh.refreshbase.widget.PullToRefreshListView;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.topic.activity.PublishedTopicActivity;
import com.cydatia.app.module.topic.activity.TopicDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J19: my published topics, the empty text before the first one, a row opens the topic. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class J19PublishedTopicsTest extends ScreenSupport {

    @Test
    public void emptyThenTheTopicJustPublished() {
        signIn("13800000004");
        PublishedTopicActivity published = Robolectric.buildActivity(PublishedTopicActivity.class).setup().get();
        View empty = published.findViewById(R.id.empty_view);
        // The first load finds nothing for this fresh user and shows the empty view.
        waitFor("empty", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("尚未发表任何话题", ((TextView) empty.findViewById(R.id.empty_text)).getText().toString());

        PublishTopicRequest request = new PublishTopicRequest();
        request.addBodyParam("title", "我的第一个话题");
        request.addBodyParam("content", "大家好");
        request.addBodyParam("isAnonymous", "0");
        // The topic is published outside the screen, so the list only shows it after the refresh
        // below.
        assertFalse(sendAs("13800000004", request).isFailed());
        PullToRefreshListView list = (PullToRefreshListView) published.findViewById(R.id.listview);
        pullDown(list);
        ListAdapter topics = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
        waitFor("listed", () -> topics.getCount() == 1);
        // With one row listed, the empty view is hidden again.
        assertEquals(View.GONE, empty.getVisibility());
        Topic topic = (Topic) topics.getItem(0);
        assertEquals("我的第一个话题", topic.getTitle());

        ListView rows = list.getRefreshableView();
        rows.performItemClick(topics.getView(0, null, rows), 0, 0);
        // The detail screen is started with the topic's id. 0 is only the fallback for a missing
        // extra, so the check fails if no id was passed.
        assertEquals(topic.getId(), nextStarted().getIntExtra(TopicDetailActivity.Companion.getTopicIdKey(), 0));
    }
}
