/*
 * Runs the recommend tab of MainActivity for signed-in users against the test server.
 * openRecommendTab signs in, builds MainActivity on tab 0 and waits for both the application's
 * init-client data and the seek view; the controller is kept in a field so tearDown can pause,
 * stop and destroy the activity after every test. The tests cover the seek and re-seek counts, the
 * no-remind choice and the next-day countdown, opening the profile and the IM chat from a card,
 * list row recycling, and the info gate for a user with no personal info.
 */
package com.cydatia.app.module.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.module.recommend.account.RecommendResourceRequest;
import com.base.common.module.recommend.data.RecommendData;
import com.base.common.module.recommend.data.ResourceInfo;
import com.base.common.view.sweetAlert.SweetAlertDialog;
import com.cydatia.app.MainActivity;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.mine.activity.FullInfoActivity;
import com.cydatia.app.module.recommend.activity.AccountDetailActivity;
import com.cydatia.app.module.recommend.adapter.RecommendAdapter;
import com.cydatia.app.utils.AppConfig;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * J11: the recommend tab (12001 + 11023) as a logged-in user meets it in MainActivity's tab 0.
 */
@RunWith(RobolectricTestRunner.class)
public class J11RecommendTest extends ScreenSupport {

    private ActivityController<MainActivity> main;

    private MainActivity openRecommendTab(String phone) {
        signIn(phone);
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(MainActivity.TAB_KEY, 0)).setup();
        MainActivity activity = main.get();
        // Both conditions are waited on because later steps read the client state from
        // MyApplication and start by clicking the seek button.
        waitFor("the client state and the first recommendation", () ->
                MyApplication.getMyApplication().getUserInitClientData() != null
                        && activity.findViewById(R.id.mainObtainView).getVisibility() == View.VISIBLE);
        return activity;
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void seekReseekWithoutReminderThenTheCountdownSeeksAgain() {
        MainActivity activity = openRecommendTab("13800000002");
        // A fresh day starts at three chances; the first seek uses one, so the re-seek header then
        // offers two.
        assertEquals("今天还有3次寻觅机会", text(activity, R.id.mainObtainText));

        activity.findViewById(R.id.mainObtainButton).performClick();
        waitFor("the person card", () -> activity.findViewById(R.id.recommend_content).getVisibility() == View.VISIBLE);
        assertEquals("都不喜欢?您还能寻觅2次", text(activity, R.id.mainReobtainHeaderText));
        String first = text(activity, R.id.name);
        assertNotEquals("", first);

        // The match badge: "N%匹配" below 100, hidden at 100; a manual seek that is not exact says so.
        int percent = ScreenSupport.<RecommendData>reply(new RecommendResourceRequest()).resourceList.get(0).matchPercent;
        if (percent == 100) {
            assertEquals(View.GONE, activity.findViewById(R.id.match_text).getVisibility());
        } else {
            assertEquals(percent + "%匹配", text(activity, R.id.match_text));
            assertEquals("没有精确匹配到Ta，精心为你推荐相似度颇高的Ta", ShadowToast.getTextOfLatestToast());
        }

        // Re-seek asks first; "不再提醒" both turns the question off and seeks.
        activity.findViewById(R.id.mainReobtainHeaderButton).performClick();
        Dialog question = latestDialog(SweetAlertDialog.class);
        // In this dialog the cancel button carries the no-remind choice: it saves the setting and
        // seeks as well, as the count dropping to one shows.
        clickAlertButton(base.library.common.res.R.id.cancel_button);
        assertTrue(AppConfig.isReobtainNoRemind(activity));
        waitFor("the second person", () -> text(activity, R.id.mainReobtainHeaderText).equals("都不喜欢?您还能寻觅1次"));
        assertNotEquals(first, text(activity, R.id.name));

        // Asked no more: the last chance goes at once, and the countdown to the next one starts.
        activity.findViewById(R.id.mainReobtainHeaderButton).performClick();
        // The same dialog still being the latest proves no new question was shown for the last
        // re-seek.
        assertSame(question, latestDialog(SweetAlertDialog.class));
        waitFor("no chance left", () -> activity.findViewById(R.id.mainReobtainHeaderViewNoChance).getVisibility() == View.VISIBLE);
        View countdown = activity.findViewById(R.id.mainReobtainHeaderCountdownView);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mainReobtainHeaderButton).getVisibility());

        // The countdown shows the server's delay (seconds) to the next chance; when it has run out
        // the tab asks again and gets the new day's chances.
        String[] hms = ((TextView) countdown).getText().toString().split(":");
        // The shown countdown is turned back into seconds, for example 01:02:03 gives 3600 + 120 +
        // 3 = 3723, and must lie within five seconds above the server's timeDelay.
        long seconds = Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2]);
        long delay = ScreenSupport.<RecommendData>reply(new RecommendResourceRequest()).timeDelay;
        assertTrue(seconds + " s shown for " + delay, seconds >= delay && seconds <= delay + 5);
        // The server moves to a new day before the clock runs past the countdown, so the query
        // made when it ends returns three chances; idling the main looper runs the timer work due
        // by then.
        server.newDay();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("the chances of the new day", () -> text(activity, R.id.mainReobtainHeaderText).equals("都不喜欢?您还能寻觅3次"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainReobtainHeaderButton).getVisibility());
    }

    @Test
    public void thePersonOpensTheProfileAndChatOpensTheImChat() {
        MainActivity activity = openRecommendTab("13800000002");
        activity.findViewById(R.id.mainObtainButton).performClick();
        waitFor("the person card and the IM login", () -> activity.findViewById(R.id.recommend_content).getVisibility() == View.VISIBLE
                && MyApplication.getMyApplication().getIMKit() != null);

        // The card's click starts the profile, whose IM id is the user id with the cy prefix; the
        // chat button uses that same id in the IM chat intent.
        activity.findViewById(R.id.recommend_content).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountDetailActivity.class.getName(), profile.getComponent().getClassName());
        String userId = profile.getStringExtra(AccountDetailActivity.USER_ID_KEY);
        assertEquals("cy" + userId, profile.getStringExtra(AccountDetailActivity.ALI_ID_KEY));

        activity.findViewById(R.id.chat).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.alibaba.mobileim.CHATTING", chat.getAction());
        assertEquals("cy" + userId, chat.getStringExtra("extraUserId"));

        // A list row recycled for a person without auth info keeps nothing of the verified one.
        ResourceInfo shown = ScreenSupport.<RecommendData>reply(new RecommendResourceRequest()).resourceList.get(0);
        shown.schoolAuthInfo.setAuthState(3);
        RecommendAdapter adapter = new RecommendAdapter(activity, Arrays.asList(shown, new ResourceInfo()));
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals("", ((TextView) row.findViewById(R.id.recomendItemName)).getText().toString());
        assertEquals(R.drawable.recomend_item_school_icon_fail,
                shadowOf(((ImageView) row.findViewById(R.id.recomendItemSchoolAuth)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void seekingWithoutOwnInfoOpensFullInfoAndItsResultLetsTheSeekGo() {
        MainActivity activity = openRecommendTab("13800000005");
        // This account has no personal info, so the seek is stopped by a dialog whose confirm
        // opens the full-info screen.
        activity.findViewById(R.id.mainObtainButton).performClick();
        assertEquals("完成个人信息之后才可进行寻觅",
                ((TextView) latestDialog(SweetAlertDialog.class).findViewById(base.library.common.res.R.id.content_text)).getText().toString());
        clickAlertButton(base.library.common.res.R.id.confirm_button);
        Intent fullInfo = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullInfoActivity.class.getName(), fullInfo.getComponent().getClassName());

        // An OK result from that screen marks the client data as submitted, so the next seek goes
        // to the server without a second gate dialog.
        shadowOf(activity).receiveResult(fullInfo, Activity.RESULT_OK, null);
        assertTrue(MyApplication.getMyApplication().getUserInitClientData().isSubmit());
        Dialog gate = latestDialog(SweetAlertDialog.class);
        activity.findViewById(R.id.mainObtainButton).performClick();
        assertSame("no second gate", gate, latestDialog(SweetAlertDialog.class));
        waitFor("the server's answer to the seek", () -> ShadowToast.getTextOfLatestToast() != null);

        // Without client data (init not answered) the result marks nothing and does not crash.
        MyApplication.getMyApplication().setUserInitClientData(null);
        shadowOf(activity).receiveResult(fullInfo, Activity.RESULT_OK, null);
    }
}
