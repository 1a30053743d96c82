/*
 * Checks the login screen against the test server. Correct credentials save the session and open
 * the main screen, and an account without an icon goes to basic info without being marked logged
 * in. A wrong password shows the server's text, and bad input is refused locally with a toast. A
 * fresh LoginActivity is built before every test, and logIn fills both fields before clicking the
 * login button.
 */
package com.cydatia.app.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cydatia.app.MainActivity;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.activity.BasicInfoNewActivity;
import com.cydatia.app.module.login.activity.LoginActivity;
import com.cydatia.app.utils.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class J03LoginTest extends ScreenSupport {

    private LoginActivity login;

    @Before
    public void setUp() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void logIn(String phone, String password) {
        type(login, R.id.textPhoneNumber, phone);
        type(login, R.id.textPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void loginSavesTheSessionAndOpensMain() {
        logIn("13800000001", "lin123456");

        // The account with an icon counts as having complete info, so it goes straight to the main
        // screen and the login screen finishes.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(AppConfig.isLoggedIn());
        assertEquals("cy10001", AppConfig.getAliId());
        assertTrue("the icon is set: the basic info is complete", AppConfig.hasCompleteInfo());
        assertTrue(login.isFinishing());
    }

    @Test
    public void anAccountWithoutIconGoesToBasicInfo() {
        logIn("13800000005", "li123456");

        assertEquals(BasicInfoNewActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Opening basic info leaves AppConfig not logged in.
        assertFalse(AppConfig.isLoggedIn());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        logIn("13800000001", "wrong123");

        // The refusal arrives asynchronously, so the toast is waited for. Nothing may have started
        // and no session may be stored.
        waitFor("the wrong password is refused", () -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(AppConfig.isLoggedIn());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeSending() {
        // The phone is checked first. With both fields empty, only the phone message appears.
        logIn("", "");
        assertEquals("请输入符合规范的手机号", ShadowToast.getTextOfLatestToast());

        // With a phone given, the empty password brings the password-rule message. Both refusals
        // come without any wait, and no screen is started.
        logIn("13800000001", "");
        assertEquals("密码由6-16位的数字或字母组成", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theSwitchShowsAndHidesThePassword() {
        EditText password = (EditText) login.findViewById(R.id.textPassword);
        CheckBox passwordSwitch = (CheckBox) login.findViewById(R.id.textPasswordSwitch);

        passwordSwitch.setChecked(true);
        // Checked shows the password as visible text; unchecked goes back to the masked variation.
        // Both stay in the text class.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        passwordSwitch.setChecked(false);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }
}
