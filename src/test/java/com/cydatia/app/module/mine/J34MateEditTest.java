/*
 * Sets the mate's work place to 不限 through the mate address picker and saves it. The editor starts
 * from the mate info that the Mine reply carries. Saving closes the screen with `RESULT_OK`, and a
 * fresh Mine reply then holds 不限 as the work place province.
 */
package com.cydatia.app.module.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.base.common.module.mine.data.MineData;
import com.base.common.module.mine.message.MineMessage;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.mine.activity.MateAccountEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J34: the mate's work place set to 不限, the first entry the mate address picker offers. */
@RunWith(RobolectricTestRunner.class)
public class J34MateEditTest extends ScreenSupport {

    @Before
    public void logIn() {
        // Every test in this class runs as this signed-in phone number.
        signIn("13800000004");
    }

    @Test
    public void anyWorkPlaceIsSaved() {
        MineData mine = reply(new MineMessage());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MateAccountEditActivity.class)
                .putExtra(MateAccountEditActivity.MATE_INFO_KEY, mine.getMateInfo());
        MateAccountEditActivity edit = Robolectric.buildActivity(MateAccountEditActivity.class, intent).setup().get();
        // The latest dialog is kept so the wait can tell when the picker's dialog has appeared.
        final Dialog before = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.mateAccountEditWorkPlace).performClick();
        waitFor("the address picker shows", () -> ShadowDialog.getLatestDialog() != before);
        // `pick(0, 0)` takes the picker's first entry, which the label then shows as 不限.
        pick(0, 0);
        assertEquals("不限", ((TextView) edit.findViewById(R.id.mateAccountEditWorkPlaceText)).getText().toString());

        edit.findViewById(R.id.btnTitleRight).performClick();
        waitFor("the screen closes saved", edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The explicit `<MineData>` type argument is needed because Java cannot infer a generic
        // method's return type through a chained call.
        assertEquals("不限", ScreenSupport.<MineData>reply(new MineMessage()).getMateInfo().getWorkPlace().getProvinceName());
    }
}
