/*
 * Checks MyApplication's start-up, then the routing of SplashActivity and WelcomeActivity under
 * Robolectric, which creates the application before each test. assertRoutes adds one AppConfig
 * setting per step and keeps the earlier ones, so the order of Guide, Login, Main matters. Login
 * needs the guide turned off; Main also needs a token, an IM id and complete info.
 */
package com.cydatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.mobileim.IMServer;
import com.cydatia.app.module.login.activity.GuideActivity;
import com.cydatia.app.module.login.activity.LoginActivity;
import com.cydatia.app.service.DaemonService;
import com.cydatia.app.utils.AppConfig;
import com.tencent.bugly.beta.Beta;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J01: the application's start-up steps, then the splash screens' routing. */
@RunWith(RobolectricTestRunner.class)
public class J01StartTest {

    @Test
    public void applicationStartRunsItsSteps() {
        MyApplication app = MyApplication.getMyApplication();
        assertEquals("用户反馈", IMServer.profile("_feedback_service_account_", "YOUR_ALIIM_APP_KEY").getShowName());
        assertEquals(R.layout.upgrade_dialog, Beta.upgradeDialogLayoutId);
        // getNextStartedService hands back the earliest recorded service start, which must be
        // DaemonService.
        assertEquals(DaemonService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // a returning user: the kit of the saved IM id is restored at start
        AppConfig.setAliId("10001");
        // onCreate runs a second time on the same application, now with a saved IM id.
        app.onCreate();
        assertNotNull(app.getIMKit());
    }

    @Test
    public void splashRoutesToGuideThenLoginThenMain() {
        assertRoutes(SplashActivity.class, true);
    }

    @Test
    public void welcomeRoutesTheSameWay() {
        assertRoutes(WelcomeActivity.class, false);
    }

    private static void assertRoutes(Class<? extends Activity> splash, boolean forwardsExtras) {
        assertEquals(GuideActivity.class.getName(), next(splash).getComponent().getClassName());

        AppConfig.setShowGuide(false);
        Intent login = next(splash);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Splash copies viewName from its launch intent onto the next screen; Welcome leaves it
        // out, giving null.
        assertEquals(forwardsExtras ? "topic" : null, login.getStringExtra("viewName"));

        AppConfig.setUserToken("token");
        AppConfig.setAliId("10001");
        AppConfig.setInfoComplete(true);
        Intent main = next(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(forwardsExtras ? "topic" : null, main.getStringExtra("viewName"));
    }

    /** Starts the splash with a pushed view in its intent and lets its second run out. */
    private static Intent next(Class<? extends Activity> splash) {
        Intent launch = new Intent().putExtra("type", "view").putExtra("viewName", "topic");
        Activity activity = Robolectric.buildActivity(splash, launch).setup().get();
        // Runs everything posted to the main looper within one second, so the splash must route
        // inside that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each call builds a new splash and returns the intent it started.
        return shadowOf(activity).getNextStartedActivity();
    }
}
