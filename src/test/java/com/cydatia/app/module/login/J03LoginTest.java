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
import com.cydatia.app.activity.BasicInfoNewActivity;
import com.cydatia.app.module.login.activity.LoginActivity;
import com.cydatia.app.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class J03LoginTest {

    private Backend backend;
    private LoginActivity login;

    @Before
    public void setUp() {
        backend = Backend.start();
        com.config.AppConfig.serverUrl = backend.url();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void logIn(String phone, String password) {
        Screens.type(login, R.id.textPhoneNumber, phone);
        Screens.type(login, R.id.textPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void loginSavesTheSessionAndOpensMain() {
        logIn("13800000001", "lin123456");

        assertEquals(MainActivity.class.getName(), Screens.nextScreen(login).getComponent().getClassName());
        assertTrue(AppConfig.isLoggedIn());
        assertEquals("cy10001", AppConfig.getAliId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void anAccountWithoutIconGoesToBasicInfo() {
        logIn("13800000005", "li123456");

        assertEquals(BasicInfoNewActivity.class.getName(), Screens.nextScreen(login).getComponent().getClassName());
        assertFalse(AppConfig.isLoggedIn());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        logIn("13800000001", "wrong123");

        Screens.until(() -> "密码错误，请重新输入".equals(Screens.lastToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(AppConfig.isLoggedIn());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeSending() {
        logIn("", "");
        assertEquals("请输入符合规范的手机号", Screens.lastToast());

        logIn("13800000001", "");
        assertEquals("密码由6-16位的数字或字母组成", Screens.lastToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theSwitchShowsAndHidesThePassword() {
        EditText password = (EditText) login.findViewById(R.id.textPassword);
        CheckBox passwordSwitch = (CheckBox) login.findViewById(R.id.textPasswordSwitch);

        passwordSwitch.setChecked(true);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        passwordSwitch.setChecked(false);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }
}
