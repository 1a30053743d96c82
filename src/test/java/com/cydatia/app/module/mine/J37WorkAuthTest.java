/*
 * Covers the work verification screen. The first test goes from an empty form, rejected for its
 * missing company name, through the company search popup, the two-level industry and job lists in
 * a separate screen whose result is fed back, and a business card upload, to a save that closes
 * the screen and leaves the server holding the company in the checking state. The second opens the
 * screen with loaded company info, types another name into the search and cancels, then reads the
 * private mWorkAuthInfo field by reflection to confirm the typed name replaced the loaded one and
 * the company id fell back to 0.
 */
package com.cydatia.app.module.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.common.module.mine.data.MineData;
import com.base.common.module.mine.data.WorkAuthInfo;
import com.base.common.module.mine.message.MineMessage;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.mine.activity.JobNameActivity;
import com.cydatia.app.module.mine.activity.WorkAuthActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** J37: work verification: company search, the industry/job lists, a business card photo, save. */
@RunWith(RobolectricTestRunner.class)
public class J37WorkAuthTest extends ScreenSupport {

    @Before
    public void logIn() {
        signIn("13800000004");
    }

    @Test
    public void companyJobAndProofAreSubmittedForChecking() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WorkAuthActivity work = Robolectric.buildActivity(WorkAuthActivity.class).setup().get();
        waitFor("the info loads", () -> "尚未认证".equals(((TextView) work.findViewById(R.id.companyAuthFailedReason)).getText().toString()));
        work.findViewById(R.id.btnTitleRight).performClick();
        assertEquals("公司名称不能为空", ShadowToast.getTextOfLatestToast());

        EditText company = (EditText) work.findViewById(R.id.workAuthNameEditText);
        company.performClick();
        // Clicking the company field opens a popup; the search box and the suggestion list live in
        // that popup's content view.
        View search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) search.findViewById(R.id.companyAuthRealtedNameEdit)).setText("星海");
        ListView names = (ListView) search.findViewById(R.id.companyAuthRelatedNameListView);
        // The wait needs exactly one suggested company; clicking it fills the form's company field
        // with the full name.
        waitFor("the companies are suggested", () -> names.getAdapter().getCount() == 1);
        names.performItemClick(null, 0, 0);
        assertEquals("星海科技有限公司", company.getText().toString());

        work.findViewById(R.id.workAuthJobNameEditText).performClick();
        Intent jobIntent = shadowOf(work).getNextStartedActivity();
        JobNameActivity jobs = Robolectric.buildActivity(JobNameActivity.class, jobIntent).setup().get();
        // The industry and job lists sit in one container, industries at child 0 and jobs at child
        // 1, and it is only visible once the industries have loaded.
        View linkage = jobs.findViewById(R.id.jobNamelinkage);
        waitFor("the industries load", () -> linkage.getVisibility() == View.VISIBLE);
        ListView industries = (ListView) ((ViewGroup) linkage).getChildAt(0);
        // Position 1 in each list finishes the job screen with RESULT_OK; its result intent,
        // handed back to the work screen, fills the job field as industry/job.
        industries.performItemClick(null, 1, 1);
        ((ListView) ((ViewGroup) linkage).getChildAt(1)).performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(jobs).getResultCode());
        shadowOf(work).receiveResult(jobIntent, Activity.RESULT_OK, shadowOf(jobs).getResultIntent());
        assertEquals("金融/分析师", ((EditText) work.findViewById(R.id.workAuthJobNameEditText)).getText().toString());

        work.findViewById(R.id.workAuthAddLayout).performClick();
        // The add button first shows a list of proof types; index 0 is chosen before the photo
        // menu appears.
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) types.getContentView().findViewById(R.id.bottomListView)).performItemClick(null, 0, 0);
        pickFromBottomMenu("card.png");
        waitFor("the card is uploaded", () -> work.findViewById(R.id.workAuthAddText).getVisibility() == View.GONE);

        work.findViewById(R.id.btnTitleRight).performClick();
        waitFor("the screen closes", work::isFinishing);
        assertEquals("证件已提交，请等待审核！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(work).getResultCode());
        MineData mine = reply(new MineMessage());
        // The server copy is read back: authState 1 with the checking reason and the chosen
        // company name.
        assertEquals(1, mine.getWorkAuthInfo().getAuthState());
        assertEquals("认证审核中", mine.getWorkAuthInfo().getReason());
        assertEquals("星海科技有限公司", mine.getWorkAuthInfo().getName());
    }

    @Test
    public void aCompanyTypedInsteadOfTheLoadedOneDropsItsId() throws Exception {
        WorkAuthInfo loaded = JSON.parseObject("{name:'星海科技有限公司',companyId:1,jobName:'金融/分析师'}", WorkAuthInfo.class);
        WorkAuthActivity work = Robolectric.buildActivity(WorkAuthActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WorkAuthActivity.class).putExtra(WorkAuthActivity.COMPANY_AUTH_INFO_KEY, loaded)).setup().get();
        work.findViewById(R.id.workAuthNameEditText).performClick();
        View search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) search.findViewById(R.id.companyAuthRealtedNameEdit)).setText("小作坊");
        // Cancelling the search popup with text typed keeps that text as the company name but
        // drops the id of the company loaded from the intent.
        search.findViewById(R.id.companyAuthRealtedNameCancel).performClick();
        // The save stops at the materials check, so the state read below is the one the form
        // holds, not a saved one.
        work.findViewById(R.id.btnTitleRight).performClick();
        assertEquals("请上传认证材料", ShadowToast.getTextOfLatestToast());
        // Reflection is used because the form's WorkAuthInfo is private; renaming mWorkAuthInfo
        // breaks this test.
        Field info = WorkAuthActivity.class.getDeclaredField("mWorkAuthInfo");
        info.setAccessible(true);
        assertEquals("小作坊", ((WorkAuthInfo) info.get(work)).getName());
        assertEquals(0, ((WorkAuthInfo) info.get(work)).getCompanyId());
    }
}
