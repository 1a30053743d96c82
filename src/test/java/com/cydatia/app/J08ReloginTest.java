package com.cydatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import backend.Backend;
import com.cydatia.app.module.login.activity.LoginActivity;
import com.cydatia.app.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J08: a reply with status 1000 asks to log in again; confirming ends the session and opens Login alone. */
@RunWith(RobolectricTestRunner.class)
public class J08ReloginTest {

    private Backend server;

    @Before
    public void startServer() {
        server = Backend.start();
        com.config.AppConfig.serverUrl = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void anExpiredTokenLeadsToLoginWithTheSessionCleared() {
        String token = server.login("13800000001");
        AppConfig.setUserToken(token);
        AppConfig.setAliId("10001");
        MyApplication app = MyApplication.getMyApplication();
        app.setNickName("晓风");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        J10MainActivityTest.waitFor(() -> app.getIMKit() != null);

        server.expireToken(token);
        main.sendMessage(new com.base.common.module.global.request.InitClientRequest());
        J10MainActivityTest.waitFor(() -> reloginDialog() != null);
        Dialog dialog = reloginDialog();

        dialog.findViewById(R.id.confirm_button).performClick();
        J10MainActivityTest.waitFor(() -> AppConfig.getUserToken().isEmpty());
        assertNull(app.getIMKit());
        assertNull(app.getNickName());
        assertTrue(main.isFinishing());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    private static Dialog reloginDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView content = (TextView) dialog.findViewById(R.id.content_text);
            if (dialog.isShowing() && content != null && "账号已失效，请重新登录".contentEquals(content.getText())) {
                return dialog;
            }
        }
        return null;
    }
}
