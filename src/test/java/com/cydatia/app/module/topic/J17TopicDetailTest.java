/*
 * Seeds eleven comments from another user on the third seed topic, then opens the first seed
 * topic, which must show the empty layout with no rows. The busy topic's list mixes section header
 * strings with TopicComment rows and pages by ten. The first send with no nickname asks for one,
 * and the second send posts the comment. Another user's comment can be liked but has no delete
 * button, while the own comment can be deleted. The web view must refuse mixed content and add the
 * "mita" bridge only for the server's own topic page.
 */
package com.cydatia.app.module.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.base.common.module.data.Topic;
import com.base.common.module.data.TopicComment;
import com.base.common.module.data.TopicListData;
import com.base.common.module.request.TopicCommentDealRequest;
import com.base.common.module.request.TopicListRequest;
import com.base.common.view.pulltorefresh.refreshbase.widget.PullToRefreshListView;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.topic.activity.TopicDetailActivity;
import com.cydatia.app.view.CommonWebView;
import com.norreza.message.DataResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J17: the topic's page with hot and new comments; posting after choosing a nickname, liking and deleting a comment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class J17TopicDetailTest extends ScreenSupport {

    /**
     * Opens the detail for a topic id passed under the activity's topic id key.
     */
    private TopicDetailActivity open(int topicId) {
        return Robolectric.buildActivity(TopicDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TopicDetailActivity.class).putExtra(TopicDetailActivity.Companion.getTopicIdKey(), topicId)).setup().get();
    }

    private static ListAdapter rows(TopicDetailActivity detail) {
        PullToRefreshListView list = (PullToRefreshListView) detail.findViewById(R.id.listview);
        // The list view wraps its adapter with headers, so the wrapped adapter holds the rows the
        // test indexes.
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    @Test
    public void commentsPageAndAreSentLikedAndDeleted() {
        signIn("13800000003");
        List<Topic> seed = ((DataResult<TopicListData>) sendAs("13800000002", new TopicListRequest())).getData().getItems();
        // The topic at index two gets the comments; index zero stays without comments for the
        // empty check.
        int busy = seed.get(2).getId();
        for (int i = 1; i <= 11; i++) {
            TopicCommentDealRequest comment = new TopicCommentDealRequest();
            comment.addBodyParam("topicId", "" + busy);
            comment.addBodyParam("isAnonymous", "0");
            comment.addBodyParam("content", "评论" + i);
            assertFalse(sendAs("13800000002", comment).isFailed());
        }

        TopicDetailActivity quiet = open(seed.get(0).getId());
        waitFor("empty topic", () -> quiet.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(quiet).getCount());

        TopicDetailActivity detail = open(busy);
        ListAdapter rows = rows(detail);
        // 热门评论, the liked seed comment, 最新评论, ten of the thirteen comments
        waitFor("first page", () -> rows.getCount() == 13);
        assertEquals("热门评论", rows.getItem(0));
        assertEquals("最新评论", rows.getItem(2));
        assertEquals("评论11", ((TopicComment) rows.getItem(3)).getContent());
        scrollToEnd((PullToRefreshListView) detail.findViewById(R.id.listview));
        // The next page adds the remaining three comments: thirteen rows become sixteen.
        waitFor("next page", () -> rows.getCount() == 16);

        ((EditText) detail.findViewById(R.id.edit)).setText("1+1=2 & 我也来说两句");
        // With no nickname set, the first send opens the nickname dialog instead of posting, so
        // send is pressed again once the nickname is saved.
        detail.findViewById(R.id.send).performClick();
        Dialog nickname = ShadowDialog.getLatestDialog();
        assertTrue("no nickname yet: the dialog asks for one", nickname.isShowing());
        ((EditText) nickname.findViewById(R.id.nickname)).setText("浩然");
        nickname.findViewById(R.id.submit).performClick();
        waitFor("nickname", () -> "浩然".equals(MyApplication.getMyApplication().getNickName()));
        assertEquals("可在设置里更改昵称", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.send).performClick();
        // The new comment takes row three, the top of the newest comments; the instanceof check
        // keeps the cast from failing while the list reloads.
        waitFor("posted", () -> rows.getItem(3) instanceof TopicComment
                && "1+1=2 & 我也来说两句".equals(((TopicComment) rows.getItem(3)).getContent()));
        // The input is emptied after a successful post.
        assertEquals("", ((EditText) detail.findViewById(R.id.edit)).getText().toString());

        // After the post, row four holds the newest comment from the other user, which shows no
        // delete button.
        TopicComment other = (TopicComment) rows.getItem(4);
        View otherRow = rows.getView(4, null, null);
        assertEquals(View.INVISIBLE, otherRow.findViewById(R.id.delete).getVisibility());
        otherRow.findViewById(R.id.like).performClick();
        waitFor("comment liked", () -> other.getThumbedUp() && "1".equals(other.getThumbsUp()));

        View own = rows.getView(3, null, null);
        assertEquals(View.VISIBLE, own.findViewById(R.id.delete).getVisibility());
        own.findViewById(R.id.delete).performClick();
        // Deleting the own comment brings the count back to sixteen and moves the same other
        // comment object back to row three.
        waitFor("deleted", () -> rows.getCount() == 16 && rows.getItem(3) == other);

        // The topic's page takes no insecure content; a link to another site loads without the bridge.
        CommonWebView web = (CommonWebView) detail.findViewById(R.id.webview);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // A link to another site is passed through the web view client first, and the bridge must
        // stay absent.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/");
        assertNull(shadowOf(web).getJavascriptInterface("mita"));
        // A URL for the test server's topic page must then add the "mita" bridge.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "pages/topic?id=" + busy);
        assertNotNull(shadowOf(web).getJavascriptInterface("mita"));
    }
}
