package com.norreza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.BaseApplication;
import com.base.common.module.global.data.CardData;
import com.base.common.module.global.request.InitClientRequest;
import com.base.common.module.login.data.LoginData;
import com.base.common.module.login.request.LoginRequest;
import com.base.common.module.login.request.RegisterRequest;
import com.base.common.module.login.request.RegisterVerifyCodeRequest;
import com.base.common.module.mine.data.UploadPictureData;
import com.base.common.module.mine.message.UploadPictureDataMessage;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.activity.CardEditActivity;
import com.cydatia.app.utils.PasswordEncoder;
import com.cydatia.app.view.LoadingDialog;
import com.norreza.manager.MessageCenter;
import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.norreza.message.UrlRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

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
        UrlRequest.addCommonParam("userToken", "");
    }

    private static LoginRequest login(String phone, String password) {
        LoginRequest request = new LoginRequest();
        request.addUrlParam("phoneNumber", phone);
        request.addUrlParam("password", PasswordEncoder.encode(password));
        return request;
    }

    @Test
    public void loginSucceedsAndAWrongPasswordGetsTheServersMessage() {
        BaseResult ok = send(login("13800000001", "lin123456"));
        assertFalse(ok.getMessage(), ok.isFailed());
        LoginData data = ((DataResult<LoginData>) ok).getData();
        assertFalse(data.userToken.isEmpty());
        assertFalse(data.aliId.isEmpty());

        BaseResult wrong = send(login("13800000001", "nope123456"));
        assertTrue(wrong.isFailed());
        assertFalse(wrong.getMessage().isEmpty());
    }

    @Test
    public void registerWithTheCodeTheServerSent() {
        RegisterVerifyCodeRequest codeRequest = new RegisterVerifyCodeRequest();
        codeRequest.addUrlParam("phoneNumber", "13912345678");
        assertFalse(send(codeRequest).isFailed());

        RegisterRequest register = new RegisterRequest();
        register.addUrlParam("phoneNumber", "13912345678");
        register.addUrlParam("verifyCode", server.lastCode("13912345678"));
        register.addUrlParam("password", PasswordEncoder.encode("abc123456"));
        BaseResult registered = send(register);
        assertFalse(registered.getMessage(), registered.isFailed());
        assertFalse(send(login("13912345678", "abc123456")).isFailed());
    }

    @Test
    public void anExpiredTokenGetsStatus1000() {
        String token = server.login("13800000002");
        UrlRequest.addCommonParam("userToken", token);
        assertEquals(0, send(new InitClientRequest()).getStatus());
        server.expireToken(token);
        assertEquals(1000, send(new InitClientRequest()).getStatus());
    }

    @Test
    public void withoutNetworkNothingIsSentAndTheStatusIsMinus10() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        BaseResult result = send(login("13800000001", "lin123456"));
        assertEquals(-10, result.getStatus());
        assertTrue(result.isFailed());
    }

    @Test
    public void anUploadedPictureIsServedBackFromItsUrl() throws Exception {
        File picture = File.createTempFile("picture", ".png");
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13, 'I', 'H', 'D', 'R'};
        Files.write(picture.toPath(), png);
        UploadPictureDataMessage upload = new UploadPictureDataMessage();
        upload.setFile(picture);
        BaseResult result = send(upload);
        assertFalse(result.getMessage(), result.isFailed());
        String url = ((DataResult<UploadPictureData>) result).getData().getUrl();
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            assertArrayEquals(png, out.toByteArray());
        }
    }

    @Test
    public void aScreensRequestWhoseReplyCannotBeReadStillEndsItsLoadingDialogWithAFailure() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardEditActivity.class)
                .putExtra("card_data", new CardData());
        CardEditActivity screen = Robolectric.buildActivity(CardEditActivity.class, intent).setup().get();
        screen.sendMessage(new UrlRequest(2000000) {
            {
                path = "User/start/initClient";
                callback = message -> {
                    throw new IllegalStateException("unreadable reply");
                };
            }
        });
        LoadingDialog loading = latestDialog(LoadingDialog.class);
        assertTrue(loading.isShowing());
        waitFor("the failure is shown", () -> "unreadable reply".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());
    }
}
