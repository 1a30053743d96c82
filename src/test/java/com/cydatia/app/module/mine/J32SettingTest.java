/*
 * Covers the settings screen of a signed-in user: setting the nickname, purchase records, the
 * password and about screens, the update check, feedback and signing out. It also covers how a
 * known upgrade is shown only over the main screen, and how a reply from the feedback account
 * shows dots in settings and on the Mine tab. Upgrade info set through `Beta` is static, so
 * `forgetUpgrade` clears it after every test.
 */
package com.cydatia.app.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.IMServer;
import com.base.common.module.pay.message.CreateOrderMessage;
import com.cydatia.app.MainActivity;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.login.activity.LoginActivity;
import com.cydatia.app.module.login.activity.PasswordModifyActivity;
import com.cydatia.app.module.mine.activity.AboutActivity;
import com.cydatia.app.module.mine.activity.BuyRecordActivity;
import com.cydatia.app.module.mine.activity.SettingActivity;
import com.cydatia.app.utils.AppConfig;
import com.cydatia.app.utils.IMManager;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J32: the settings screen of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class J32SettingTest extends ScreenSupport {

    @Before
    public void logIn() {
        // Every test in this class runs as this signed-in phone number.
        signIn("13800000004");
    }

    @After
    public void forgetUpgrade() {
        Beta.setUpgradeInfo(null);
    }

    @Test
    public void nicknamePurchasesAboutUpdateFeedbackAndSignOut() {
        IMManager.login(null);
        // An alipay order is created before settings opens; the purchase record list is later
        // expected to hold exactly one entry.
        CreateOrderMessage order = new CreateOrderMessage();
        order.addBodyParam("payType", "alipay");
        order.addBodyParam("productId", "mita.realname");
        order.addBodyParam("price", "1990");
        reply(order);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView nickname = (TextView) settings.findViewById(R.id.nickname);
        // A user with no nickname sees "尚未设置".
        assertEquals("昵称：尚未设置", nickname.getText().toString());
        nickname.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nickname)).setText("小敏");
        // Submitting the dialog sets the nickname; the label and a success toast confirm it.
        dialog.findViewById(R.id.submit).performClick();
        waitFor("the nickname is set", () -> "昵称：小敏".equals(nickname.getText().toString()));
        assertEquals("设置昵称成功", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.buy_record).performClick();
        // `startNext` builds the activity that the click started and checks its class.
        BuyRecordActivity records = startNext(BuyRecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.listview);
        waitFor("the order is listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        settings.findViewById(R.id.settingModifyPsword).performClick();
        startNext(PasswordModifyActivity.class);
        settings.findViewById(R.id.settingAbout).performClick();
        startNext(AboutActivity.class);

        // No upgrade info is set in this test, so the check reports the build as already current.
        settings.findViewById(R.id.settingUpdate).performClick();
        assertEquals("已经是最新的包", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.settingFeedback).performClick();
        Intent feedback = shadowOf(settings).getNextStartedActivity();
        assertNotNull("the feedback chat opens", feedback);

        settings.findViewById(R.id.settingSignOut).performClick();
        // Signing out asks for confirmation first. Once confirmed, the user token becomes empty
        // and the login screen starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitFor("the session ends", () -> AppConfig.getUserToken().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aKnownUpgradeFoundBySettingsIsOfferedOverMainWithTheMarketButton() {
        UpgradeInfo upgrade = new UpgradeInfo();
        upgrade.versionCode = 99;
        upgrade.versionName = "9.9";
        Beta.setUpgradeInfo(upgrade);
        // The main screen is started on tab index 3 and then paused and stopped, so it sits behind
        // settings.
        ActivityController<MainActivity> main = startMain(3).pause().stop();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        Dialog before = ShadowDialog.getLatestDialog();
        settings.get().findViewById(R.id.settingUpdate).performClick();
        // A check from settings shows no new dialog, because the upgrade is offered only over the
        // main screen.
        assertTrue("only over the main screen", before == ShadowDialog.getLatestDialog());

        settings.pause().stop().destroy();
        // Destroying settings and bringing main back to the front is what brings up the upgrade
        // dialog.
        main.restart().start().resume();
        TextView market = null;
        // Among the dialogs still showing, the one with a market button is taken; if several
        // match, the last one wins.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.upgradeMarket) != null) {
                market = (TextView) shown.findViewById(R.id.upgradeMarket);
            }
        }
        assertNotNull("the upgrade dialog shows", market);
        assertEquals(Typeface.BOLD, market.getTypeface().getStyle());
        Application application = RuntimeEnvironment.getApplication();
        // This drains the activities started so far, so the next started activity read is the one
        // from the market click.
        while (shadowOf(application).getNextStartedActivity() != null) {
            // the screens started so far
        }
        market.performClick();
        // The market intent targets this app's package id.
        assertEquals("market://details?id=com.cydatia.app", shadowOf(application).getNextStartedActivity().getDataString());
    }

    @Test
    public void aReplyFromTheFeedbackAccountShowsTheDotsInSettingsAndOnTheMineTab() {
        // IM is logged in so that a delivered message reaches this user's account.
        imLogin("13800000004");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View mineDot = startMain(3).get().findViewById(R.id.mineAccountInfoRedPoint);
        // One second of looper time lets the screens finish loading before the dots are read; with
        // no feedback reply, both stay hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, settings.findViewById(R.id.settingFeedbackImageView).getVisibility());
        assertEquals(View.GONE, mineDot.getVisibility());

        // A text from the feedback service account to "cy10004" stands for a reply to this user's
        // feedback.
        IMServer.deliverText("_feedback_service_account_", "cy10004", "谢谢你的建议");
        // New settings and main screens are built after the message, and the looper is idled again
        // before both dots are expected to show.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        mineDot = startMain(3).get().findViewById(R.id.mineAccountInfoRedPoint);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settingFeedbackImageView).getVisibility());
        assertEquals(View.VISIBLE, mineDot.getVisibility());
    }
}
