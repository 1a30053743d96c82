/*
 * With battery settings offered, signing in and opening the chat tab shows the "收不到消息？" title
 * button, sets the message help flag and raises a prompt. The prompt's positive button must start
 * the battery optimization settings screen. After the recorded dialogs are cleared, tapping the
 * title button has to raise the prompt again.
 */
package com.cydatia.app.module.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.cydatia.app.MainActivity;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** J27: a device that may stop the app in the background: the chat tab asks once, then keeps "收不到消息？" at hand. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class J27MessageHelpTest extends ScreenSupport {

    @Test
    public void theBatteryWhitelistPromptDrivesTheButton() {
        offerBatterySettings();
        signIn("13800000002");

        MainActivity main = startMain(2).get();
        TextView help = (TextView) main.getSupportFragmentManager().findFragmentByTag("main_tab_2").getView()
                .findViewById(R.id.btnTitleRight);
        assertEquals(View.VISIBLE, help.getVisibility());
        assertEquals("收不到消息？", help.getText().toString());
        assertTrue(AppConfig.isShowMessageHelp());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Settling before reading the started intent lets the click's work finish first.
        settle();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, nextStarted().getAction());

        // Clearing the recorded dialogs means the next latest dialog can only be one that the
        // button raised, not the first prompt.
        ShadowAlertDialog.reset();
        help.performClick();
        assertTrue("asked again from the button", ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
