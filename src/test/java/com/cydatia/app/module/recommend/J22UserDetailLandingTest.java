/*
 * Robolectric tests that start MainActivity on the recommend tab and open a profile through
 * UserDetailClickHandler.requestUserInfo. In the first test the viewer ticks the confirm dialog's
 * checkbox and confirms. That disables the confirm setting, starts AccountDetailActivity with
 * CONSUME_KEY true and makes the tab show one chance fewer, and a second request then starts the
 * profile with no consume. In the second test a viewer without real-name verification gets a
 * dialog whose confirm opens RealAuthActivity.
 */
package com.cydatia.app.module.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.base.common.view.sweetAlert.SweetAlertDialog;
import com.cydatia.app.MainActivity;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.mine.activity.RealAuthActivity;
import com.cydatia.app.module.recommend.activity.AccountDetailActivity;
import com.cydatia.app.utils.AppConfig;
import com.cydatia.app.utils.UserDetailClickHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * J22: a topic author's avatar (UserDetailClickHandler, 16016) lands on the profile; opening it
 * spends a chance, which the recommend tab shows at once (EventDefaults -> ValueEvent).
 */
@RunWith(RobolectricTestRunner.class)
public class J22UserDetailLandingTest extends ScreenSupport {

    /**
     * Built by start in every test and destroyed in tearDown.
     */
    private ActivityController<MainActivity> main;
    /**
     * Built only by the first test, which is why tearDown checks it for null.
     */
    private ActivityController<AccountDetailActivity> detail;

    @After
    public void tearDown() {
        if (detail != null) {
            detail.pause().stop().destroy();
        }
        main.pause().stop().destroy();
    }

    /**
     * Signs in, starts MainActivity on tab 0 and returns once mainObtainView is visible.
     */
    private MainActivity start(String phone) {
        signIn(phone);
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(MainActivity.TAB_KEY, 0)).setup();
        MainActivity activity = main.get();
        waitFor("the recommend tab", () -> activity.findViewById(R.id.mainObtainView).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void confirmSpendsAChanceOnTheProfileAndTheNextTimeGoesStraightThere() {
        MainActivity activity = start("13800000002");
        new UserDetailClickHandler(activity, "10001").requestUserInfo();
        waitFor("the confirm dialog", () -> latestDialog(SweetAlertDialog.class) != null);
        ((CheckBox) latestDialog(SweetAlertDialog.class).findViewById(base.library.common.res.R.id.checkbox)).setChecked(true);
        clickAlertButton(base.library.common.res.R.id.confirm_button);
        assertFalse(AppConfig.isOpenDetailConfirmEnabled());

        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals("10001", landing.getStringExtra(AccountDetailActivity.USER_ID_KEY));
        // The landing intent must ask the profile to consume a chance; the default of false makes
        // a missing extra fail.
        assertTrue(landing.getBooleanExtra(AccountDetailActivity.CONSUME_KEY, false));
        // Robolectric only records the started intent, so the test builds the profile activity
        // from that intent itself.
        detail = Robolectric.buildActivity(AccountDetailActivity.class, landing).setup();
        waitFor("the profile", () -> detail.get().findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);
        // The tab's text must change to say two chances are left today once the profile has spent
        // one.
        waitFor("the recommend tab reloaded with a chance less", () ->
                "今天还有2次寻觅机会".equals(((TextView) activity.findViewById(R.id.mainObtainText)).getText().toString()));

        new UserDetailClickHandler(activity, "10001").requestUserInfo();
        // With the confirm setting off, no dialog is awaited; the wait holds until the handler has
        // started an activity.
        waitFor("the profile opened without a chance", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // The default of true makes a missing CONSUME_KEY fail, so the extra must be present and
        // false.
        assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra(AccountDetailActivity.CONSUME_KEY, true));
    }

    @Test
    public void withoutRealNameTheRealNameDialogOpensRealAuth() {
        MainActivity activity = start("13800000004");
        new UserDetailClickHandler(activity, "10002").requestUserInfo();
        // The wait needs both a SweetAlertDialog and its content text matching the real-name
        // message, because another dialog could be the latest first.
        waitFor("the real-name dialog", () -> latestDialog(SweetAlertDialog.class) != null && "您尚未实名认证，不能查看对方信息或与对方聊天".equals(
                ((TextView) latestDialog(SweetAlertDialog.class).findViewById(base.library.common.res.R.id.content_text)).getText().toString()));
        clickAlertButton(base.library.common.res.R.id.confirm_button);
        assertEquals(RealAuthActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
