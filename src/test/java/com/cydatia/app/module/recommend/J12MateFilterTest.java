/*
 * Robolectric test that signs in, starts MainActivity on tab 0, opens the mate filter dialog from
 * the header button and changes its marriage-state row through a nested picker dialog. It then
 * closes the filter twice, first by tapping its content and then with back. After the tap it
 * checks that the content's click listener is gone at once, that the application's mate-changed
 * flag goes up, that the dialog stops showing after one second of looper time, and that a fresh
 * SelfMateInfoMessage reply holds the picked state. The shared flag is cleared between the two
 * closes, so the back close must raise it again.
 */
package com.cydatia.app.module.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.base.common.module.mine.data.MateInfoData;
import com.base.common.module.mine.message.SelfMateInfoMessage;
import com.cydatia.app.MainActivity;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * J12: the mate filter pop-up of the recommend tab saves the changed mate conditions (11024) when
 * it closes; a second tap while it leaves does not save again.
 */
@RunWith(RobolectricTestRunner.class)
public class J12MateFilterTest extends ScreenSupport {

    /**
     * Kept as a field so tearDown can take the activity through pause, stop and destroy after the
     * test.
     */
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        main.pause().stop().destroy();
    }

    @Test
    public void closingTheFilterSavesTheChangedConditionsOnce() {
        signIn("13800000002");
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(MainActivity.TAB_KEY, 0)).setup();
        MainActivity activity = main.get();
        waitFor("the recommend tab", () -> activity.findViewById(R.id.mainObtainView).getVisibility() == View.VISIBLE);
        // The click sits inside the condition, so each evaluation taps the header button again
        // until the latest dialog contains the mate_info view; from then on the filter is the
        // latest dialog.
        waitFor("the mate info (11023)", () -> {
            activity.findViewById(R.id.mainFilterHeaderButton).performClick();
            return ShadowDialog.getLatestDialog().findViewById(R.id.mate_info) != null;
        });
        Dialog filter = ShadowDialog.getLatestDialog();
        // The first child of the window's content frame is the view whose click closes the filter,
        // used below for the tap close and the listener check.
        View content = ((ViewGroup) filter.findViewById(android.R.id.content)).getChildAt(0);

        // 婚姻状况: 不限 -> 离异, through the row's option picker.
        filter.findViewById(R.id.mateAccountEditMarriageState).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        LinearLayout columns = (LinearLayout) picker.findViewById(R.id.pickerColumns);
        // The wheel is whichever of the first two column children is a NumberPicker; value 2 is
        // the option that the stored state is compared with after the save.
        NumberPicker wheel = (NumberPicker) columns.getChildAt(0) instanceof NumberPicker
                ? (NumberPicker) columns.getChildAt(0) : (NumberPicker) columns.getChildAt(1);
        wheel.setValue(2);
        picker.findViewById(R.id.pickerConfirm).performClick();
        // Idling the main looper runs the work that the confirm posted before the filter is
        // closed.
        shadowOf(Looper.getMainLooper()).idle();

        content.performClick();
        // Checking listeners right after the single tap shows that the close unhooks the click at
        // once, so another tap during the exit has nothing to run.
        assertFalse("a second tap while it leaves notifies nobody", content.hasOnClickListeners());
        waitFor("the save (11024)", () -> MyApplication.getMyApplication().isHomeMateInfoChanged());
        // One second of main-looper time lets the closing animation finish before the showing
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse("closed after its animation", filter.isShowing());
        MateInfoData stored = reply(new SelfMateInfoMessage());
        assertEquals("离异", stored.getMateInfo().getMateState().getState());

        // Back closes it as a tap does: the tab is told, turns its icon back and saves.
        MyApplication.getMyApplication().setHomeMateInfoChangedStatus(false);
        activity.findViewById(R.id.mainFilterHeaderButton).performClick();
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The header icon must have been recreated from filter_icon_down, which is how the test
        // sees that the tab learned of the close.
        assertEquals(R.drawable.filter_icon_down,
                shadowOf(((ImageView) activity.findViewById(R.id.filter_icon)).getDrawable()).getCreatedFromResId());
        waitFor("the save on back", () -> MyApplication.getMyApplication().isHomeMateInfoChanged());
    }
}
