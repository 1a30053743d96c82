package com.cydatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.SparseArray;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import backend.Backend;
import com.alibaba.mobileim.YWIMKit;
import com.base.common.system.imagepicker.AndroidImagePicker;
import com.base.common.system.imagepicker.bean.ImageItem;
import com.base.common.view.pulltorefresh.refreshbase.widget.PullToRefreshListView;
import com.base.common.view.sweetAlert.SweetAlertDialog;
import com.cydatia.app.utils.AppConfig;
import com.cydatia.app.utils.IMManager;
import com.norreza.inter.IMessageListener;
import com.norreza.manager.MessageCenter;
import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.norreza.message.Message2;
import com.norreza.message.UrlRequest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the backend replacement (started before each test with com.config.AppConfig.serverUrl
 * pointed at it, stopped after), a seed user signed in as the app keeps a session, requests sent as a screen sends
 * them, waiting for the replies on the main looper, and the taps, gestures and look-ups the screens take.
 */
public abstract class ScreenSupport {

    protected Backend server;

    @Before
    public void startServer() {
        // A reply still on its way from an earlier test finds no listener: that test's screens are gone.
        ((SparseArray<?>) ReflectionHelpers.getField(MessageCenter.getInstance(), "listeners")).clear();
        server = Backend.start();
        com.config.AppConfig.serverUrl = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts signed in as the seed user with that phone: 1380000000N is user 1000N, IM id cy1000N. */
    protected void signIn(String phone) {
        AppConfig.setUserToken(server.login(phone));
        AppConfig.setAliId("cy1000" + phone.charAt(phone.length() - 1));
    }

    /** Signs in, then logs the IM account in the way MainActivity does. */
    protected YWIMKit imLogin(String phone) {
        signIn(phone);
        IMManager.login(null);
        waitFor("IM login", () -> MyApplication.getMyApplication().getIMKit() != null);
        return MyApplication.getMyApplication().getIMKit();
    }

    /** Runs the main looper, where the replies land, until the condition holds (at most 15 s). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets requests that should not have been sent come back, if any were. */
    public static void settle() {
        sleep(400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Sends a request as a screen would and returns its reply. */
    public static BaseResult send(Message2 request) {
        final BaseResult[] reply = new BaseResult[1];
        IMessageListener listener = result -> reply[0] = result;
        MessageCenter.getInstance().sendRequest(request, listener);
        waitFor("reply to " + request.getCmd(), () -> reply[0] != null);
        // MessageCenter holds its listeners weakly.
        Reference.reachabilityFence(listener);
        return reply[0];
    }

    /** The data of the successful reply to a request. */
    public static <T> T reply(Message2 request) {
        BaseResult result = send(request);
        assertTrue(result.getMessage(), !result.isFailed());
        return ((DataResult<T>) result).getData();
    }

    /** Sends a request as the user with that token, the way another phone would. */
    protected BaseResult sendAs(String phone, Message2 request) {
        String token = AppConfig.getUserToken();
        UrlRequest.addCommonParam("userToken", server.login(phone));
        BaseResult reply = send(request);
        UrlRequest.addCommonParam("userToken", token);
        return reply;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The views of that type in the tree, in order (the IM stand-in's screens give their views no ids). */
    public static <T extends View> List<T> findAll(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The first view of that type in the tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        List<T> found = findAll(view, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The newest dialog of that type shown (requests show their loading dialog too), or null. */
    public static <T extends Dialog> T latestDialog(Class<T> type) {
        T latest = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) {
                latest = type.cast(dialog);
            }
        }
        return latest;
    }

    /** Taps a button of the newest alert and lets its work run. */
    public static void clickAlertButton(int id) {
        latestDialog(SweetAlertDialog.class).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a screen to start another and returns its intent. */
    public static Intent nextStarted() {
        waitFor("a screen is started", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity that the screen asked for, as the system would. */
    public static <T extends Activity> T startNext(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** MainActivity as the app opens it, on that tab. */
    public static ActivityController<MainActivity> startMain(int tab) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.TAB_KEY, tab)).setup();
    }

    /** The phone has a battery optimization settings screen (the chat tab's whitelist prompt opens it). */
    public static void offerBatterySettings() {
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "BatteryOptimization";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS), settings);
    }

    /**
     * FileProvider keeps the folders of the first context it saw, and each Robolectric test has new ones:
     * a test that takes a photo forgets them first.
     */
    public static void forgetFileRoots() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** A picture on the device, as the gallery holds one (an 8x8 PNG). */
    public static File picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the photo button of the bottom menu now showing and picks that picture in the picker it opens. */
    public static void pickFromBottomMenu(String name) throws IOException {
        ShadowDialog.getLatestDialog().findViewById(R.id.bottomMenuPhotoButton).performClick();
        AndroidImagePicker.getInstance().notifyImagePickComplete(Collections.singletonList(new ImageItem(picture(name).getPath())));
    }

    /** Turns the wheel column of the picker dialog now showing to index, as a user scrolls it. */
    public static void turn(int column, int index) {
        NumberPicker wheel = findAll(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class).get(column);
        int old = wheel.getValue();
        wheel.setValue(index);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, index);
    }

    /** Turns the wheel and confirms the picker dialog. */
    public static void pick(int column, int index) {
        turn(column, index);
        ShadowDialog.getLatestDialog().findViewById(R.id.pickerConfirm).performClick();
    }

    /** A finger drags across the view in ten steps, then lifts. */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        for (int step = 0; step <= 11; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int moved = Math.min(step, 10);
            MotionEvent event = MotionEvent.obtain(time, time + step * 10, action,
                    fromX + (toX - fromX) * moved / 10, fromY + (toY - fromY) * moved / 10, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The list comes to rest showing its last row (the one before the load-more footer). */
    public static void scrollToEnd(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Back at the top of the list, a finger drags it down. */
    public static void pullDown(PullToRefreshListView view) {
        view.getRefreshableView().setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        drag(view, 100, 10, 100, 410);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
