/*
 * Checks password replacement by phone code from two starting points. changePassword fills in the
 * phone, waits for the code to be sent, and types in the server's recorded code and the new
 * password. It then waits for the screen to finish with its success toast. From login, the old
 * password then fails and the new one signs in. Started from settings with the flag true,
 * finishing must start LoginActivity with FLAG_ACTIVITY_CLEAR_TASK.
 */
package com.cydatia.app.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.cydatia.app.MainActivity;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.login.activity.LoginActivity;
import com.cydatia.app.module.login.activity.PasswordModifyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class J05PasswordTest extends ScreenSupport {

    private static final String PHONE = "13800000002";

    @Before
    public void setUp() {
    }

    private void changePassword(PasswordModifyActivity screen, String newPassword) {
        Button codeButton = (Button) screen.findViewById(R.id.passwordModifyVerifyCodeButton);
        type(screen, R.id.passwordModifyPhoneNumber, PHONE);
        codeButton.performClick();
        waitFor("the code is sent", () -> !codeButton.isEnabled());
        // The code is taken from the server's record for the phone, so it matches what the server
        // will accept.
        type(screen, R.id.passwordModifyVerifyCode, server.lastCode(PHONE));
        type(screen, R.id.passwordModifyPassword, newPassword);
        screen.findViewById(R.id.passwordModifyOk).performClick();
        // Finishing is the success signal, and the toast is read only after it.
        waitFor("the password is changed", screen::isFinishing);
        assertEquals("修改密码成功，请登录！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each attempt builds a new login screen, so the two attempts in a test share no field state.
     */
    private LoginActivity logIn(String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.textPhoneNumber, PHONE);
        type(login, R.id.textPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void aForgottenPasswordIsReplacedFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.textForgetPsd).performClick();
        Intent forgot = shadowOf(login).getNextStartedActivity();

        // The modify screen is built from the intent the forgot-password link started, so it runs
        // in the mode login opens it in.
        changePassword(Robolectric.buildActivity(PasswordModifyActivity.class, forgot).setup().get(), "newpass88");

        // The old password must now be refused with the same toast as any wrong password.
        logIn("chen123456");
        waitFor("the old password is refused", () -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        logIn("newpass88");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void fromSettingsTheChangeReturnsToLoginInANewTask() {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        // start is called from a plain activity with true as its last argument, and the intent it
        // starts is used to build the screen.
        PasswordModifyActivity.start(settings, "修改密码", true);
        Intent fromSettings = shadowOf(settings).getNextStartedActivity();
        PasswordModifyActivity screen = Robolectric.buildActivity(PasswordModifyActivity.class, fromSettings).setup().get();

        changePassword(screen, "newpass99");

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Only the clear-task bit is checked; any other flags on the intent are ignored.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
