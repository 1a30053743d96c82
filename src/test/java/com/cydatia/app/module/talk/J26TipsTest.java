/*
 * Signs in, opens the chat tab and waits for the tips header to be bound, which sets its tag to an
 * article id. Clicking the header stores that id as the last read one, hides the red dot, and
 * starts the tips list for category "16". The list loads a page of ten, then two more after a
 * scroll to the end. An article row opens the web page with that article's URL. Pausing and
 * resuming the main screen then checks that the dot stays hidden once the stored id matches.
 */
package com.cydatia.app.module.talk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.module.data.ArticleData;
import com.base.common.view.pulltorefresh.refreshbase.widget.PullToRefreshListView;
import com.cydatia.app.MainActivity;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.activity.TricksListActivity;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.mine.activity.BaseWebActivity;
import com.cydatia.app.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** J26: the tips header on the chat tab, its red dot until the newest article is read, and the article list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class J26TipsTest extends ScreenSupport {

    @Test
    public void headerDotArticlesAndTheArticlePage() {
        signIn("13800000002");
        ActivityController<MainActivity> main = startMain(2);
        View header = main.get().getSupportFragmentManager().findFragmentByTag("main_tab_2").getView()
                .findViewById(R.id.tricks_layout);
        // The tag is set only when the header's data has arrived, and the later checks compare the
        // stored id and the first article's id with it, so they must wait for it.
        waitFor("header", () -> header.getTag() != null);
        assertEquals("教你一招", ((TextView) header.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.red_dot).getVisibility());

        header.performClick();
        // Storing the header's tag as the last read id is what clears the dot, so the two values
        // must be equal right after the click.
        assertEquals(header.getTag(), AppConfig.getLastReadArticleId());
        assertEquals(View.GONE, header.findViewById(R.id.red_dot).getVisibility());
        Intent tips = nextStarted();
        assertEquals("16", tips.getStringExtra(TricksListActivity.Companion.getCategoryIdKey()));

        TricksListActivity list = Robolectric.buildActivity(TricksListActivity.class, tips).setup().get();
        PullToRefreshListView listView = (PullToRefreshListView) list.findViewById(R.id.listview);
        ListAdapter articles = ((HeaderViewListAdapter) listView.getRefreshableView().getAdapter()).getWrappedAdapter();
        // The category holds twelve articles, so the first page has ten and the second adds the
        // remaining two, for twelve in all.
        waitFor("first page", () -> articles.getCount() == 10);
        // The header points at the newest article, which is the first row of the list.
        assertEquals(header.getTag(), ((ArticleData) articles.getItem(0)).getId());
        scrollToEnd(listView);
        waitFor("second page", () -> articles.getCount() == 12);

        ListView rows = listView.getRefreshableView();
        // The click handler sits on the row's inner article layout, not on the row itself, so the
        // row is built with getView and that layout is clicked.
        articles.getView(1, null, rows).findViewById(R.id.article_layout).performClick();
        Intent page = nextStarted();
        assertEquals(BaseWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(((ArticleData) articles.getItem(1)).getUrl(), page.getStringExtra("url"));

        // The pause and resume make the header update again, which must not bring the dot back for
        // an article already read.
        main.pause().resume();
        settle();
        assertEquals("read: no dot", View.GONE, header.findViewById(R.id.red_dot).getVisibility());
    }
}
