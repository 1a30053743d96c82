package com.cydatia.app.module;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import backend.Backend;
import com.alibaba.mobileim.YWIMKit;
import com.base.common.view.pulltorefresh.refreshbase.widget.PullToRefreshListView;
import com.cydatia.app.MainActivity;
import com.cydatia.app.MyApplication;
import com.cydatia.app.utils.AppConfig;
import com.cydatia.app.utils.IMManager;
import com.norreza.inter.IMessageListener;
import com.norreza.manager.MessageCenter;
import com.norreza.message.BaseResult;
import com.norreza.message.Message2;
import com.norreza.message.UrlRequest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The backend replacement for a screen test, a signed-in seed user, and the gestures the lists take. */
public abstract class ScreenSupport {

    protected Backend server;
    private IMessageListener listener;

    @Before
    public void startServer() {
        server = Backend.start();
        com.config.AppConfig.serverUrl = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts signed in as the seed user with that phone (IM id "cy" + user id). */
    protected void signIn(String phone, String aliId) {
        AppConfig.setUserToken(server.login(phone));
        AppConfig.setAliId(aliId);
    }

    /** Signs in, then logs the IM account in the way MainActivity does. */
    protected YWIMKit imLogin(String phone, String aliId) {
        signIn(phone, aliId);
        IMManager.login2(null);
        waitFor("IM login", () -> MyApplication.getMyApplication().getIMKit() != null);
        return MyApplication.getMyApplication().getIMKit();
    }

    /** The first view of that type in the tree, for the IM stand-in's screens that give their views no ids. */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Idles the main looper, where the replies land, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            SystemClock.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets requests that should not have been sent come back, if any were. */
    protected static void settle() {
        SystemClock.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity as the app opens it, on that tab. */
    protected static ActivityController<MainActivity> startMain(int tab) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.TAB_KEY, tab)).setup();
    }

    /** Sends a request as the user with that token, the way another phone would. */
    protected BaseResult sendAs(String phone, Message2 request) {
        String token = AppConfig.getUserToken();
        UrlRequest.addCommonParam("userToken", server.login(phone));
        final BaseResult[] reply = new BaseResult[1];
        // MessageCenter holds its listeners weakly: this one stays referenced until the reply.
        listener = result -> reply[0] = result;
        MessageCenter.getInstance().sendRequest(request, listener);
        waitFor("reply to " + request.getCmd(), () -> reply[0] != null);
        UrlRequest.addCommonParam("userToken", token);
        return reply[0];
    }

    /** The list comes to rest showing its last row (the one before the load-more footer). */
    protected static void scrollToEnd(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Back at the top of the list, a finger drags it down. */
    protected static void pullDown(PullToRefreshListView view) {
        view.getRefreshableView().setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        long time = SystemClock.uptimeMillis();
        dispatch(view, MotionEvent.ACTION_DOWN, time, 10);
        for (int step = 1; step <= 10; step++) {
            dispatch(view, MotionEvent.ACTION_MOVE, time + step * 10, 10 + 40 * step);
        }
        dispatch(view, MotionEvent.ACTION_UP, time + 110, 410);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void dispatch(View view, int action, long time, float y) {
        MotionEvent event = MotionEvent.obtain(time, time, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The activity the screen started last, which a test then builds. */
    protected static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }
}
