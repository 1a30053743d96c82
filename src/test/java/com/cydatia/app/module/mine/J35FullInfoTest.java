package com.cydatia.app.module.mine;

import static com.cydatia.app.module.mine.MineServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.base.common.module.mine.data.MineData;
import com.base.common.module.mine.message.MineMessage;
import com.cydatia.app.R;
import com.cydatia.app.module.mine.activity.FullInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J35: a user without info fills every row, each picker leading to the next unset one, then saves. */
@RunWith(RobolectricTestRunner.class)
public class J35FullInfoTest {

    private final MineServer session = new MineServer("13800000005");

    @After
    public void stop() {
        session.stop();
    }

    @Test
    public void thePickersChainThroughEveryRowAndTheInfoIsSaved() {
        FullInfoActivity full = Robolectric.buildActivity(FullInfoActivity.class).setup().get();
        full.findViewById(R.id.myselfAccountEditMarriageState).performClick();
        for (int row = 0; row < 6; row++) {
            waitUntil("picker " + row + " shows", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog shown = ShadowDialog.getLatestDialog();
            MineServer.pick(0, 1);
            assertFalse(shown.isShowing());
        }

        full.findViewById(R.id.btnTitleRight).performClick();
        waitUntil("the screen closes saved", full::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());
        MineData saved = MineServer.reply(new MineMessage());
        assertEquals("天津", saved.getMyselfInfo().getHometown().getProvinceName());
    }
}
