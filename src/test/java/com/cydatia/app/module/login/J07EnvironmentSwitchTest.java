/*
 * Toggles the server environment twice through AppConfig and MyApplication.resetEnv, as the login
 * logo's long press does. The server URL, the host and the toast must switch to the test server
 * and then back again.
 */
package com.cydatia.app.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.module.login.activity.LoginActivity;
import com.cydatia.app.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class J07EnvironmentSwitchTest {

    /** What the Login logo's long press does: flip the stored flag, then MyApplication.resetEnv(). */
    private void switchEnvironment() {
        AppConfig.setTestEnv(!AppConfig.isTestEnv());
        // resetEnv runs after the flip, so it sees the new flag value.
        MyApplication.getMyApplication().resetEnv();
    }

    @Test
    public void theSwitchPointsTheAppAtTheOtherServerAndBack() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // com.config.AppConfig.isRelease is false in this build, so the logo offers no long press.
        assertFalse(login.findViewById(R.id.loginLogo).isLongClickable());

        // Each call flips the stored flag, so the second call must bring the app back to where it
        // started.
        switchEnvironment();
        assertEquals("http://test-server.example:8888/", com.config.AppConfig.serverUrl);
        assertEquals("test-server.example:8888", com.config.AppConfig.serverHost);
        assertEquals("现在处于测试环境：http://test-server.example:8888/", ShadowToast.getTextOfLatestToast());

        switchEnvironment();
        assertEquals("https://app-server.example/", com.config.AppConfig.serverUrl);
        assertEquals("app-server.example", com.config.AppConfig.serverHost);
        assertEquals("现在处于线上环境：https://app-server.example/", ShadowToast.getTextOfLatestToast());
    }
}
