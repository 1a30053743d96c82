/*
 * Covers the first-run screens one at a time, each built directly with Robolectric after signing
 * in an account and calling forgetFileRoots. The tests follow the chain from first login to basic
 * info, sex choice, own and mate conditions and real auth. Each checks the next started screen and
 * reads saved values back from the server with a MineMessage. Pickers are driven only by clicking
 * their confirm buttons, so each saves the value it opens on.
 */
package com.cydatia.app.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.TextView;

import com.base.common.module.mine.data.MineData;
import com.base.common.module.mine.message.MineMessage;
import com.base.common.system.imagepicker.AndroidImagePicker;
import com.base.common.system.imagepicker.ui.activity.ImageCropActivity;
import com.base.common.system.imagepicker.ui.activity.ImagesGridActivity;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.activity.BasicInfoActivity;
import com.cydatia.app.module.login.activity.ChooseSexActivity;
import com.cydatia.app.module.login.activity.FirstLoginActivity;
import com.cydatia.app.MyApplication;
import com.cydatia.app.module.mine.activity.AccountEditMateActivity;
import com.cydatia.app.module.mine.activity.AccountEditSelfActivity;
import com.cydatia.app.module.mine.activity.FeedbackActivity;
import com.cydatia.app.module.mine.activity.FullInfoActivity;
import com.cydatia.app.module.mine.activity.RealAuthActivity;
import com.cydatia.app.utils.AppConfig;
import com.cydatia.app.view.LoadingDialog;
import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/** The first-run screens of another version, each started by intent as nothing in the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class J09FirstRunScreensTest extends ScreenSupport {

    @Before
    public void setUp() throws Exception {
        signIn("13800000005");
        forgetFileRoots();
    }

    @Test
    public void firstLoginLeadsToBasicInfo() {
        FirstLoginActivity firstLogin = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();

        firstLogin.findViewById(R.id.btnFinishInformation).performClick();

        assertEquals(BasicInfoActivity.class.getName(), shadowOf(firstLogin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theChosenSexIsSavedAndTheProfileStepOpens() {
        ChooseSexActivity chooseSex = Robolectric.buildActivity(ChooseSexActivity.class).setup().get();
        TextView next = (TextView) chooseSex.findViewById(R.id.btnTitleRight);
        // Next stays disabled until a sex is picked.
        assertFalse(next.isEnabled());

        chooseSex.findViewById(R.id.realAuthInfoSexMaleRadioButton).performClick();
        next.performClick();

        assertEquals(AccountEditSelfActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The choice is read back from the server rather than from the screen, which shows it was
        // saved.
        BaseResult mine = send(new MineMessage());
        assertEquals("男", ((DataResult<MineData>) mine).getData().getRealAuthInfo().getSexual());
    }

    @Test
    public void basicInfoWithPortraitNameSexAndBirthdayLeadsToFullInfo() throws Exception {
        // Storage permission is granted before the photo menu is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BasicInfoActivity basicInfo = Robolectric.buildActivity(BasicInfoActivity.class).setup().get();
        TextView next = (TextView) basicInfo.findViewById(R.id.btnTitleRight);

        basicInfo.findViewById(R.id.realAuthPublicIconLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottomMenuPhotoButton).performClick();
        ImagesGridActivity grid = Robolectric.buildActivity(ImagesGridActivity.class,
                shadowOf(basicInfo).getNextStartedActivity()).setup().get();
        GridView cells = (GridView) grid.findViewById(R.id.imageGrid);
        // Cell 0 of the image grid starts the camera. The result is simulated by writing a 200 by
        // 200 PNG to the picker's current photo path and then returning OK.
        cells.performItemClick(cells.getAdapter().getView(0, null, cells), 0, 0);
        Intent camera = shadowOf(grid).getNextStartedActivity();
        try (FileOutputStream out = new FileOutputStream(AndroidImagePicker.getInstance().getCurrentPhotoPath())) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(grid).receiveResult(camera, Activity.RESULT_OK, null);
        // The crop screen is built from the grid's next intent and confirmed at once, which ends
        // the portrait pick.
        Robolectric.buildActivity(ImageCropActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get()
                .findViewById(R.id.imageCropConfirm).performClick();

        type(basicInfo, R.id.realAuthNameEditText, "张三");
        basicInfo.findViewById(R.id.realAuthSexualLayout).performClick();
        // Each picker is confirmed without scrolling, so it keeps its initial value; for sex, that
        // value is checked just below.
        ShadowDialog.getLatestDialog().findViewById(R.id.pickerConfirm).performClick();
        basicInfo.findViewById(R.id.realAuthBirthdayLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pickerConfirm).performClick();
        assertEquals("男", ((TextView) basicInfo.findViewById(R.id.realAuthSexual)).getText().toString());

        // The portrait upload runs asynchronously, and next only enables after it.
        waitFor("the portrait is uploaded", next::isEnabled);
        next.performClick();

        assertEquals(FullInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void ownThenMateConditionsAreSavedAndRealAuthOpensInItsFirstRunForm() {
        AccountEditSelfActivity self = Robolectric.buildActivity(AccountEditSelfActivity.class).setup().get();
        TextView next = (TextView) self.findViewById(R.id.btnTitleRight);
        assertFalse(next.isEnabled());

        // The latest dialog before the first click is the baseline. Each round of the loop waits
        // for a dialog newer than the one confirmed last.
        Dialog picker = ShadowDialog.getLatestDialog();
        self.findViewById(R.id.myselfAccountEditMarriageState).performClick();
        // Each pick opens the next unset row's picker: marriage, income, height, weight, work place, hometown.
        for (int row = 0; row < 6; row++) {
            // A final copy is needed for the lambda; it holds the dialog that was just confirmed.
            final Dialog confirmed = picker;
            waitFor("the next row's picker", () -> ShadowDialog.getLatestDialog() != confirmed);
            picker = ShadowDialog.getLatestDialog();
            picker.findViewById(R.id.pickerConfirm).performClick();
        }
        // After six confirms the hometown shows its picker's initial value, and next is enabled.
        assertEquals("北京", ((TextView) self.findViewById(R.id.myselfAccountEditHometownText)).getText().toString());
        assertTrue(next.isEnabled());
        next.performClick();

        AccountEditMateActivity mate = startNext(AccountEditMateActivity.class);
        mate.findViewById(R.id.mateAccountEditMarriageState).performClick();
        // pick is called with 0 and 2 on the marriage picker the click opened; the saved mate
        // state is checked further down.
        pick(0, 2);
        mate.findViewById(R.id.btnTitleRight).performClick();

        Intent realAuth = nextStarted();
        assertEquals(RealAuthActivity.class.getName(), realAuth.getComponent().getClassName());
        // By the time real auth starts, the IM kit must exist.
        assertNotNull("the IM account is logged in", MyApplication.getMyApplication().getIMKit());
        MineData saved = ((DataResult<MineData>) send(new MineMessage())).getData();
        assertEquals("未婚", saved.getMyselfInfo().getMateState());
        assertEquals("离异", saved.getMateInfo().getMateState().getState());
        // Built from the started intent, real auth must show its first-run label on the right
        // title button.
        RealAuthActivity firstRun = Robolectric.buildActivity(RealAuthActivity.class, realAuth).setup().get();
        assertEquals("跳过", ((TextView) firstRun.findViewById(R.id.btnTitleRight)).getText().toString());
    }

    @Test
    public void aSaveWithNoStoredImAccountClosesItsLoadingDialog() {
        // The stored id is set empty before the screen is built. The save must still end with its
        // error toast and close its loading dialog.
        AppConfig.setAliId("");
        AccountEditMateActivity mate = Robolectric.buildActivity(AccountEditMateActivity.class).setup().get();
        mate.findViewById(R.id.mateAccountEditMarriageState).performClick();
        pick(0, 2);
        mate.findViewById(R.id.btnTitleRight).performClick();
        waitFor("the save's reply", () -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // Every dialog shown so far is scanned, because the loading dialog need not be the latest
        // one.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
    }

    @Test
    public void feedbackShowsAndItsBackButtonCloses() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("反馈", ((TextView) feedback.findViewById(R.id.titleName)).getText().toString());
        // The left title button must finish the screen.
        feedback.findViewById(R.id.btnTilteLeft).performClick();
        assertTrue(feedback.isFinishing());
    }
}
