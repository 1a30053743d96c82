/*
 * Drives the personal-info screen for an account that has no info yet: one click on the marriage
 * row opens a picker, and each confirmed pick is expected to open the picker of the next unset
 * row, six pickers in all, before the title-bar button saves. The save is checked twice: by the
 * activity's OK result, and by asking the server for the user's data again and reading the stored
 * hometown province.
 */
package com.cydatia.app.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.base.common.module.mine.data.MineData;
import com.base.common.module.mine.message.MineMessage;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.mine.activity.FullInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J35: a user without info fills every row, each picker leading to the next unset one, then saves. */
@RunWith(RobolectricTestRunner.class)
public class J35FullInfoTest extends ScreenSupport {

    @Before
    public void logIn() {
        signIn("13800000005");
    }

    @Test
    public void thePickersChainThroughEveryRowAndTheInfoIsSaved() {
        FullInfoActivity full = Robolectric.buildActivity(FullInfoActivity.class).setup().get();
        full.findViewById(R.id.myselfAccountEditMarriageState).performClick();
        // Six rounds: each waits for a showing dialog, confirms a choice with pick(0, 1) and
        // checks that this dialog closed, so the next round's wait only passes once another picker
        // is showing.
        for (int row = 0; row < 6; row++) {
            waitFor("picker " + row + " shows", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog shown = ShadowDialog.getLatestDialog();
            pick(0, 1);
            assertFalse(shown.isShowing());
        }

        full.findViewById(R.id.btnTitleRight).performClick();
        waitFor("the screen closes saved", full::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());
        MineData saved = reply(new MineMessage());
        assertEquals("天津", saved.getMyselfInfo().getHometown().getProvinceName());
    }
}
