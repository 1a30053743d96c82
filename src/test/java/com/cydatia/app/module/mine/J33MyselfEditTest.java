/*
 * Edits the user's own conditions, with the work place chosen through the address picker. The
 * editor gets the current own info through its intent. The save button stays disabled until a
 * value changes. Going back with a change asks for confirmation first. Saving closes the screen
 * with `RESULT_OK` and stores the new province on the server side, which a fresh `MineMessage`
 * reply shows.
 */
package com.cydatia.app.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.base.common.module.global.request.InitClientRequest;
import com.base.common.module.mine.data.MineData;
import com.base.common.module.mine.message.MineMessage;
import com.base.common.view.sweetAlert.SweetAlertDialog;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.mine.activity.MyselfAccountEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J33: editing one's own conditions, the work place through the address picker over the area asset. */
@RunWith(RobolectricTestRunner.class)
public class J33MyselfEditTest extends ScreenSupport {

    @Before
    public void logIn() {
        // Every test in this class runs as this signed-in phone number.
        signIn("13800000004");
    }

    @Test
    public void aNewWorkPlaceIsSavedOnlyOnceChangedAndBackAsksFirst() {
        // The app's init-client data is set from its reply before the editor opens.
        MyApplication.getMyApplication().setUserInitClientData(reply(new InitClientRequest()));
        MineData mine = reply(new MineMessage());
        // The editor starts from the own info that the Mine reply carries.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyselfAccountEditActivity.class)
                .putExtra(MyselfAccountEditActivity.MYSELF_INFO_KEY, mine.getMyselfInfo());
        MyselfAccountEditActivity edit = Robolectric.buildActivity(MyselfAccountEditActivity.class, intent).setup().get();
        TextView save = (TextView) edit.findViewById(R.id.btnTitleRight);
        // With nothing changed yet, saving is disabled.
        assertFalse(save.isEnabled());

        // The latest dialog is kept so the wait can tell when the picker's new dialog has
        // appeared.
        final Dialog before = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.myselfAccountEditWorkPlace).performClick();
        waitFor("the address picker shows", () -> ShadowDialog.getLatestDialog() != before);
        // `pick(0, 2)` in this picker gives the text "河北,石家庄".
        pick(0, 2);
        assertEquals("河北,石家庄", ((TextView) edit.findViewById(R.id.myselfAccountEditWorkPlaceText)).getText().toString());
        assertTrue(save.isEnabled());

        // Back with an unsaved change shows a `SweetAlertDialog`; cancelling it keeps the editor
        // open.
        edit.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        assertFalse(edit.isFinishing());

        save.performClick();
        waitFor("the screen closes saved", edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // A fresh Mine reply shows that the new province was stored, not just shown on screen.
        MineData saved = reply(new MineMessage());
        assertEquals("河北", saved.getMyselfInfo().getWorkPlace().getProvinceName());
    }
}
