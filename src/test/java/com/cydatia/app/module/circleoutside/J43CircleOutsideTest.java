/*
 * Exercises the outside-circle list, the campaign list, a campaign's photo task and the records
 * screen against the test server, building each activity or fragment directly with Robolectric.
 * The lists sit inside pull-to-refresh wrappers. Helpers unwrap the inner ListView and simulate
 * drags; an indicator's height shows a request in flight until it drops back to zero. Photo picks
 * skip the picker UI: the test clicks the grid's last cell and then hands files straight to the
 * shared AndroidImagePicker instance. Asynchronous replies are awaited with waitFor on a visible
 * condition.
 */
package com.cydatia.app.module.circleoutside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.module.circleoutside.data.CampaignData;
import com.base.common.module.circleoutside.request.CampaignListRequest2;
import com.base.common.module.mine.data.RealAuthInfo;
import com.base.common.module.mine.data.SchoolAuthInfo;
import com.base.common.module.mine.data.WorkAuthInfo;
import com.base.common.module.recommend.data.ResourceInfo;
import com.base.common.system.imagepicker.AndroidImagePicker;
import com.base.common.view.pulltorefresh.refreshbase.PullToRefreshBase;
import com.base.common.system.imagepicker.bean.ImageItem;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.circleoutside.activity.CampaignActivity;
import com.cydatia.app.module.circleoutside.activity.CampaignDetailActivity;
import com.cydatia.app.module.circleoutside.activity.CampaignManagerActivity;
import com.cydatia.app.module.circleoutside.adapter.CircleOutsideAdapter;
import com.cydatia.app.module.circleoutside.fragment.CircleOutsidelFragment;
import com.cydatia.app.module.recommend.activity.AccountDetailActivity;
import com.cydatia.app.utils.IMManager;
import com.cydatia.app.view.CampaignPhotoUploadView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J43: the outside-circle chain, started by intent (nothing in the app hosts it): the list
 * (13001), the campaigns (13002), the records (13003) and a campaign's photo task (13004, 11001)
 * submitted (13005) only with its minimum of photos.
 */
@RunWith(RobolectricTestRunner.class)
public class J43CircleOutsideTest extends ScreenSupport {

    /**
     * The id names a PullToRefreshBase. The list the tests click and count is the refreshable view
     * inside it.
     */
    private static ListView list(View root, int id) {
        return (ListView) ((PullToRefreshBase<?>) root.findViewById(id)).getRefreshableView();
    }

    /** A drag on the pull-to-refresh list (down: refresh, up: load more), then its reply. */
    private static void pull(PullToRefreshBase<?> view, float fromY, float toY) {
        // The drag starts and ends at x 100, so only its vertical direction decides which end is
        // pulled.
        drag(view, 100, fromY, 100, toY);
        // A pull down reads child 0 and a pull up reads child 2. For example, from 400 to 0 toY is
        // not greater than fromY, so child 2 is used.
        View indicator = view.getChildAt(toY > fromY ? 0 : 2);
        // A non-zero height proves the drag started a request. Waiting for it to return to zero
        // waits until the reply has been handled.
        assertTrue("pulled", indicator.getLayoutParams().height > 0);
        waitFor("the pull's reply", () -> indicator.getLayoutParams().height == 0);
    }

    @Test
    public void theListOpensProfilesChatsAndPages() {
        signIn("13800000004");
        // The IM login is started without a callback; the later wait on getIMKit covers its
        // completion.
        IMManager.login(null);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        CircleOutsidelFragment fragment = CircleOutsidelFragment.createInstance();
        // commitNow attaches the fragment synchronously, so its views exist before the list is
        // looked up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView rows = list(host.getWindow().getDecorView(), R.id.mainListView);
        // Rows come from an asynchronous request, and the adapter may be null until the first
        // reply arrives.
        waitFor("the rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        waitFor("the IM login", () -> MyApplication.getMyApplication().getIMKit() != null);
        assertEquals("晒出你的周末，赢取精美礼品", ((TextView) host.findViewById(R.id.circleoutsideCampaignText)).getText().toString());
        // The count is kept so the test can check that neither pull below changes it.
        int count = rows.getAdapter().getCount();

        // A click at position 0 with a null view opens the first row's profile. The id it carries
        // is reused to check the chat button's extra.
        rows.performItemClick(null, 0, 0);
        Intent profile = shadowOf(host).getNextStartedActivity();
        assertEquals(AccountDetailActivity.class.getName(), profile.getComponent().getClassName());
        String aliId = profile.getStringExtra(AccountDetailActivity.ALI_ID_KEY);

        // A row view is built straight from the adapter, so its talk button can be clicked without
        // the list having laid it out.
        View row = rows.getAdapter().getView(0, null, rows);
        row.findViewById(R.id.circleOutsideItemTalk).performClick();
        assertEquals(aliId, shadowOf(host).getNextStartedActivity().getStringExtra("extraUserId"));

        // Less than a page: a load-more finds nothing after it and keeps the rows as they are.
        PullToRefreshBase<?> pullView = (PullToRefreshBase<?>) host.findViewById(R.id.mainListView);
        // The load-more check below relies on the server sending fewer than five rows, so that
        // there is nothing after them.
        assertTrue(count < 5);
        // Selecting the last row and idling the main looper puts the list at its end before the
        // pull up.
        rows.setSelection(count - 1);
        shadowOf(Looper.getMainLooper()).idle();
        pull(pullView, 400, 0);
        assertEquals(count, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, host.findViewById(R.id.circleOutsideListView).getVisibility());
        // Back at the top, a pull down refreshes. The same number of rows must return and the list
        // must stay visible.
        rows.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(pullView, 10, 400);
        assertEquals(count, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, host.findViewById(R.id.circleOutsideListView).getVisibility());

        host.findViewById(R.id.circleOutsideCampaign).performClick();
        assertEquals(CampaignActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // A row recycled for a person without auth sections shows nothing of the verified one.
        ResourceInfo verified = new ResourceInfo();
        // All three auth sections of the first item get state 3. The second item leaves every
        // section null.
        verified.realAuthInfo = new RealAuthInfo();
        verified.schoolAuthInfo = new SchoolAuthInfo();
        verified.workAuthInfo = new WorkAuthInfo();
        verified.realAuthInfo.setAuthState(3);
        verified.schoolAuthInfo.setAuthState(3);
        verified.workAuthInfo.setAuthState(3);
        CircleOutsideAdapter adapter = new CircleOutsideAdapter(host, Arrays.asList(verified, new ResourceInfo()));
        // Row 0's view is passed as convertView for row 1. The adapter must therefore hide the
        // name, school and company views, whatever row 0 set on them.
        View recycled = adapter.getView(1, adapter.getView(0, null, rows), rows);
        assertEquals(View.GONE, recycled.findViewById(R.id.circleOutsideItemName).getVisibility());
        assertEquals(View.GONE, recycled.findViewById(R.id.circleOutsideItemSchoolName).getVisibility());
        assertEquals(View.GONE, recycled.findViewById(R.id.circleOutsideItemCompanyName).getVisibility());
    }

    private static void pick(GridView grid, File... files) {
        ListAdapter cells = grid.getAdapter();
        // The last cell is the add cell. It is clicked first, as a user would, before the pick
        // completes through the shared picker.
        int add = cells.getCount() - 1;
        grid.performItemClick(cells.getView(add, null, grid), add, add);
        List<ImageItem> items = new ArrayList<>();
        for (File file : files) {
            items.add(new ImageItem(file.getPath()));
        }
        int before = cells.getCount();
        AndroidImagePicker.getInstance().notifyImagePickComplete(items);
        // The expected count is capped at 4. Starting from only the add cell, two files give 1 + 2
        // = 3. Later, two cells plus one file give min(4, 3) = 3.
        waitFor("the uploads", () -> cells.getCount() == Math.min(4, before + files.length));
    }

    @Test
    public void aCampaignTaskIsSubmittedOnlyWithItsPhotosAndThenListedInTheRecords() throws Exception {
        signIn("13800000002");
        // Storage permission is granted before any screen asks for it.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CampaignActivity campaigns = Robolectric.setupActivity(CampaignActivity.class);
        ListView rows = list(campaigns.getWindow().getDecorView(), R.id.campaignListView);
        // The server is expected to return exactly two campaigns, and the pull up below must keep
        // both.
        waitFor("the campaigns", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // A pull-up past the last campaign finds nothing more and keeps them shown.
        rows.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        pull((PullToRefreshBase<?>) campaigns.findViewById(R.id.campaignListView), 400, 0);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, campaigns.findViewById(R.id.campaignListView).getVisibility());
        rows.performItemClick(null, 0, 0);
        Intent open = shadowOf(campaigns).getNextStartedActivity();

        // The detail screen is built from the intent that the row click started.
        CampaignDetailActivity detail = Robolectric.buildActivity(CampaignDetailActivity.class, open).setup().get();
        android.view.ViewGroup content = (android.view.ViewGroup) detail.findViewById(R.id.campaignDetailContent);
        // The task view is waited for as the second child of the content, so the task is child 1.
        waitFor("the photo task", () -> content.getChildCount() == 2);
        // A retry from the error view replaces the task, not adds a second one.
        View first = content.getChildAt(1);
        detail.findViewById(R.id.errorView).performClick();
        // The retry must replace child 1. The wait compares the last child with the saved one, and
        // the count staying at 2 shows that nothing was appended.
        waitFor("the retried task", () -> content.getChildAt(content.getChildCount() - 1) != first);
        assertEquals(2, content.getChildCount());
        WebView page = (WebView) detail.findViewById(R.id.campaignDetailWebview);
        // The shadow WebView loads no page, so onPageFinished is fired by hand with the last
        // loaded URL. The content must be visible afterwards.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.campaignDetailContent).getVisibility());
        CampaignPhotoUploadView task = (CampaignPhotoUploadView) ((android.view.ViewGroup) detail.findViewById(R.id.campaignDetailContent)).getChildAt(1);
        GridView grid = (GridView) task.findViewById(R.id.campaignPhotoUploadGridView);

        // Two photos are asked for: one, or two less a deleted one, is refused.
        pick(grid, picture("a.png"), picture("b.png"));
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.campaignPhotoItemDelete).performClick();
        assertEquals(2, grid.getAdapter().getCount());
        detail.onRightBtnClick();
        assertEquals("请按任务完成", ShadowToast.getTextOfLatestToast());

        // One more file brings the task back to two photos, and only now is the submit expected to
        // go through.
        pick(grid, picture("c.png"));
        detail.onRightBtnClick();
        // The submission is confirmed by asking the server for the campaign list directly until
        // that list is non-empty.
        waitFor("the submission (13005)", () -> !ScreenSupport.<CampaignData>reply(new CampaignListRequest2()).campaignList.isEmpty());
        CampaignManagerActivity records = Robolectric.setupActivity(CampaignManagerActivity.class);
        ListView recordRows = list(records.getWindow().getDecorView(), R.id.campaignManagerListView);
        // The records list must show exactly the one submitted campaign.
        waitFor("the submitted campaign in the records", () -> recordRows.getAdapter() != null && recordRows.getAdapter().getCount() == 1);

        recordRows.performItemClick(null, 0, 0);
        CampaignDetailActivity done = Robolectric.buildActivity(CampaignDetailActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        waitFor("the submitted photos", () -> ((android.view.ViewGroup) done.findViewById(R.id.campaignDetailContent)).getChildCount() == 2);
        GridView submitted = (GridView) ((android.view.ViewGroup) done.findViewById(R.id.campaignDetailContent)).getChildAt(1)
                .findViewById(R.id.campaignPhotoUploadGridView);
        // The record's grid has two cells, while the editable grid had three with the same two
        // photos.
        assertEquals(2, submitted.getAdapter().getCount());
        WebView donePage = (WebView) done.findViewById(R.id.campaignDetailWebview);
        // The page-finished callback is fired again so the record's content shows and its grid
        // lays out both cells.
        shadowOf(donePage).getWebViewClient().onPageFinished(donePage, shadowOf(donePage).getLastLoadedUrl());
        waitFor("the record's photo cells", () -> submitted.getChildCount() == 2);
        // The first stored photo URL must start with the test server's URL.
        assertTrue(((CampaignPhotoUploadView.PhotoItem) submitted.getAdapter().getItem(0)).url.startsWith(server.url()));
    }
}
