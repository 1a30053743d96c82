/*
 * Opens the photo viewer in view-only mode on the signed-in user's life pictures, starting at
 * index 1. The title is expected to show the one-based position over the count and to follow the
 * pager, while the title-bar action has no text and a click on it leaves the viewer open.
 */
package com.cydatia.app.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.base.common.module.mine.data.MineData;
import com.base.common.module.mine.message.MineMessage;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.mine.activity.PhotoViewActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** J40: viewing someone's photos: the "i/n" title follows the pages and there is nothing to act on. */
@RunWith(RobolectricTestRunner.class)
public class J40PhotoViewTest extends ScreenSupport {

    @Before
    public void logIn() {
        signIn("13800000001");
    }

    @Test
    public void viewOnlyPagesThroughThePhotos() {
        MineData mine = reply(new MineMessage());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting at index 1 of two photos gives the title 2/2; moving the pager to 0 turns it
        // into 1/2.
        PhotoViewActivity.start(host, new ArrayList<>(mine.getLifePictures()), 1, PhotoViewActivity.ActionType.NONE);
        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        TextView title = (TextView) viewer.findViewById(R.id.titleName);
        assertEquals("2/2", title.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(0);
        assertEquals("1/2", title.getText().toString());
        TextView action = (TextView) viewer.findViewById(R.id.btnTitleRight);
        assertEquals("", action.getText().toString());
        action.performClick();
        assertFalse(viewer.isFinishing());
    }
}
