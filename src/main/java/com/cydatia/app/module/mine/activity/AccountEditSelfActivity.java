/*
 * First profile-editing step: the user fills in their own details, which are passed to the mate
 * step without being saved here. Next starts disabled until the edit view calls enableRightButton,
 * and it only moves on when isAllFinished reports every row filled. The left button and hardware
 * back both go through onBackPressed, which asks before discarding once the view has any input.
 * Page tracking uses the same page id as the mate step.
 */
package com.cydatia.app.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import base.BaseCommonActivity;

import com.base.common.view.sweetAlert.SweetAlertDialog;
import com.cydatia.app.R;
import com.cydatia.app.view.MyselfAccountEditView;
import com.cydatia.app.view.TitleBar;
import com.tencent.stat.StatService;

/**
 * 编辑资料（本人信息）
 */
public class AccountEditSelfActivity extends BaseCommonActivity implements TitleBar.OnTitleBarClickListener
{
    private TitleBar titleBar;

    private MyselfAccountEditView myselfAccountEditView;

    public static void start(Context context)
    {
        Intent intent = new Intent(context, AccountEditSelfActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_edit_self);
        initViews();
    }

    /**
     * This page id is also used by AccountEditMateActivity, so both profile steps are counted
     * under one page.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // 统计页面跳转
        StatService.trackBeginPage(this, "improve_info_page_id");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // 统计页面跳转
        StatService.trackEndPage(this, "improve_info_page_id");
    }

    private void initViews()
    {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitleText("本人信息");
        titleBar.setRightBtnVisible(View.VISIBLE);
        titleBar.setRightBtnText("下一步");
        titleBar.setRightBtnEnabled(false);
        titleBar.setOnTitleBarClickListener(this);
        myselfAccountEditView = (MyselfAccountEditView) findViewById(R.id.accountEditMyselfView);
        // Lets the edit view call enableRightButton on this activity once it has input.
        myselfAccountEditView.attachActivity(this);
    }

    /**
     * Public so the edit view can turn on Next. Nothing here turns it off again.
     */
    public void enableRightButton()
    {
        titleBar.setRightBtnEnabled(true);
    }

    @Override
    public void onLeftBtnClick()
    {
        // Delegating to onBackPressed gives the title-bar back the same discard prompt as the
        // hardware back key.
        onBackPressed();
    }

    @Override
    public void onRightBtnClick()
    {
        StatService.trackCustomEvent(this, "account_edit_next_click", "account_edit_next_click");
        // Moves to the mate step only when every row is filled. The profile goes along as an intent
        // extra and nothing is saved on this screen.
        if (myselfAccountEditView.isAllFinished())
        {
            AccountEditMateActivity.start(this, myselfAccountEditView.getData());
        }
    }

    @Override
    public void onBackPressed()
    {
        // hasMessage decides the prompt, so a form with nothing entered closes at once.
        if (myselfAccountEditView.hasMessage())
        {
            showDiscardDialog();
        }
        else
        {
            super.onBackPressed();
        }
    }

    private void showDiscardDialog()
    {
        // 确认放弃编辑
        SweetAlertDialog dialog = new SweetAlertDialog(this);
        dialog.setContentText("您编辑的内容尚未保存，是否放弃编辑？").setShowCancelButton(true).setConfirmButtonText("确定")
                .setCancelButtonText("取消")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog)
                    {
                        sweetAlertDialog.dismiss();
                        // finish closes the screen directly instead of calling onBackPressed
                        // again, which would show the prompt a second time.
                        finish();
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog)
                    {
                        sweetAlertDialog.dismiss();
                    }
                }).show();
    }
}
