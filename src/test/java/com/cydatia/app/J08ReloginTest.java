/*
 * Checks the whole re-login path on a running MainActivity. The test signs in as a seed user, sets
 * a nickname and waits for the IM login. It then has the server expire the token and sends one
 * request, so that the reply brings up the re-login dialog. Tapping the dialog's confirm button
 * must clear the token, the IM kit and the nickname, finish Main and start LoginActivity.
 * reloginDialog finds that dialog by its message text, so the test can poll for it.
 */
package com.cydatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cydatia.app.module.login.activity.LoginActivity;
import com.cydatia.app.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J08: a reply with status 1000 asks to log in again; confirming ends the session and opens Login alone. */
@RunWith(RobolectricTestRunner.class)
public class J08ReloginTest extends ScreenSupport {

    @Test
    public void anExpiredTokenLeadsToLoginWithTheSessionCleared() {
        signIn("13800000001");
        String token = AppConfig.getUserToken();
        MyApplication app = MyApplication.getMyApplication();
        app.setNickName("晓风");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The IM kit must be set before the expiry, so that the later assertNull on it shows the
        // logout cleared it, not that it was never set.
        waitFor("the IM login", () -> app.getIMKit() != null);

        // The token read just after signIn is the one the app sends, so expiring it makes the
        // server reject the next request.
        server.expireToken(token);
        // Any request would do; this one only makes a reply come back carrying the expired status.
        main.sendMessage(new com.base.common.module.global.request.InitClientRequest());
        waitFor("the re-login dialog", () -> reloginDialog() != null);
        Dialog dialog = reloginDialog();

        dialog.findViewById(R.id.confirm_button).performClick();
        // The click's work runs on the main looper, so the test polls until the token is empty
        // before checking the rest of the session.
        waitFor("the session is cleared", () -> AppConfig.getUserToken().isEmpty());
        assertNull(app.getIMKit());
        assertNull(app.getNickName());
        assertTrue(main.isFinishing());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    /**
     * Returns null until the dialog is up, which lets waitFor use it as its condition.
     */
    private static Dialog reloginDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView content = (TextView) dialog.findViewById(R.id.content_text);
            // getShownDialogs also keeps dialogs that were dismissed, so isShowing filters them
            // out; contentEquals compares the CharSequence from getText without converting it to a
            // String.
            if (dialog.isShowing() && content != null && "账号已失效，请重新登录".contentEquals(content.getText())) {
                return dialog;
            }
        }
        return null;
    }
}
