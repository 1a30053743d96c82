/*
 * Walks the school verification screen through its validation order and a full submission. Checks
 * run school name, then major, then materials, and the type helper sets and clears fields so each
 * empty-field toast is seen in turn. The education and graduation pickers fill their labels, a
 * diploma photo is uploaded, and the save closes the screen with RESULT_OK; reading the user's
 * data back shows the submission in the checking state.
 */
package com.cydatia.app.module.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.module.mine.data.MineData;
import com.base.common.module.mine.message.MineMessage;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.mine.activity.SchoolAuthActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J38: school verification: school, major, education, graduation date and a diploma photo. */
@RunWith(RobolectricTestRunner.class)
public class J38SchoolAuthTest extends ScreenSupport {

    @Before
    public void logIn() {
        signIn("13800000004");
    }

    @Test
    public void theSchoolFormIsSubmittedForChecking() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SchoolAuthActivity school = Robolectric.buildActivity(SchoolAuthActivity.class).setup().get();
        TextView reason = (TextView) school.findViewById(R.id.schoolAuthFailedReason);
        waitFor("the info loads", () -> "尚未认证".equals(reason.getText().toString()));
        school.findViewById(R.id.btnTitleRight).performClick();
        assertEquals("学校名称不能为空", ShadowToast.getTextOfLatestToast());

        // The major is typed then cleared, so the next save fails on the major while the school is
        // set; clearing the school afterwards brings the school toast back, which shows the school
        // is checked first.
        type(school, R.id.schoolAuthNameEditText, "北大");
        type(school, R.id.schoolAuthMajorNameEditText, "数");
        type(school, R.id.schoolAuthMajorNameEditText, "");
        school.findViewById(R.id.btnTitleRight).performClick();
        assertEquals("专业名称不能为空", ShadowToast.getTextOfLatestToast());
        type(school, R.id.schoolAuthNameEditText, "");
        school.findViewById(R.id.btnTitleRight).performClick();
        assertEquals("学校名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) school.findViewById(R.id.schoolAuthNameEditText)).setText("北京大学");
        ((EditText) school.findViewById(R.id.schoolAuthMajorNameEditText)).setText("数学");
        school.findViewById(R.id.schoolEducaitonAuthLayout).performClick();
        // Index 2 in the education picker shows the master's label but is stored as education 3,
        // as asserted at the end, so for this choice the stored code is one above the picker
        // index.
        pick(0, 2);
        assertEquals("硕士", ((TextView) school.findViewById(R.id.schoolEducaitonAuth)).getText().toString());
        school.findViewById(R.id.schoolYearAuthLayout).performClick();
        // pick(0, 65) must land on the asserted graduation date; changing the picker's range or
        // start moves it.
        pick(0, 65);
        assertEquals("2015-07-01", ((TextView) school.findViewById(R.id.schoolYearAuth)).getText().toString());
        // Every field but the photo is set, so the save stops at the materials toast.
        school.findViewById(R.id.btnTitleRight).performClick();
        assertEquals("请上传认证材料", ShadowToast.getTextOfLatestToast());

        // Index 1 of the proof-type list is picked here, where the work form picks index 0, before
        // the photo menu opens.
        school.findViewById(R.id.schoolAuthAddLayout).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bottomListView)).performItemClick(null, 1, 1);
        pickFromBottomMenu("diploma.png");
        waitFor("the diploma is uploaded", () -> school.findViewById(R.id.schoolAuthAddText).getVisibility() == View.GONE);

        school.findViewById(R.id.btnTitleRight).performClick();
        waitFor("the screen closes", school::isFinishing);
        assertEquals("证件已提交，请等待审核！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(school).getResultCode());
        MineData mine = reply(new MineMessage());
        assertEquals(1, mine.getSchoolAuthInfo().getAuthState());
        assertEquals("认证审核中", mine.getSchoolAuthInfo().getReason());
        assertEquals(3, mine.getSchoolAuthInfo().getEducation());
    }
}
