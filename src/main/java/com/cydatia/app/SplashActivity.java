/*
 * Shows a welcome screen for about a second and then routes to the guide, main or login screen.
 * onCreate posts a delayed runnable that sends ENTER_MAIN_ACTIVITY to the handler. The handler
 * picks the guide if it should be shown, else the main screen when logged in, else login; it
 * passes the launch intent to the last two and then finishes the splash. onCreate also connects
 * push and starts statistics, and page time is tracked between onResume and onPause.
 */
package com.cydatia.app;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import base.BaseCommonActivity;

import com.cydatia.app.module.login.activity.GuideActivity;
import com.cydatia.app.module.login.activity.LoginActivity;
import com.cydatia.app.utils.AppConfig;
import com.cydatia.app.utils.PushManager;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatService;

public class SplashActivity extends BaseCommonActivity {

    private static final int ENTER_MAIN_ACTIVITY = 1;
    /**
     * Created with the activity on the main thread, so handleMessage runs on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ENTER_MAIN_ACTIVITY:
                    // The guide check comes before the login check. getIntent is passed on so the
                    // launch intent's data reaches the next screen.
                    if (AppConfig.isShowGuide()) {
                        GuideActivity.start(SplashActivity.this);
                    } else if (AppConfig.isLoggedIn()) {
                        MainActivity.startWithIntent(SplashActivity.this, getIntent());
                    } else {
                        LoginActivity.start(SplashActivity.this, getIntent());
                    }

                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);

        PushManager.getInstance().connectHuawei(this);

        enterMainActivity();

        // A statistics start failure is swallowed so that routing still happens.
        try {
            StatService.startStatService(this, null, "2.2.0");
        } catch (MtaSDkException e) {

        }
    }

    /**
     * Waits 1 * 1000 ms and then only sends the message; the routing itself happens in
     * handleMessage.
     */
    private void enterMainActivity() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(ENTER_MAIN_ACTIVITY);
            }
        }, 1 * 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "welcome_page_id");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "welcome_page_id");
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            // Back returns false without calling super, so the default back handling that would
            // close the splash never runs; every other key goes to super.
            case KeyEvent.KEYCODE_BACK:
                break;
            default:
                result = super.onKeyUp(keyCode, event);
        }

        return result;
    }
}
