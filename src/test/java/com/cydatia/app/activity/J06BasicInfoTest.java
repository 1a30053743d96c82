/*
 * Drives the new basic-info screen under Robolectric. Each test starts the activity with an
 * account id and a user token obtained from the test server, then picks a sex, a portrait or both,
 * and checks when the submit button becomes enabled. The portrait path, shared by two tests, runs
 * through the photo dialog, a storage permission request, a simulated camera result written to the
 * picker's current photo path, and the crop screen's confirm. Submission is judged by the next
 * started activity and by the session values AppConfig holds afterwards.
 */
package com.cydatia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;

import com.base.common.system.imagepicker.AndroidImagePicker;
import com.base.common.system.imagepicker.ui.activity.ImageCropActivity;
import com.cydatia.app.MainActivity;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.utils.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class J06BasicInfoTest extends ScreenSupport {

    /**
     * Rebuilt by setUp before every test, so each test starts from a freshly created screen.
     */
    private BasicInfoNewActivity basicInfo;
    private Button submit;

    @Before
    public void setUp() throws Exception {
        forgetFileRoots();
        // The screen gets the account id and the user token from these extras; the token comes
        // from a login against the test server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BasicInfoNewActivity.class)
                .putExtra("aliId", "cy10005").putExtra("userToken", server.login("13800000005"));
        // setup() takes the activity through create, start and resume, so its views exist for the
        // lookups that follow.
        basicInfo = Robolectric.buildActivity(BasicInfoNewActivity.class, intent).setup().get();
        submit = (Button) basicInfo.findViewById(R.id.basicInfoSubmitButton);
    }

    /** Portrait through the dialog's camera entry, then the crop screen's confirm. */
    private void takePortrait() throws Exception {
        // Clicking the portrait opens a dialog. Its camera entry first asks for storage
        // permission, and the dialog stays open while it waits.
        basicInfo.findViewById(R.id.basicInfoPublicIcon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.take_pic).performClick();
        assertTrue(dialog.isShowing());
        // Only the first requested permission is checked: storage must be asked for before any
        // camera intent goes out.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(basicInfo).getLastRequestedPermission().requestedPermissions[0]);
        // Pops one started intent, if there is one, so the next read returns the intent launched
        // by the permission result.
        shadowOf(basicInfo).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not answer permission requests itself, so the grant is delivered by
        // hand with code 1. After it the dialog must be closed.
        basicInfo.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(dialog.isShowing());

        // The camera is simulated. A 200 by 200 PNG is written to the path the picker chose for
        // the shot, then an OK result is returned for the camera intent.
        Intent camera = shadowOf(basicInfo).getNextStartedActivity();
        try (FileOutputStream out = new FileOutputStream(AndroidImagePicker.getInstance().getCurrentPhotoPath())) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(basicInfo).receiveResult(camera, Activity.RESULT_OK, null);

        // An OK camera result must lead straight to the crop screen. It is built here from that
        // intent so its confirm can finish the pick.
        Intent crop = shadowOf(basicInfo).getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        ImageCropActivity cropScreen = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        cropScreen.findViewById(R.id.imageCropConfirm).performClick();
    }

    @Test
    public void sexAndPortraitAreSubmittedThenMainOpens() throws Exception {
        // Sex alone leaves submit disabled; the uploaded portrait is needed as well.
        basicInfo.findViewById(R.id.basicInfoSexualBoy).performClick();
        assertFalse(submit.isEnabled());

        takePortrait();
        // The upload runs asynchronously, so the test waits for the button instead of checking it
        // at once.
        waitFor("the portrait is uploaded", submit::isEnabled);
        submit.performClick();

        // A complete submission opens the main screen and leaves AppConfig logged in, holding the
        // account id from the intent and the info marked complete.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(AppConfig.isLoggedIn());
        assertEquals("cy10005", AppConfig.getAliId());
        assertTrue(AppConfig.hasCompleteInfo());
    }

    @Test
    public void anInterruptedPermissionRequestOpensNoCamera() {
        basicInfo.findViewById(R.id.basicInfoPublicIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_pic).performClick();
        shadowOf(basicInfo).getNextStartedActivity();
        // Empty arrays stand for a request that ended with no answer. With no grant in them, no
        // camera may start.
        basicInfo.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertNull(shadowOf(basicInfo).getNextStartedActivity());
    }

    @Test
    public void aPortraitWithoutSexCannotBeSubmitted() throws Exception {
        View portrait = basicInfo.findViewById(R.id.basicInfoPublicIcon);
        takePortrait();

        // The portrait view's tag turning non-null is taken as the sign that the upload is done,
        // since submit never enables in this case.
        waitFor("the portrait is uploaded", () -> portrait.getTag() != null);
        assertFalse(submit.isEnabled());
    }
}
