/*
 * Hosts a PullToRefreshListView with 40 rows in a plain activity and counts the two refresh
 * callbacks. comeToRest lets a frame pass, then calls the view's scroll listener with the idle
 * state, as the list would after a scroll stops. drag sends a vertical touch drag at x 100 and
 * runs what it posts. Each test is a sequence whose state carries over from step to step.
 */
package com.base.common.view.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.base.common.view.pulltorefresh.refreshbase.IPullToRefresh;
import com.base.common.view.pulltorefresh.refreshbase.PullToRefreshBase;
import com.base.common.view.pulltorefresh.refreshbase.widget.PullToRefreshListView;
import com.cydatia.app.ScreenSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The paging lists (J15, J17, J19, J20, J26) rest on these rules: a pull-down past the header
 * refreshes; coming to rest at the end loads more only while more data is announced, once at a
 * time, and a completed refresh announces more again.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {
    private PullToRefreshListView mView;
    private ListView mList;
    private int mPullDowns;
    private int mPullUps;

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        mView = new PullToRefreshListView(activity);
        mList = mView.getRefreshableView();
        List<String> items = new ArrayList<>();
        // Forty rows make resting at the top different from resting at the end, which the first
        // check relies on.
        for (int i = 0; i < 40; i++) {
            items.add("row " + i);
        }
        mList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        mView.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPullDowns++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPullUps++;
            }
        });
        mView.setScrollLoadEnabled(true);
        mView.setPullRefreshEnabled(true);
        // Pull-load is off, so every counted pull-up comes from scroll-load alone.
        mView.setPullLoadEnabled(false);
        activity.setContentView(mView);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void comeToRest() {
        // A frame passes, so that the list lays out its new position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        mView.onScrollStateChanged(mList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void scrollLoadFiresAtTheEndOnlyWhileMoreDataIsAnnounced() {
        comeToRest();
        assertEquals("at the top", 0, mPullUps);

        // count - 2 brings the last rows into view, the end that scroll-load looks for.
        mList.setSelection(mList.getCount() - 2);
        comeToRest();
        assertEquals("at the end", 1, mPullUps);
        comeToRest();
        assertEquals("while the page loads", 1, mPullUps);

        mView.onPullUpRefreshComplete();
        // Completing the page frees loading again, but no more data is announced, so the count
        // stays 1.
        mView.setHasMoreData(false);
        comeToRest();
        assertEquals("after the last page", 1, mPullUps);

        // A completed pull-down refresh announces more data again, so resting at the end fires the
        // second load.
        mView.onPullDownRefreshComplete();
        comeToRest();
        assertEquals("after a refresh", 2, mPullUps);

        mView.onPullUpRefreshComplete();
        // A failed page, unlike the last page, still lets the next rest at the end load, giving 3.
        mView.setLoadDataFailed();
        comeToRest();
        assertEquals("retry after a failed page", 3, mPullUps);
    }

    @Test
    public void pullDownPastTheHeaderRefreshesOnce() {
        // A 30-pixel pull is short enough to spring back; the 390-pixel pulls below go past the
        // header.
        drag(10, 40);
        assertEquals("a short pull springs back", 0, mPullDowns);

        drag(10, 400);
        assertEquals(1, mPullDowns);
        drag(10, 400);
        assertEquals("no second refresh before the first completes", 1, mPullDowns);

        mView.onPullDownRefreshComplete();
        mView.setPullRefreshEnabled(false);
        drag(10, 400);
        assertEquals("pull-refresh off", 1, mPullDowns);
    }

    private void drag(float fromY, float toY) {
        ScreenSupport.drag(mView, 100, fromY, 100, toY);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
