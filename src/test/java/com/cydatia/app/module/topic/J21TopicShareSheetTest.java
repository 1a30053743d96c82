/*
 * Checks the share sheet on another user's topic detail. The edit action is hidden, and each share
 * target needs its app installed. QZone waits on a permission, copy puts the topic's url on the
 * clipboard, and report sends a reason. The sheet is opened anew through sheet() before each
 * action. install adds packages to Robolectric's package manager, so the sheet finds the apps it
 * checks for.
 */
package com.cydatia.app.module.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.base.common.module.data.Topic;
import com.base.common.module.data.TopicListData;
import com.base.common.module.request.TopicListRequest;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.topic.activity.TopicDetailActivity;
import com.norreza.message.DataResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J21: the detail's sheet shares to each platform, copies the link and reports another user's topic. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class J21TopicShareSheetTest extends ScreenSupport {

    /**
     * Set by the test before sheet() is first called.
     */
    private TopicDetailActivity detail;

    private View sheet() {
        // The sheet opens from the detail's right title button and is read from the latest dialog.
        detail.findViewById(R.id.btnImageRight).performClick();
        return ShadowDialog.getLatestDialog().findViewById(R.id.share_layout);
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void sharesCopiesAndReports() {
        signIn("13800000001");
        List<Topic> topics = ((DataResult<TopicListData>) sendAs("13800000001", new TopicListRequest())).getData().getItems();
        // The third topic in this user's list is someone else's, so the sheet offers report but
        // not edit.
        Topic others = topics.get(2);
        detail = Robolectric.buildActivity(TopicDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TopicDetailActivity.class).putExtra(TopicDetailActivity.Companion.getTopicIdKey(), others.getId())).setup().get();
        // A like count of "2" shows that this topic's detail has loaded.
        waitFor("detail", () -> "2".equals(((TextView) detail.findViewById(R.id.like)).getText().toString()));

        View sheet = sheet();
        // Here edit is INVISIBLE and keeps its space, whereas report on one's own topic is GONE.
        assertEquals("not mine: no edit", View.INVISIBLE, sheet.findViewById(R.id.share_edit).getVisibility());
        sheet.findViewById(R.id.share_wechat).performClick();
        // Without the WeChat package installed, the share stops at this toast.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        // With this package present, the timeline and Weibo shares below both end in success.
        install("com.tencent.mm");
        sheet().findViewById(R.id.share_timeline).performClick();
        waitFor("shared to the timeline", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // Toasts are cleared so the next wait cannot pass on the previous share's toast.
        ShadowToast.reset();
        sheet().findViewById(R.id.share_weibo).performClick();
        waitFor("shared to weibo", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        install("com.tencent.mobileqq");
        ShadowToast.reset();
        sheet().findViewById(R.id.share_qzone).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(detail).getLastRequestedPermission();
        // No toast yet: the QZone share waits for the permission result.
        assertEquals(0, ShadowToast.shownToastCount());
        // Answering the request as granted lets the share go on to success.
        detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor("shared to QZone after the permission", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        sheet().findViewById(R.id.share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the topic's url exactly as the list returned it.
        assertEquals(others.getUrl(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        sheet().findViewById(R.id.share_report).performClick();
        View report = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RadioGroup reasons = report.findViewById(R.id.radioGroup);
        // Before any choice, the first reason's text is not white.
        assertNotEquals(Color.WHITE, ((TextView) reasons.getChildAt(0)).getCurrentTextColor());
        reasons.check(reasons.getChildAt(0).getId());
        report.findViewById(R.id.report_submit).performClick();
        // Submitting with the first reason checked ends in the confirmation toast.
        waitFor("reported", () -> "举报已经成功，我们会在24小时内处理".equals(ShadowToast.getTextOfLatestToast()));
    }
}
