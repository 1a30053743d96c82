/*
 * Starts the circle explanation and about screens from a plain host activity through their start
 * helpers and checks the titles they set. The circle text is found as the second child of the
 * title bar's parent and only needs to contain the circle keyword, and the about screen's left
 * title button must finish it.
 */
package com.cydatia.app.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydatia.app.R;
import com.cydatia.app.module.mine.activity.AboutActivity;
import com.cydatia.app.module.mine.activity.CircleExplainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J42: the circle explanation and the about page show and go back. */
@RunWith(RobolectricTestRunner.class)
public class J42StaticPagesTest {

    @Test
    public void circleExplanationAndAboutShowTheirTitles() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CircleExplainActivity.start(host);
        CircleExplainActivity circle = Robolectric.buildActivity(CircleExplainActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("圈子说明", ((TextView) circle.findViewById(R.id.titleName)).getText().toString());
        // Depends on layout order: the body text must stay right after the title bar in the same
        // parent.
        assertTrue(((TextView) ((ViewGroup) circle.findViewById(R.id.titleBar).getParent()).getChildAt(1)).getText().toString().contains("人脉圈"));
        AboutActivity.start(host);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.titleName)).getText().toString());
        about.findViewById(R.id.btnTilteLeft).performClick();
        assertTrue(about.isFinishing());
    }
}
