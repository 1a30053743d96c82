package com.base.common.view.sweetAlert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import base.library.common.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's confirm dialogs close through the exit animation: a button without a listener must
 * close the dialog once the animation has played, and the dialog shows again when it is shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class SweetAlertDialogTest {

    @Test
    public void buttonWithoutListenerClosesTheDialog() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SweetAlertDialog dialog = new SweetAlertDialog(activity)
                .setContentText("内容")
                .setCancelButtonText("取消");
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.cancel_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // Shown again, the same dialog is seen: its content and window are back.
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dialog.getWindow().getDecorView().findViewById(android.R.id.content).getVisibility());
        assertEquals(1f, dialog.getWindow().getAttributes().alpha, 0f);
    }
}
