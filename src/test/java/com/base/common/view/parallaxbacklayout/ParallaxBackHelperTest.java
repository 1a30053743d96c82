package com.base.common.view.parallaxbacklayout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.cydatia.app.ScreenSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every screen's back goes through scrollToFinishActivity, and a drag from the left edge closes
 * the screen; both must end with the activity finished.
 */
@RunWith(RobolectricTestRunner.class)
public class ParallaxBackHelperTest {

    /** Joined as base.BaseCommonActivity joins the helper. */
    public static class BackActivity extends Activity {
        ParallaxBackHelper mHelper;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mHelper = new ParallaxBackHelper(this);
            setContentView(new TextView(this));
        }

        @Override
        protected void onPostCreate(Bundle savedInstanceState) {
            super.onPostCreate(savedInstanceState);
            mHelper.onPostCreate();
        }

        @Override
        public void onBackPressed() {
            mHelper.scrollToFinishActivity();
        }
    }

    @Test
    public void backFinishesTheActivity() {
        BackActivity activity = Robolectric.setupActivity(BackActivity.class);
        activity.onBackPressed();
        // The content slides out first; Robolectric plays the slide when the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void edgeDragFinishesOnlyPastAThird() {
        BackActivity activity = Robolectric.setupActivity(BackActivity.class);
        ParallaxBackLayout layout = activity.mHelper.getBackLayout();
        int width = layout.getWidth();

        drag(layout, 2, width / 5f);
        assertFalse("a short drag slides back", activity.isFinishing());

        drag(layout, width / 2f, width);
        assertFalse("not from the edge", activity.isFinishing());

        activity.mHelper.setBackEnable(false);
        drag(layout, 2, width);
        assertFalse("swipe-back off", activity.isFinishing());

        activity.mHelper.setBackEnable(true);
        drag(layout, 2, width * 0.8f);
        assertTrue(activity.isFinishing());
    }

    private static void drag(ParallaxBackLayout layout, float fromX, float toX) {
        ScreenSupport.drag(layout, fromX, 200, toX, 200);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
