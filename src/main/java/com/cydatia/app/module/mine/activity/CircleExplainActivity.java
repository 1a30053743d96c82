/*
 * Shows a fixed "circle explanation" screen from its layout, with a title bar whose left button
 * closes it. Page tracking is bracketed by resume and pause. Other screens open it through start,
 * which passes no extras.
 */
package com.cydatia.app.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import base.BaseCommonActivity;

import com.cydatia.app.R;
import com.cydatia.app.view.TitleBar;
import com.tencent.stat.StatService;

/**
 * 圈子说明activity
 */
public class CircleExplainActivity extends BaseCommonActivity implements TitleBar.OnTitleBarClickListener{

    private TitleBar mTitleBar;


    public static void start(Context context) {
        Intent mIntent = new Intent(context, CircleExplainActivity.class);
        context.startActivity(mIntent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_circle_explain);

        initView();
    }


    private void initView(){
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setTitleText("圈子说明");
        mTitleBar.setRightBtnVisible(View.GONE);
        // Registering the listener is what makes the left button finish the activity; the right
        // button is hidden and its callback does nothing.
        mTitleBar.setOnTitleBarClickListener(this);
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
        // The page id here must match the one in onPause so each tracked visit is closed.
        StatService.trackBeginPage(CircleExplainActivity.this, "circle_page_id");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.trackEndPage(CircleExplainActivity.this, "circle_page_id");
    }

}
