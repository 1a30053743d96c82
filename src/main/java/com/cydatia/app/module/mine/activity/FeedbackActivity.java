/*
 * Displays a feedback screen defined by its layout, with a title bar whose left button finishes
 * the activity. It records no page tracking.
 */
package com.cydatia.app.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import base.BaseCommonActivity;

import com.cydatia.app.R;
import com.cydatia.app.view.TitleBar;

/**
 *  反馈activity
 */
public class FeedbackActivity extends BaseCommonActivity implements TitleBar.OnTitleBarClickListener{

    private TitleBar mTitleBar;



    public static void start(Context context) {
        Intent mIntent = new Intent(context, FeedbackActivity.class);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initView();
    }

    private void initView(){

        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setTitleText("反馈");
        mTitleBar.setRightBtnVisible(View.GONE);
        // Without this registration onLeftBtnClick is never called and the left button does
        // nothing.
        mTitleBar.setOnTitleBarClickListener(this);
    }


    @Override
    public void onLeftBtnClick() {
        finish();
    }

    @Override
    public void onRightBtnClick() {

    }
}
