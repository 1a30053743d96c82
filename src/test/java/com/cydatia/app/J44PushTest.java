/*
 * Covers the push path from registration to a message opening its destination. Before each test,
 * the class starts the backend, points the app at it, stores a token and an IM id, and keeps the
 * application. The first test registers with both push services to learn the device's tokens,
 * starts Main, and polls until the server stores exactly those tokens; a pushed url message must
 * then open the web screen. The second test sends one pushed view message per tab and per screen.
 * deliver hands each message to the push service's manifest-declared service, and pushedView
 * returns the Main intent that service starts.
 */
package com.cydatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import backend.Backend;
import com.cydatia.app.module.mine.activity.BaseWebActivity;
import com.cydatia.app.module.mine.activity.RealAuthActivity;
import com.cydatia.app.module.mine.activity.SchoolAuthActivity;
import com.cydatia.app.module.mine.activity.WorkAuthActivity;
import com.cydatia.app.module.recommend.activity.AccountDetailActivity;
import com.cydatia.app.utils.AppConfig;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J44: the push registration at start, the token upload (15002), a pushed message opening its page or screen. */
@RunWith(RobolectricTestRunner.class)
public class J44PushTest {

    /**
     * This class does not extend ScreenSupport, so it starts and stops its own server for each
     * test.
     */
    private Backend server;
    private Application app;

    @Before
    public void logIn() {
        server = Backend.start();
        // The app builds its request URLs from this field, so it must be set before Main starts.
        com.config.AppConfig.serverUrl = server.url();
        AppConfig.setUserToken(server.login("13800000001"));
        AppConfig.setAliId("10001");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theTokensOfTheStartReachTheServerAndAPushedPageOpensOverTheScreen() {
        // The device's tokens, as each push service gives them again.
        Map<String, String> tokens = new HashMap<>();
        // The test registers again here only to read the tokens the services hand out; they go
        // into the map under the keys that server.deviceTokens uses, so the two maps can be
        // compared directly.
        XGPushManager.registerPush(app, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                tokens.put("xinge_channel", data.toString());
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
            }
        });
        PushAgent.getInstance(app).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                tokens.put("umeng_channel", deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });

        // Starting Main runs the app's own registration and upload, which the loop below waits
        // for.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + 15000;
        // The loop runs the main looper until the server's map equals the device's. After 15 s the
        // assertion fails and prints both maps.
        while (!server.deviceTokens("13800000001").equals(tokens)) {
            assertTrue("stored " + server.deviceTokens("13800000001") + ", device has " + tokens,
                    System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }

        // The JSON has a body with a title and an extra that holds the routing fields the app
        // reads: type, url and webtitle.
        deliver("{\"body\":{\"title\":\"活动\"},\"extra\":{\"type\":\"url\",\"url\":\"" + server.url()
                + "page\",\"webtitle\":\"活动\"}}");
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "page", page.getStringExtra("url"));
    }

    @Test
    public void eachPushedViewNameOpensItsTabOrScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The two arrays run in parallel: viewName i must select tab i when its intent reaches the
        // running Main through newIntent.
        String[] tabViews = {"mine", "chat", "topic", "main"};
        int[] tabs = {R.id.main_tab_mine, R.id.main_tab_chat, R.id.main_tab_topic, R.id.main_tab_recommend};
        for (int i = 0; i < tabViews.length; i++) {
            controller.newIntent(pushedView(tabViews[i], ""));
            assertTrue(tabViews[i], main.findViewById(tabs[i]).isSelected());
        }

        // The same userDetailId is added to every message; each viewName must start its own
        // screen, checked with the viewName as the failure message.
        String[][] screens = {{"realname", RealAuthActivity.class.getName()}, {"company", WorkAuthActivity.class.getName()},
                {"school", SchoolAuthActivity.class.getName()}, {"userDetail", AccountDetailActivity.class.getName()}};
        Intent opened = null;
        for (String[] screen : screens) {
            controller.newIntent(pushedView(screen[0], ",\"userDetailId\":10002"));
            opened = shadowOf(main).getNextStartedActivity();
            assertEquals(screen[0], screen[1], opened.getComponent().getClassName());
        }
        // After the loop, opened holds the userDetail intent, the last row, and the numeric id in
        // the JSON must arrive as the string extra.
        assertEquals("10002", opened.getStringExtra(AccountDetailActivity.USER_ID_KEY));
    }

    /** The MainActivity intent the push service starts for a message of type view. */
    private Intent pushedView(String viewName, String more) {
        // more is pasted raw before the closing brace, so it must be empty or start with a comma.
        deliver("{\"body\":{\"title\":\"t\"},\"extra\":{\"type\":\"view\",\"viewName\":\"" + viewName + "\"" + more + "}}");
        // The intent is read from the application, because the service started from it starts
        // Main.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The Umeng stand-in delivers the message; the service it starts (declared in the manifest) handles it. */
    @SuppressWarnings("unchecked")
    private void deliver(String message) {
        // Each call pops one earlier started service; the loop drains them so that the next one
        // read is the service the delivery starts.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services started before (the keep-alive one at start)
        }
        PushAgent.getInstance(app).deliverMessage(message);
        Intent intent = shadowOf(app).getNextStartedService();
        // resolveService returns null unless the manifest declares the service, so this fails with
        // the intent shown.
        assertNotNull("not declared: " + intent, app.getPackageManager().resolveService(intent, 0));
        try {
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // create followed by startCommand with flags 0 and startId 1 runs the service's
            // handling of the message, as the system would.
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            // A class named in the intent that cannot be loaded fails the test instead of being
            // thrown as a checked exception.
            throw new AssertionError(e);
        }
    }
}
