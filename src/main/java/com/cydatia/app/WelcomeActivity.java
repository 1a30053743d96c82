/*
 * Splash screen that waits one second, then opens the guide, the main screen or the login screen,
 * and finishes itself. onCreate schedules a delayed runnable that posts message 1 to the handler,
 * and the handler picks the target from AppConfig flags. The screen also starts the statistics
 * service and records the page's begin and end in onResume and onPause.
 */
package com.cydatia.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;

import base.BaseCommonActivity;

import com.cydatia.app.module.login.activity.GuideActivity;
import com.cydatia.app.module.login.activity.LoginActivity;
import com.cydatia.app.utils.AppConfig;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatService;

/**
 * APP启动后的第一个页面，闪屏页
 */

public class WelcomeActivity extends BaseCommonActivity {
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The guide takes priority. The main screen opens only when the user is logged
                    // in and the profile info is complete; every other case goes to login.
                    if (AppConfig.isShowGuide()){
                        GuideActivity.start(WelcomeActivity.this);
                    }else {
                        if(AppConfig.isLoggedIn() && AppConfig.hasCompleteInfo()) { // 已经登录, 且信息完整
                            MainActivity.start(WelcomeActivity.this);
                        } else { // 否则跳转到登录页
                            LoginActivity.start(WelcomeActivity.this, new Intent());
                        }
                    }
                    // Finishing after every branch removes the splash from the back stack.
                    finish();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);
        scheduleNavigation();

        try {
            StatService.startStatService(this, null, "2.2.0");
        } catch (MtaSDkException e) {
        }
    }

    private void scheduleNavigation(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 1000);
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

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning false without calling super keeps the back key release from reaching
                // the default handling, so back does not close the splash before it navigates.
                return false;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

}
