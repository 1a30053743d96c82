/*
 * Tests the real-name payment screen while a promotion runs. Each test signs in, stores the
 * server's init-client data on the application and opens the pay screen; the pay helper presses
 * submit and confirms the pay-type dialog, optionally choosing a method first. The tests cover the
 * WeChat call and a cancel that comes back through the WeChat callback screen, an Alipay failure,
 * a success with PayTask.paidForTests set, and a refused free code; the flag is cleared after
 * every test.
 */
package com.cydatia.app.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.base.common.module.global.request.InitClientRequest;
import com.base.common.module.pay.data.Order;
import com.base.common.module.pay.message.GetOrderListMessage;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.mine.activity.RealAuthActivity;
import com.cydatia.app.module.mine.activity.RealAuthApplyActivity;
import com.cydatia.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J39: paying for real-name verification during the promotion: WeChat, Alipay and a free code. */
@RunWith(RobolectricTestRunner.class)
public class J39PayTest extends ScreenSupport {

    /**
     * The controller is kept, not only the activity, so the WeChat result can be delivered through
     * newIntent.
     */
    private ActivityController<RealAuthApplyActivity> controller;
    private RealAuthApplyActivity apply;

    @Before
    public void openThePayScreen() {
        signIn("13800000004");
        // Stored on the application before the screen is built; the paid test later reads the real
        // state back from this same object.
        MyApplication.getMyApplication().setUserInitClientData(reply(new InitClientRequest()));
        controller = Robolectric.buildActivity(RealAuthApplyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RealAuthApplyActivity.class)).setup();
        apply = controller.get();
        // remaining_time only exists once the promotion view is in place, so a null lookup means
        // it has not loaded yet.
        waitFor("the promotion shows", () -> apply.findViewById(R.id.remaining_time) != null);
    }

    @After
    public void stop() {
        // The flag is static, so it must be cleared after each test or the next one would start
        // with it still set.
        PayTask.paidForTests = false;
    }

    private String text(int id) {
        return ((TextView) apply.findViewById(id)).getText().toString();
    }

    /** Submits and confirms the pay dialog with the pay method at index (-1: the recommended one). */
    private void pay(int index) {
        apply.findViewById(R.id.submit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout methods = (LinearLayout) dialog.findViewById(R.id.pay_type_container);
        // A negative index keeps the dialog's preselected method, which in the first test is the
        // WeChat row at child 0 with the visible arrow.
        if (index >= 0) {
            methods.getChildAt(index).performClick();
        }
        dialog.findViewById(R.id.select_pay_type).performClick();
    }

    private String lastOrderResult() {
        // Reads the pay result text of the first order in the server's list, which these tests
        // expect to be the one just made.
        return ScreenSupport.<Order>reply(new GetOrderListMessage()).getOrders().get(0).getPayResultText();
    }

    @Test
    public void weChatIsCalledAndItsCancelComesBackAndAlipayFails() throws Exception {
        assertEquals("原价： ￥19.9", text(R.id.auth_account_origin));
        assertEquals("￥9.9", text(R.id.auth_account_now));
        // The countdown is checked only by shape, 47 or 48 hours then two-digit minutes and
        // seconds, so a little drift cannot fail it.
        assertTrue(text(R.id.remaining_time), text(R.id.remaining_time).matches("4[78]:\\d\\d:\\d\\d"));
        assertEquals("付费认证", text(R.id.submit));

        apply.findViewById(R.id.submit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("支付金额￥9.9", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        LinearLayout methods = (LinearLayout) dialog.findViewById(R.id.pay_type_container);
        assertEquals(View.VISIBLE, methods.getChildAt(0).findViewById(R.id.pay_type_arrow).getVisibility());
        assertEquals(View.GONE, methods.getChildAt(1).findViewById(R.id.pay_type_arrow).getVisibility());
        dialog.findViewById(R.id.select_pay_type).performClick();
        waitFor("WeChat pay is called", () -> "正常调起支付".equals(ShadowToast.getTextOfLatestToast()));

        PayResp cancel = new PayResp();
        // errCode -2 is the WeChat SDK's user-cancel code; the callback screen finishes at once
        // and starts the pay screen with the response, which the controller delivers through
        // newIntent.
        cancel.errCode = -2;
        Intent fromWeChat = weChatIntent(cancel);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).create().get();
        assertTrue(entry.isFinishing());
        controller.newIntent(shadowOf(entry).getNextStartedActivity());
        assertEquals("您取消了支付", ShadowToast.getTextOfLatestToast());
        // The cancel is also reported to the server, seen as the cancelled text on the order.
        waitFor("the cancel is uploaded", () -> "已取消".equals(lastOrderResult()));

        // Index 1 is the Alipay row; without paidForTests set the payment fails, and a failure
        // dialog shows over the still open screen.
        pay(1);
        waitFor("the failure dialog shows", () -> ShadowDialog.getLatestDialog().findViewById(R.id.content_text) != null);
        assertEquals("支付失败，请您重新支付完成实名认证。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString());
        assertFalse(apply.isFinishing());
    }

    @Test
    public void aPaymentTheStandInCallsPaidEndsTheScreenWithTheOrder() {
        // With the flag set, the Alipay call counts as paid: the screen finishes with RESULT_OK,
        // its result carries the new order's id, and the application's real state becomes 1.
        PayTask.paidForTests = true;
        pay(1);
        waitFor("the screen closes paid", apply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        String orderId = shadowOf(apply).getResultIntent().getStringExtra(RealAuthActivity.ORDER_ID_KEY);
        assertEquals(orderId, ScreenSupport.<Order>reply(new GetOrderListMessage()).getOrders().get(0).getOrderId());
        assertEquals(1, MyApplication.getMyApplication().getUserInitClientData().getRealState());
    }

    @Test
    public void aFreeCodeIsRefused() {
        // use_code switches the screen to free-code mode and relabels submit; an empty code is
        // stopped by a toast at once, while a filled one is answered by the server.
        apply.findViewById(R.id.use_code).performClick();
        assertEquals("免费认证", text(R.id.submit));
        apply.findViewById(R.id.submit).performClick();
        assertEquals("请填写免费码", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.code)).setText("FREE-2024");
        apply.findViewById(R.id.submit).performClick();
        waitFor("the server refuses it", () -> "免费码无效或已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(apply.isFinishing());
    }

    /** The intent WeChat opens the app's pay callback screen with, carrying resp. */
    private static Intent weChatIntent(PayResp resp) throws Exception {
        // The response is written into the extras with toBundle, then the fields the WeChat SDK
        // reads from an incoming message are added: token key, command type 5, message content,
        // SDK version and sending package.
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=APP_ID";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", 5)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x28000000)
                .putExtra("_mmessage_appPackage", "com.tencent.mm");
        // The checksum is computed from the same content, SDK version and package values put in
        // the extras above, so those must stay in step.
        return intent.putExtra("_mmessage_checksum",
                com.tencent.mm.opensdk.channel.a.a.a(content, 0x28000000, "com.tencent.mm"));
    }
}
