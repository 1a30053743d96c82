/*
 * Exercises the real-name verification screen for an account that has not paid. The main test
 * fills the form field by field, checking the validation toast and the chosen birthday, uploads
 * two photos, replaces one through the photo viewer, then follows submit to the payment screen.
 * Instead of paying there, it creates an order itself, marks it paid on the server and hands the
 * order id back as that screen's result, after which the form locks and shows the checking status.
 * Two shorter tests cover the skip offered on a first run and the discard prompt on back.
 */
package com.cydatia.app.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.common.module.mine.data.MineData;
import com.base.common.module.mine.message.MineMessage;
import com.base.common.module.pay.data.CreateOrderData;
import com.base.common.module.pay.message.CreateOrderMessage;
import com.cydatia.app.MainActivity;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.mine.activity.BaseWebActivity;
import com.cydatia.app.module.mine.activity.PhotoViewActivity;
import com.cydatia.app.module.mine.activity.RealAuthActivity;
import com.cydatia.app.module.mine.activity.RealAuthApplyActivity;
import com.cydatia.app.utils.auth.AuthStateResolver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J36: real-name verification of an unpaid user: the form, the pay gate, the save once the order is paid. */
@RunWith(RobolectricTestRunner.class)
public class J36RealAuthTest extends ScreenSupport {

    @Before
    public void logIn() {
        signIn("13800000004");
    }

    @Test
    public void theFilledFormWaitsForPaymentThenIsSavedAndChecking() throws Exception {
        // Granted before the screen is built, so the photo steps further down run with the
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RealAuthActivity auth = Robolectric.buildActivity(RealAuthActivity.class).setup().get();
        TextView status = (TextView) auth.findViewById(R.id.realAuthStatus);
        // The not-yet-verified status text marks the user's info as loaded; the form steps only
        // start after it.
        waitFor("the info loads", () -> "尚未认证".equals(status.getText().toString()));
        waitFor("the promotion banner shows", () -> auth.findViewById(R.id.promotion_layout).getVisibility() == View.VISIBLE);

        // An empty form fails on the missing real name first, reported as a toast.
        auth.findViewById(R.id.submit).performClick();
        assertEquals("没有输入真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) auth.findViewById(R.id.realAuthNameEditText)).setText("赵敏");
        auth.findViewById(R.id.realAuthSexualLayout).performClick();
        pick(0, 1);
        auth.findViewById(R.id.realAuthBirthdayLayout).performClick();
        // pick(0, 45) on the birthday picker must produce the asserted date, so a change to the
        // picker's year range or starting point shows up here.
        pick(0, 45);
        assertEquals("1995-01-01", ((TextView) auth.findViewById(R.id.realAuthBirthday)).getText().toString());
        auth.findViewById(R.id.realAuthAddHandIDLayout).performClick();
        pickFromBottomMenu("hand.png");
        // The add hint disappears once the photo is in place, which is what the wait watches for.
        waitFor("the hand photo is uploaded", () -> auth.findViewById(R.id.realAuthAddHandText).getVisibility() == View.GONE);
        auth.findViewById(R.id.realAuthAddFaceIDLayout).performClick();
        pickFromBottomMenu("face.png");
        waitFor("the face photo is uploaded", () -> auth.findViewById(R.id.realAuthAddFaceText).getVisibility() == View.GONE);

        // With a photo already set, tapping the hand row starts the photo viewer; the test runs
        // that viewer, presses its title-bar button and feeds the viewer's result back, after
        // which a new file is picked from the menu.
        auth.findViewById(R.id.realAuthAddHandIDLayout).performClick();
        Intent view = shadowOf(auth).getNextStartedActivity();
        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, view).setup().get();
        viewer.findViewById(R.id.btnTitleRight).performClick();
        shadowOf(auth).receiveResult(view, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        pickFromBottomMenu("hand2.png");
        // The upload note opens the web page screen.
        auth.findViewById(R.id.upload_message).performClick();
        assertEquals(BaseWebActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());

        // With every field set, submit does not save yet: it starts the payment screen, whose
        // result is delivered further down.
        auth.findViewById(R.id.submit).performClick();
        Intent apply = shadowOf(auth).getNextStartedActivity();
        assertEquals(RealAuthApplyActivity.class.getName(), apply.getComponent().getClassName());

        // The order is created by a direct request for Alipay, the realname product and price
        // 1990, and its id is then marked paid on the server, so the result below carries an order
        // that is already paid.
        CreateOrderMessage order = new CreateOrderMessage();
        order.addBodyParam("payType", "alipay");
        order.addBodyParam("productId", "mita.realname");
        order.addBodyParam("price", "1990");
        String orderId = ScreenSupport.<CreateOrderData>reply(order).getOrderId();
        server.order(orderId).put("payResult", "success");
        // Returning RESULT_OK with the order id makes the screen save the verification; the name
        // field turning disabled is taken as the sign the save finished.
        shadowOf(auth).receiveResult(apply, Activity.RESULT_OK, new Intent().putExtra(RealAuthActivity.ORDER_ID_KEY, orderId));
        waitFor("the saved verification is being checked", () -> !auth.findViewById(R.id.realAuthNameEditText).isEnabled());
        assertEquals("认证审核中", status.getText().toString());
        assertEquals(View.GONE, auth.findViewById(R.id.submit).getVisibility());
        assertFalse(auth.isFinishing());
        // After the save, back closes the screen without a prompt and reports RESULT_OK.
        auth.onBackPressed();
        assertTrue(auth.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
    }

    @Test
    public void theFirstRunCanBeSkippedToTheMainScreen() {
        // The stored real-auth state is set from the server's data before the screen opens with
        // the first-run flag, which turns the title-bar button into a skip button.
        AuthStateResolver.setRealAuthInfo(ScreenSupport.<MineData>reply(new MineMessage()).getRealAuthInfo());
        Intent first = new Intent(RuntimeEnvironment.getApplication(), RealAuthActivity.class)
                .putExtra(RealAuthActivity.FROM_FIRST_KEY, true);
        RealAuthActivity auth = Robolectric.buildActivity(RealAuthActivity.class, first).setup().get();
        assertEquals("跳过", ((TextView) auth.findViewById(R.id.btnTitleRight)).getText().toString());
        auth.findViewById(R.id.btnTitleRight).performClick();
        // Confirming the skip dialog starts MainActivity and finishes this screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
        assertTrue(auth.isFinishing());
    }

    @Test
    public void backAfterAnEditAsksBeforeDiscarding() {
        RealAuthActivity auth = Robolectric.buildActivity(RealAuthActivity.class).setup().get();
        TextView status = (TextView) auth.findViewById(R.id.realAuthStatus);
        waitFor("the info loads", () -> "尚未认证".equals(status.getText().toString()));
        ((EditText) auth.findViewById(R.id.realAuthNameEditText)).setText("赵敏");

        // Once the name is edited, back asks first: cancel keeps the screen open, and a second
        // back followed by confirm finishes it.
        auth.onBackPressed();
        clickAlertButton(R.id.cancel_button);
        assertFalse(auth.isFinishing());
        auth.onBackPressed();
        clickAlertButton(R.id.confirm_button);
        assertTrue(auth.isFinishing());
    }
}
