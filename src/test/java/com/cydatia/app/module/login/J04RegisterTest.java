/*
 * Covers registration by phone. Asking for a code disables the code button for a countdown, and
 * the code the test server recorded for the phone is then used to register. Success opens the
 * basic-info screen with the new account's id and token. The countdown is run out by idling the
 * main looper for 61 seconds. A wrong code must leave no session and start nothing.
 */
package com.cydatia.app.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.activity.BasicInfoNewActivity;
import com.cydatia.app.module.login.activity.RegisterAccountPhoneActivity;
import com.cydatia.app.module.mine.activity.BaseWebActivity;
import com.cydatia.app.utils.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class J04RegisterTest extends ScreenSupport {

    private static final String PHONE = "13900000009";

    private RegisterAccountPhoneActivity register;
    private Button codeButton;

    @Before
    public void setUp() {
        register = Robolectric.buildActivity(RegisterAccountPhoneActivity.class).setup().get();
        codeButton = (Button) register.findViewById(R.id.registerAccountVerifyCodeButton);
    }

    private String askForCode() {
        type(register, R.id.registerAccountPhoneNumber, PHONE);
        codeButton.performClick();
        // The button turns disabled once the code is sent; only then is the code read from the
        // server's record for this phone.
        waitFor("the code is sent", () -> !codeButton.isEnabled());
        return server.lastCode(PHONE);
    }

    private void register(String code) {
        type(register, R.id.registerAccountVerifyCode, code);
        type(register, R.id.registerAccountPassword, "abc12345");
        register.findViewById(R.id.registerAccountOk).performClick();
    }

    @Test
    public void theCodeTheServerSentRegistersAndOpensBasicInfo() {
        // a former user of the phone had finished the basic info
        AppConfig.setInfoComplete(true);
        // The info-complete flag was set above, and the final check expects registration to have
        // reset it.
        String code = askForCode();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The countdown shows 60 right after sending, or 59 if one tick has already passed.
        assertTrue(codeButton.getText().toString().matches("60|59"));
        // Idling 61 seconds runs past the whole countdown. Afterwards the button is enabled again
        // and shows its original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(codeButton.isEnabled());
        assertEquals("获取验证码", codeButton.getText().toString());

        register(code);

        Intent next = nextStarted();
        assertEquals(BasicInfoNewActivity.class.getName(), next.getComponent().getClassName());
        // The id and token passed on must equal the ones AppConfig saved during registration.
        assertEquals(AppConfig.getAliId(), next.getStringExtra("aliId"));
        assertEquals(AppConfig.getUserToken(), next.getStringExtra("userToken"));
        assertFalse("the basic info is still to do", AppConfig.hasCompleteInfo());
        assertTrue(register.isFinishing());
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() {
        String code = askForCode();

        // Picks a code sure to differ from the real one: 4321 if the server sent 1234, otherwise
        // 1234.
        register(code.equals("1234") ? "4321" : "1234");

        waitFor("the wrong code is refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(register).getNextStartedActivity());
        assertFalse(AppConfig.isLoggedIn());
    }

    @Test
    public void theAgreementOpensAsAWebPage() {
        register.findViewById(R.id.registerAgreementText).performClick();

        assertEquals(BaseWebActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }
}
