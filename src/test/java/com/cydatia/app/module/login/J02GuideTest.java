/*
 * Walks the first-run guide pager page by page. Only moving past its last page may start the login
 * screen, finish the guide and clear the stored flag that shows it.
 */
package com.cydatia.app.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.cydatia.app.R;
import com.cydatia.app.module.login.activity.GuideActivity;
import com.cydatia.app.module.login.activity.LoginActivity;
import com.cydatia.app.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J02GuideTest {

    @Test
    public void theLastPageOpensLoginAndTheGuideIsNotShownAgain() {
        assertTrue(AppConfig.isShowGuide());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);

        // Moving to pages 1, 2 and 3 must start nothing; only a move to page 4 leaves the guide.
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
            assertNull(shadowOf(guide).getNextStartedActivity());
        }
        // From page 3, back steps the pager to page 2 instead of finishing the activity.
        guide.onBackPressed();
        assertEquals(2, pager.getCurrentItem());
        assertFalse(guide.isFinishing());

        // The pager is set to 3 again before moving to 4, following the order a forward swipe past
        // the last page takes.
        pager.setCurrentItem(3);
        pager.setCurrentItem(4);
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertFalse(AppConfig.isShowGuide());
    }
}
