/*
 * Checks how requests behave when sent through MessageCenter. With no network, a request fails
 * with status -10. A screen's loading dialog also closes with a failure toast when the reply
 * handler throws. Each test starts with an empty userToken common parameter, so requests go out
 * without a session.
 */
package com.norreza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.BaseApplication;
import com.base.common.module.global.data.CardData;
import com.base.common.module.login.request.LoginRequest;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.activity.CardEditActivity;
import com.cydatia.app.utils.PasswordEncoder;
import com.cydatia.app.view.LoadingDialog;
import com.norreza.manager.MessageCenter;
import com.norreza.message.BaseResult;
import com.norreza.message.UrlRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Requests as the screens send them: through MessageCenter to the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NetworkCoreTest extends ScreenSupport {

    @Before
    public void noToken() {
        // The token is emptied so none left by an earlier sign-in goes along with these requests.
        UrlRequest.addCommonParam("userToken", "");
    }

    private static LoginRequest login(String phone, String password) {
        LoginRequest request = new LoginRequest();
        request.addUrlParam("phoneNumber", phone);
        // The password goes through PasswordEncoder before it is added as a url parameter.
        request.addUrlParam("password", PasswordEncoder.encode(password));
        return request;
    }

    @Test
    public void withoutNetworkNothingIsSentAndTheStatusIsMinus10() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the request fails, and its status must be -10.
        shadowOf(manager).setActiveNetworkInfo(null);
        BaseResult result = send(login("13800000001", "lin123456"));
        assertEquals(-10, result.getStatus());
        assertTrue(result.isFailed());
    }

    @Test
    public void aScreensRequestWhoseReplyCannotBeReadStillEndsItsLoadingDialogWithAFailure() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardEditActivity.class)
                .putExtra("card_data", new CardData());
        CardEditActivity screen = Robolectric.buildActivity(CardEditActivity.class, intent).setup().get();
        // Sent through the screen, the request shows the screen's loading dialog while it is in
        // flight.
        screen.sendMessage(new UrlRequest(2000000) {
            {
                path = "User/start/initClient";
                // The callback throws on any reply, standing for a reply that cannot be read.
                callback = message -> {
                    throw new IllegalStateException("unreadable reply");
                };
            }
        });
        LoadingDialog loading = latestDialog(LoadingDialog.class);
        assertTrue(loading.isShowing());
        // The exception's message becomes the toast, and the loading dialog is dismissed after it.
        waitFor("the failure is shown", () -> "unreadable reply".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());
    }
}
