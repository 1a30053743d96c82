package com.cydatia.app.module.mine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.content.Intent;
import android.os.Looper;

import backend.Backend;
import com.base.common.system.imagepicker.AndroidImagePicker;
import com.base.common.system.imagepicker.bean.ImageItem;
import com.cydatia.app.R;
import com.cydatia.app.utils.AppConfig;
import com.norreza.inter.IMessageListener;
import com.norreza.manager.MessageCenter;
import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.norreza.message.Message2;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The backend replacement with a seed user logged in as the app keeps a session; the screens'
 * replies arrive on the main looper, which waitUntil runs.
 */
final class MineServer {

    final Backend server = Backend.start();

    MineServer(String phone) {
        com.config.AppConfig.serverUrl = server.url();
        AppConfig.setUserToken(server.login(phone));
        AppConfig.setAliId("cy1000" + phone.charAt(phone.length() - 1));
    }

    void stop() {
        server.stop();
    }

    static void waitUntil(String what, BooleanSupplier done) {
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
    static <T> T reply(Message2 request) {
        final BaseResult[] result = new BaseResult[1];
        IMessageListener listener = r -> result[0] = r;
        MessageCenter.getInstance().sendRequest(request, listener);
        waitUntil("the reply to " + request.getCmd(), () -> result[0] != null);
        java.lang.ref.Reference.reachabilityFence(listener);
        assertTrue(result[0].getMessage(), !result[0].isFailed());
        return ((DataResult<T>) result[0]).getData();
    }

    /** A photo on the device, as the image picker hands it back (a 1x1 PNG). */
    static ImageItem photo(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGNgYPj/HwADAgH/eL9GtQAAAABJRU5ErkJggg=="));
        return new ImageItem(file.getPath());
    }

    /** Taps the photo button of the bottom menu now showing and picks the photo in the picker it opens. */
    static void pickFromBottomMenu(String name) throws IOException {
        ShadowDialog.getLatestDialog().findViewById(R.id.bottomMenuPhotoButton).performClick();
        AndroidImagePicker.getInstance().notifyImagePickComplete(Collections.singletonList(photo(name)));
    }

    /** Turns the wheel column of the picker dialog now showing to index, as a user scrolls it, and confirms. */
    static void pick(int column, int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), wheels);
        NumberPicker wheel = wheels.get(column);
        int old = wheel.getValue();
        wheel.setValue(index);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, index);
        dialog.findViewById(R.id.pickerConfirm).performClick();
    }

    private static void collect(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    /** Starts the activity that the screen asked for, as the system would. */
    static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("opens " + type.getSimpleName(), intent != null && type.getName().equals(intent.getComponent().getClassName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }
}
