/*
 * Checks that the auth promotion counts down and then ends, both in the promotion dialog and on
 * the real-name auth apply screen. After the apply screen shows the countdown, a dialog is built
 * from the product detail that `reply` returns for the auth product, and the main looper is idled
 * forward. After one minute the countdown text has changed. After 48 hours the dialog is gone and
 * the apply screen shows the full price with no countdown view.
 */
package com.cydatia.app.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.base.common.module.pay.message.GetProductDetailMessage;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.mine.activity.RealAuthApplyActivity;
import com.cydatia.app.utils.AppConfig;
import com.cydatia.app.view.AuthPromotionDialog;
import com.norreza.message.DataResult;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J13: the auth promotion counts down to its end, in the promotion dialog and on the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class J13PromotionTest extends ScreenSupport {

    @Before
    public void logIn() {
        // Every test in this class runs as this signed-in phone number.
        signIn("13800000004");
    }

    @Test
    public void thePromotionEndsWithItsCountdown() {
        RealAuthApplyActivity apply = Robolectric.buildActivity(RealAuthApplyActivity.class).setup().get();
        // The countdown view only exists once the screen has loaded its promotion, so the test
        // waits for it before going on.
        waitFor("the promotion shows", () -> apply.findViewById(R.id.remaining_time) != null);

        GetProductDetailMessage request = new GetProductDetailMessage();
        request.addUrlParam("productId", AppConfig.getAuthProductId());
        AuthPromotionDialog dialog = new AuthPromotionDialog(apply);
        // The dialog gets the same product detail the apply screen uses, wrapped with the code
        // 14001.
        dialog.showPromotion(new DataResult<>(14001, reply(request)), null, false);
        dialog.show();
        assertEquals("￥9.9", ((TextView) dialog.findViewById(R.id.auth_account_now)).getText().toString());
        TextView remaining = (TextView) dialog.findViewById(R.id.remaining_time);
        String before = remaining.getText().toString();
        // Idling the main looper runs the posted countdown ticks, so one minute later the shown
        // time must differ from the copy taken before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(before.equals(remaining.getText().toString()));

        // Forty-eight hours of looper time runs past the promotion's end, which closes the dialog
        // and takes the apply screen back to the normal price.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(48));
        assertFalse(dialog.isShowing());
        assertEquals("￥19.9", ((TextView) apply.findViewById(R.id.auth_account)).getText().toString());
        assertTrue(apply.findViewById(R.id.remaining_time) == null);
    }
}
