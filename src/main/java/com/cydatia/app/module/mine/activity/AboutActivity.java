/*
 * Shows a fixed "about us" screen whose content comes entirely from its layout. A title bar's left
 * button closes it, and the resume and pause overrides mark each visible period as one tracked
 * page view. Other screens open it through start.
 */
package com.cydatia.app.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import base.BaseCommonActivity;

import com.norreza.message.BaseResult;
import com.cydatia.app.R;
import com.cydatia.app.view.TitleBar;
import com.tencent.stat.StatService;

/**
 * 关于我们activity
 */
public class AboutActivity extends BaseCommonActivity implements TitleBar.OnTitleBarClickListener{

    private TitleBar mTitleBar;


    /**
     * Builds an explicit intent with no extras and launches it from the given context.
     */
    public static void start(Context context) {
        Intent mIntent = new Intent(context, AboutActivity.class);
        context.startActivity(mIntent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        initView();
    }


    private void initView(){
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setTitleText("关于我们");
        mTitleBar.setRightBtnVisible(View.GONE);
        mTitleBar.setOnTitleBarClickListener(this);
    }

    @Override
    public void onMessage(BaseResult ret) {

    }

    @Override
    public void onLeftBtnClick() {
        finish();
    }

    @Override
    public void onRightBtnClick() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page id as onPause, so each tracked begin is closed by a matching end.
        StatService.trackBeginPage(AboutActivity.this, "about_page_id");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.trackEndPage(AboutActivity.this, "about_page_id");
    }

}
