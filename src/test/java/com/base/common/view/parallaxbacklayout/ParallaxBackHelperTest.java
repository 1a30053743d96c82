package com.base.common.view.parallaxbacklayout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.login.activity.LoginActivity;
import com.cydatia.app.module.mine.activity.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import base.BaseCommonActivity;

/**
 * Every screen's back goes through scrollToFinishActivity, and a drag from the left edge closes
 * the screen unless it turned swipe-back off (Login does); both must end with the screen finished.
 */
@RunWith(RobolectricTestRunner.class)
public class ParallaxBackHelperTest extends ScreenSupport {

    @Test
    public void backFinishesTheScreenEvenWithSwipeBackOff() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        drag(login, 2, login.getBackLayout().getWidth());
        assertFalse("swipe-back off", login.isFinishing());

        login.onBackPressed();
        // The content slides out first; Robolectric plays the slide when the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
    }

    @Test
    public void edgeDragFinishesOnlyPastAThird() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        int width = about.getBackLayout().getWidth();

        drag(about, 2, width / 5f);
        assertFalse("a short drag slides back", about.isFinishing());

        drag(about, width / 2f, width);
        assertFalse("not from the edge", about.isFinishing());

        drag(about, 2, width * 0.8f);
        assertTrue(about.isFinishing());
    }

    private static void drag(BaseCommonActivity screen, float fromX, float toX) {
        ScreenSupport.drag(screen.getBackLayout(), fromX, 200, toX, 200);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
