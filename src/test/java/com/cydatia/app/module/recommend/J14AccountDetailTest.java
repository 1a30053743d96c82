/*
 * Robolectric tests for AccountDetailActivity. Each test builds the activity through open, which
 * signs in a viewer and passes the user id, an empty ali id and the consume flag. Tests wait until
 * scroll_view is visible, then check the profile fields and photo grid, the report dialog's toast,
 * the chat intents from the button and from a card, the reload after a restart, the upload prompt
 * for a viewer without life photos, and the error view with its retry. The detail field is shared
 * with tearDown, which destroys whatever open built.
 */
package com.cydatia.app.module.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.base.common.module.recommend.account.OpenUserInTopicRequest;
import com.base.common.view.sweetAlert.SweetAlertDialog;
import com.cydatia.app.MainActivity;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.mine.activity.PhotoViewActivity;
import com.cydatia.app.module.recommend.activity.AccountDetailActivity;
import com.cydatia.app.utils.IMManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J14: another user's profile (12002, or opened by spending a chance), its photos, rows, chips,
 * cards, report (12003), chat and the error view's retry.
 */
@RunWith(RobolectricTestRunner.class)
public class J14AccountDetailTest extends ScreenSupport {

    /**
     * Assigned only by open, so tearDown relies on every test calling open.
     */
    private ActivityController<AccountDetailActivity> detail;

    @After
    public void tearDown() {
        detail.pause().stop().destroy();
    }

    /**
     * consume goes into CONSUME_KEY; true is the opened-by-a-chance path, and false is the path
     * that ends on the error view in the last test.
     */
    private AccountDetailActivity open(String viewerPhone, String userId, boolean consume) {
        signIn(viewerPhone);
        Intent intent = new Intent().putExtra(AccountDetailActivity.USER_ID_KEY, userId)
                .putExtra(AccountDetailActivity.ALI_ID_KEY, "").putExtra(AccountDetailActivity.CONSUME_KEY, consume);
        detail = Robolectric.buildActivity(AccountDetailActivity.class, intent).setup();
        return detail.get();
    }

    /**
     * A visible scroll_view is the sign that the profile has loaded; the reload test expects it to
     * be GONE while loading runs again.
     */
    private static void waitForDetail(AccountDetailActivity activity) {
        waitFor("the profile", () -> activity.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);
    }

    /**
     * Casts to TextView, so id must name a TextView under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void openedByAChanceShowsTheProfileAndReportsIt() {
        AccountDetailActivity activity = open("13800000002", "10001", true);
        waitForDetail(activity);
        // The decor view is used as root so that lookups cover the whole window.
        View root = activity.getWindow().getDecorView();
        assertEquals("林晓", text(root, R.id.accountDetailName));
        assertEquals("林晓", text(root, R.id.accountDetailContentRealName));
        // The company row must show something other than the unverified label.
        assertFalse(text(root, R.id.accountDetailContentCompanyName).equals("未认证"));
        // The profile served for user 10001 has two photos, so the grid adapter must report 2.
        assertEquals(2, ((GridView) root.findViewById(R.id.accountDetailContentGridView)).getAdapter().getCount());
        assertTrue(((ViewGroup) root.findViewById(R.id.accountDetailMyselfInfo)).getChildCount() > 0);
        assertTrue(((ViewGroup) root.findViewById(R.id.accountDetailMateInfo)).getChildCount() > 0);

        // The viewer has a life photo of his own, so a photo opens the viewer.
        GridView grid = (GridView) root.findViewById(R.id.accountDetailContentGridView);
        // Clicks position 1 (the second photo) with id 1 and no item view; the started intent must
        // target PhotoViewActivity.
        grid.performItemClick(null, 1, 1);
        Intent photos = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), photos.getComponent().getClassName());

        root.findViewById(R.id.accountDetailReport).performClick();
        android.app.Dialog reportDialog = ShadowDialog.getLatestDialog();
        View report = reportDialog.getWindow().getDecorView();
        RadioGroup reasons = (RadioGroup) report.findViewById(R.id.radioGroup);
        // The second reason's text colour must not be white before it is checked; the submit
        // follows.
        assertNotEquals(Color.WHITE, ((RadioButton) reasons.getChildAt(1)).getCurrentTextColor());
        ((RadioButton) reasons.getChildAt(1)).setChecked(true);
        report.findViewById(R.id.report_submit).performClick();
        // The toast must carry the success text, and by then the report dialog must be dismissed.
        waitFor("the report's answer", () -> "举报已经成功，我们会在24小时内处理".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reportDialog.isShowing());
    }

    @Test
    public void chatFromTheButtonAndFromAClosedCardThatReloadsOnReturn() {
        AccountDetailActivity activity = open("13800000002", "10001", true);
        // Starts the IM login; the wait below holds until the application has an IM kit, and only
        // then is the chat button tapped.
        IMManager.login(null);
        waitForDetail(activity);
        waitFor("the IM login", () -> MyApplication.getMyApplication().getIMKit() != null);

        activity.findViewById(R.id.accountDetailButtonLayout).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        // The chat intent uses the IM library's chatting action, with the peer id built as "cy"
        // plus the user id, so 10001 becomes cy10001.
        assertEquals("com.alibaba.mobileim.CHATTING", chat.getAction());
        assertEquals("cy10001", chat.getStringExtra("extraUserId"));

        // Her card for him opens only after they talked: its dialog goes to the chat.
        ViewGroup cards = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.card_layout).getView()
                .findViewById(R.id.card_layout);
        View closed = null;
        // Keeps the last card whose title matches; if none matches it stays null and the assertion
        // fails.
        for (int i = 0; i < cards.getChildCount(); i++) {
            if ("想对Ta说".equals(text(cards.getChildAt(i), R.id.card_title))) {
                closed = cards.getChildAt(i);
            }
        }
        assertNotNull(closed);
        closed.performClick();
        // Confirming the card's dialog must start a chat with the same cy10001 peer.
        clickAlertButton(base.library.common.res.R.id.confirm_button);
        assertEquals("cy10001", shadowOf(activity).getNextStartedActivity().getStringExtra("extraUserId"));

        // Restarting after stop and then resuming must hide scroll_view at once, showing the
        // profile is fetched again, and then show it once the load ends.
        detail.pause().stop().restart().resume();
        assertEquals("reloading", View.GONE, activity.findViewById(R.id.scroll_view).getVisibility());
        waitForDetail(activity);
    }

    @Test
    public void aViewerWithoutLifePhotosIsAskedToUploadOne() {
        AccountDetailActivity activity = open("13800000003", "10001", true);
        waitForDetail(activity);
        ((GridView) activity.findViewById(R.id.accountDetailContentGridView)).performItemClick(null, 0, 0);
        // This viewer account has no life photo, so clicking position 0 shows a SweetAlertDialog
        // with the upload prompt instead of the photo viewer.
        assertEquals("上传自己的生活照后才能查看Ta的生活照",
                text(latestDialog(SweetAlertDialog.class).getWindow().getDecorView(), base.library.common.res.R.id.content_text));
        clickAlertButton(base.library.common.res.R.id.confirm_button);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Confirming starts MainActivity on tab 3; the default of -1 makes a missing extra fail.
        assertEquals(3, main.getIntExtra(MainActivity.TAB_KEY, -1));
    }

    @Test
    public void anUnreachableProfileShowsTheErrorViewAndItsRetryLoadsIt() {
        // With consume false, the profile can't be opened: the error view shows and the toast says
        // a chance must be spent first.
        AccountDetailActivity activity = open("13800000002", "10001", false);
        waitFor("the error view", () -> activity.findViewById(R.id.errorView).getVisibility() == View.VISIBLE);
        assertEquals("消耗一次寻觅机会后才能查看Ta的资料", ShadowToast.getTextOfLatestToast());

        // Opened meanwhile from the topics, the retry finds it open.
        OpenUserInTopicRequest open = new OpenUserInTopicRequest();
        // The user id goes in as a URL parameter, and reply sends the request so that the profile
        // is open before the retry.
        open.addUrlParam("userId", "10001");
        reply(open);

        // Clicking the error view retries the load, which must now show the profile and hide the
        // error view.
        activity.findViewById(R.id.errorView).performClick();
        waitForDetail(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.errorView).getVisibility());
    }
}
