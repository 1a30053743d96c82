/*
 * Tests MainActivity's own duties while signed in as the first seed user. The first test checks
 * the static isStart flag, that the first tab is selected, that the client state and IM login
 * load, and that an incoming IM message shows the chat badge. It also checks the flag across a
 * startClear handover. The second test checks that jumpToMainTabWithIntent and startClearTop
 * select the tab and fragment they name. The third checks that push extras in the launch intent
 * start RealAuthActivity or BaseWebActivity.
 */
package com.cydatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.mobileim.IMServer;
import com.cydatia.app.module.mine.activity.BaseWebActivity;
import com.cydatia.app.module.mine.activity.RealAuthActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J10: the tab host's own duties, against the backend replacement and the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class J10MainActivityTest extends ScreenSupport {

    @Before
    public void logIn() {
        signIn("13800000001");
    }

    @Test
    public void startLoadsTheClientStateAndTheChatTabCountsUnreadMessages() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(MainActivity.isStart);
        assertTrue(main.findViewById(R.id.main_tab_recommend).isSelected());

        MyApplication app = MyApplication.getMyApplication();
        // The client state and the IM kit arrive separately and asynchronously, so the test waits
        // for both.
        waitFor("the client state and the IM login", () -> app.getUserInitClientData() != null && app.getIMKit() != null);
        // This is the seed user's real-name state as the server returns it in the client-state
        // reply.
        assertEquals(3, app.getUserInitClientData().getRealState());

        View badge = main.findViewById(R.id.main_tab_chat_badge);
        assertEquals(View.GONE, badge.getVisibility());
        // The text goes to cy10001, the IM id that signIn gives phone 13800000001, so it counts as
        // unread for this user.
        IMServer.deliverText("cy10002", "cy10001", "你好");
        waitFor("the unread badge", () -> badge.getVisibility() == View.VISIBLE);

        // The new Main is built from the intent startClear records, and the old one is destroyed
        // only afterwards. isStart must then stay true while the new one runs, and turn false only
        // when the last Main is gone.
        MainActivity.startClear(main);
        ActivityController<MainActivity> fresh = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        controller.pause().stop().destroy();
        assertTrue("the new Main runs on", MainActivity.isStart);
        fresh.pause().stop().destroy();
        assertFalse(MainActivity.isStart);
    }

    @Test
    public void theStartsSelectTheTabTheyName() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        // The recorded intent is delivered to the running Main through newIntent, as the system
        // would. Tab 3 must select the mine tab, show fragment main_tab_3 and hide main_tab_0.
        MainActivity.jumpToMainTabWithIntent(main, 3, null);
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        assertTrue(main.findViewById(R.id.main_tab_mine).isSelected());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("main_tab_3").isHidden());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("main_tab_0").isHidden());

        // A plain Activity plays the calling screen. A Main built from its startClearTop intent
        // must open on tab 2, the chat tab, with that tab's fragment added.
        Activity chatScreen = Robolectric.buildActivity(Activity.class).setup().get();
        MainActivity.startClearTop(chatScreen, 2);
        Intent chat = shadowOf(chatScreen).getNextStartedActivity();
        MainActivity second = Robolectric.buildActivity(MainActivity.class, chat).setup().get();
        assertTrue(second.findViewById(R.id.main_tab_chat).isSelected());
        assertNotNull(second.getSupportFragmentManager().findFragmentByTag("main_tab_2"));
    }

    @Test
    public void pushExtrasOfTheLaunchIntentOpenTheirScreen() {
        // The launch intent carries push extras directly: type view with viewName realname must
        // start RealAuthActivity.
        Intent realName = new Intent().putExtra("type", "view").putExtra("viewName", "realname");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, realName).setup().get();
        assertEquals(RealAuthActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Type url with a url and a title must start the web screen instead.
        Intent page = new Intent().putExtra("type", "url").putExtra("url", server.url() + "page").putExtra("webtitle", "活动");
        main = Robolectric.buildActivity(MainActivity.class, page).setup().get();
        assertEquals(BaseWebActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
