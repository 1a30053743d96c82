/*
 * Shows a first-login screen whose main button records an analytics event and opens
 * BasicInfoActivity. The back icon, the title bar's left button and the system back key all end in
 * ActivityExitUtils.exit. Page-view time is reported to StatService between onResume and onPause.
 */
package com.cydatia.app.module.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import base.BaseCommonActivity;

import com.cydatia.app.R;
import com.cydatia.app.activity.BasicInfoActivity;
import com.cydatia.app.utils.ActivityExitUtils;
import com.cydatia.app.utils.StepKeys;
import com.cydatia.app.view.TitleBar;
import com.tencent.stat.StatService;

public class FirstLoginActivity extends BaseCommonActivity implements TitleBar.OnTitleBarClickListener {

    private Button btnFinishInformation;
    private ImageView firstLoginBack;

    public static void start(Context context) {
        Intent intent = new Intent(context, FirstLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Stores lastStep under StepKeys.saveStepKey; onCreate here does not read this extra.
     */
    public static void start(Context context, int lastStep) {
        Intent intent = new Intent(context, FirstLoginActivity.class);
        intent.putExtra(StepKeys.saveStepKey, lastStep);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_login);

        firstLoginBack = (ImageView) findViewById(R.id.firstLoginBack);
        firstLoginBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnFinishInformation = (Button) findViewById(R.id.btnFinishInformation);
        btnFinishInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.trackCustomEvent(FirstLoginActivity.this, "first_login_go_click", "first_login_go_click");
                BasicInfoActivity.start(FirstLoginActivity.this);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Begin and end use the same page id and are paired in onResume and onPause, so each
        // visible interval is measured.
        StatService.trackBeginPage(FirstLoginActivity.this, "first_login_page_id");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.trackEndPage(FirstLoginActivity.this, "first_login_page_id");
    }

    @Override
    public void onLeftBtnClick() {
        onBackPressed();
    }

    @Override
    public void onRightBtnClick() {
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the default back behaviour does not run on this
        // screen.
        ActivityExitUtils.exit(this);
    }

}
