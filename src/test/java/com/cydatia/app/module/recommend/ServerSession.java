package com.cydatia.app.module.recommend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import backend.Backend;
import com.base.common.view.sweetAlert.SweetAlertDialog;
import com.cydatia.app.utils.AppConfig;
import com.norreza.inter.IMessageListener;
import com.norreza.manager.MessageCenter;
import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.norreza.message.Message2;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/**
 * The backend replacement with one seed user logged in, as the app keeps a session (token and IM
 * id in the settings store, token as the common parameter); and waiting for the screens' replies.
 */
public final class ServerSession {

    public final Backend server = Backend.start();

    public ServerSession(String phone) {
        com.config.AppConfig.serverUrl = server.url();
        AppConfig.setUserToken(server.login(phone));
        // The seed user of phone 1380000000N is user 1000N, IM id cy1000N.
        AppConfig.setAliId("cy1000" + phone.charAt(phone.length() - 1));
    }

    public void stop() {
        server.stop();
    }

    /** Runs the main looper (replies are posted there) until done holds, for at most 15 s. */
    public static void waitUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** Sends a request as a screen would and returns the data of its successful reply. */
    public static <T> T reply(Message2 request) {
        final BaseResult[] result = new BaseResult[1];
        IMessageListener listener = r -> result[0] = r;
        MessageCenter.getInstance().sendRequest(request, listener);
        waitUntil("the reply to " + request.getCmd(), () -> result[0] != null);
        // MessageCenter holds its listeners weakly.
        java.lang.ref.Reference.reachabilityFence(listener);
        assertTrue(result[0].getMessage(), !result[0].isFailed());
        return ((DataResult<T>) result[0]).getData();
    }

    /** The newest alert shown (requests show their loading dialog too), or null. */
    public static SweetAlertDialog latestAlert() {
        SweetAlertDialog latest = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SweetAlertDialog) {
                latest = (SweetAlertDialog) dialog;
            }
        }
        return latest;
    }
}
