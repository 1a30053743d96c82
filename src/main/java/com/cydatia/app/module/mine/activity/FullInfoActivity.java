/*
 * Lets the user edit their own profile details in an embedded edit view and save them to the
 * server. Save starts disabled and is turned on only through the public setRightButtonEnable.
 * Pressing it serializes the view's data as JSON and sends a save request, and a successful reply
 * sets the application's profile-changed flag, returns RESULT_OK and closes. Leaving with unsaved
 * input goes through a confirm-discard dialog.
 */
package com.cydatia.app.module.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import base.BaseCommonActivity;

import com.alibaba.fastjson.JSON;
import com.norreza.message.BaseResult;
import com.base.common.util.ToastUtils;
import com.base.common.module.mine.data.SaveUserInfo;
import com.base.common.module.mine.message.SaveAccountInfoMessage;
import com.base.common.view.sweetAlert.SweetAlertDialog;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.view.MyselfAccountEditView;
import com.cydatia.app.view.TitleBar;
import com.tencent.stat.StatService;

/**
 * 编辑完善信息activity 本人信息
 */
public class FullInfoActivity extends BaseCommonActivity implements TitleBar.OnTitleBarClickListener{

    private TitleBar mTitleBar;
    private MyselfAccountEditView mAccountEditMyselfView;


    public static void start(Context context) {
        Intent mIntent = new Intent(context, FullInfoActivity.class);
        context.startActivity(mIntent);
    }

    /**
     * Callers match request code 1 in onActivityResult; RESULT_OK is set only after a successful
     * save reply.
     */
    public static void startForResult(Activity activity){
        Intent mIntent = new Intent(activity, FullInfoActivity.class);
        activity.startActivityForResult(mIntent, 1);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_edit_self);

        initView();
    }


    @Override
    public void onResume() {
        super.onResume();
        StatService.trackBeginPage(FullInfoActivity.this, "improve_info_page_id");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.trackEndPage(FullInfoActivity.this, "improve_info_page_id");
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setTitleText("本人信息");
        mTitleBar.setRightBtnVisible(View.VISIBLE);
        mTitleBar.setRightBtnText("保存");
        // Save stays disabled until setRightButtonEnable(true) is called, so that caller decides
        // when saving is allowed.
        mTitleBar.setRightBtnEnabled(false);
        mTitleBar.setOnTitleBarClickListener(this);

        mAccountEditMyselfView = (MyselfAccountEditView) findViewById(R.id.accountEditMyselfView);
        mAccountEditMyselfView.attachActivity(this);
    }

    public void setRightButtonEnable(boolean enable){
        mTitleBar.setRightBtnEnabled(enable);
    }

    @Override
    public void onLeftBtnClick() {
        // Routes the left button through onBackPressed so it gets the same unsaved-input check as
        // the system back key.
        onBackPressed();
    }

    @Override
    public void onRightBtnClick() {
        StatService.trackCustomEvent(FullInfoActivity.this, "myself_info_next_click", "myself_info_next_click");
        sendSaveUserInfoDataMessage();
    }

    @Override
    public void onBackPressed() {
        // hasMessage on the edit view decides whether there is unsaved input. When true, leaving
        // needs confirmation; otherwise the activity closes normally.
        if(mAccountEditMyselfView.hasMessage()) {
            showExitDialog();
        }else{
            super.onBackPressed();
        }
    }

    private void showExitDialog(){
        SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(FullInfoActivity.this);
        mSweetAlertDialog.setContentText("您编辑的内容尚未保存，是否放弃编辑？")
                .setShowCancelButton(true)
                .setConfirmButtonText("确定")
                .setCancelButtonText("取消")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // finish bypasses onBackPressed, so confirming does not open the dialog a
                        // second time.
                        finish();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 发送保存/更新用户信息数据的消息
     */
    private void sendSaveUserInfoDataMessage() {
        SaveUserInfo data = new SaveUserInfo();
        // Only the self-info part of SaveUserInfo is filled, and the whole object goes out as one
        // JSON string in the userInfo body field.
        data.setMyselfInfo(mAccountEditMyselfView.getData());

        SaveAccountInfoMessage message = new SaveAccountInfoMessage();
        message.addBodyParam("userInfo", JSON.toJSONString(data));
        sendMessage(message);
    }


    @Override
    public void onMessage(BaseResult ret) {
        super.onMessage(ret);
        if (ret.isFailed()) {
            ToastUtils.showToastWithDuration(ret.getMessage(), Toast.LENGTH_LONG);
        } else {
            // The command is read from the originating request; only 11002 is handled, and any
            // other command does nothing.
            switch (ret.getRequest().getCmd()) {
                case 11002:
                    // Sets a flag on the shared application object before returning RESULT_OK and
                    // closing.
                    MyApplication.getMyApplication().setHomeMyselfInfoChanged(true);
                    setResult(RESULT_OK);
                    finish();
                break;
                default:
                    break;
            }
        }
    }
}
