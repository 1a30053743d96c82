/*
 * Opens the topic tab, which holds the three seed topics, and likes the newest one from its row.
 * The count must become one, and a second like must change nothing. The row then opens the detail
 * for a result, where a dislike counts once and a second is refused with a toast. Finishing the
 * detail and passing its result back to the main screen must update the list's Topic to the
 * dislike count and flag.
 */
package com.cydatia.app.module.topic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.base.common.module.data.Topic;
import com.base.common.view.pulltorefresh.refreshbase.widget.PullToRefreshListView;
import com.cydatia.app.MainActivity;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.topic.activity.TopicDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J16: a topic is liked or disliked once, in the list and in the detail; the list takes the detail's counts back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class J16TopicThumbsTest extends ScreenSupport {

    @Test
    public void likeInTheListDislikeInTheDetailAndTheListPatchesItsCounts() {
        signIn("13800000001");
        MainActivity main = startMain(1).get();
        PullToRefreshListView listView = main.getSupportFragmentManager().findFragmentByTag("main_tab_1").getView()
                .findViewById(R.id.listview);
        ListAdapter topics = ((HeaderViewListAdapter) listView.getRefreshableView().getAdapter()).getWrappedAdapter();
        // Only the three seed topics exist, so the list must hold exactly three.
        waitFor("list", () -> topics.getCount() == 3);
        // The newest seed topic, nobody's like yet.
        Topic topic = (Topic) topics.getItem(0);
        View row = topics.getView(0, null, listView.getRefreshableView());
        row.findViewById(R.id.like).performClick();
        // The list updates the Topic in place, so the same object shows the liked flag and the
        // count of one.
        waitFor("liked", () -> topic.getThumbedUp() && "1".equals(topic.getThumbsUp()));
        // The row is rebuilt because the view taken before the click may not show the new count.
        View liked = topics.getView(0, null, listView.getRefreshableView());
        assertEquals("1", ((TextView) liked.findViewById(R.id.like)).getText().toString());
        liked.findViewById(R.id.like).performClick();
        settle();
        // The second tap must leave the count at one: a topic is liked only once.
        assertEquals("once", "1", topic.getThumbsUp());

        row.performClick();
        // The row starts the detail for a result, and the recorded request is used both to build
        // the detail and to hand its result back.
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, forResult.intent).setup().get();
        TextView like = (TextView) detail.findViewById(R.id.like);
        TextView dislike = (TextView) detail.findViewById(R.id.dislike);
        // The detail loads its own data, so the wait is for it to show the like made in the list.
        waitFor("detail", () -> "1".equals(like.getText().toString()));
        dislike.performClick();
        waitFor("disliked", () -> "1".equals(dislike.getText().toString()));
        dislike.performClick();
        // The second dislike is refused with a toast, and the count stays at one.
        waitFor("refused", () -> "你已经踩过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", dislike.getText().toString());

        detail.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Passing the detail's result intent to the main screen is what patches the list's Topic,
        // which the next two checks read.
        shadowOf(main).receiveResult(forResult.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("the list row shows the detail's dislike", "1", topic.getTreadCount());
        assertEquals(true, topic.getTreaded());
    }

    @Test
    public void aTapOnTheThumbsOfATopicThatFailedToLoadDoesNothing() {
        signIn("13800000001");
        Intent gone = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                .putExtra(TopicDetailActivity.Companion.getTopicIdKey(), 9999);
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, gone).setup().get();
        waitFor("failed", () -> detail.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.like).performClick();
        detail.findViewById(R.id.dislike).performClick();
        settle();
        assertEquals("话题不存在或已删除", ShadowToast.getTextOfLatestToast());
    }
}
