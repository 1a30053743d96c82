/*
 * First-login screen where the user picks a sex that is saved to the server before moving on to
 * the self-profile editor. The Next button starts disabled and is enabled by the radio listener.
 * Tapping it runs checkValid, which writes the choice into mRealAuthInfo, shows the loading dialog
 * and sends the save message. onMessage closes the dialog, and on a successful command 11009 it
 * stores the same value in the application and opens AccountEditSelfActivity. Page tracking begins
 * in onResume and ends in onPause under one page id.
 */
package com.cydatia.app.module.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import base.BaseCommonActivity;

import com.alibaba.fastjson.JSON;
import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.base.BaseData;
import com.base.common.util.ToastUtils;
import com.base.common.module.mine.data.RealAuthInfo;
import com.base.common.module.mine.message.SaveRealAuthInfoMessage;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.module.mine.activity.AccountEditSelfActivity;
import com.cydatia.app.utils.AppConfig;
import com.cydatia.app.view.LoadingDialog;
import com.cydatia.app.view.TitleBar;
import com.tencent.stat.StatService;

public class ChooseSexActivity extends BaseCommonActivity implements CompoundButton.OnCheckedChangeListener,
        TitleBar.OnTitleBarClickListener
{
    private TitleBar mTitleBar; // 标题栏

    private RadioButton realAuthInfoSexMaleRadioButton; // 选择男

    private RadioButton realAuthInfoSexFemaleRadioButton; // 选择女

    private LoadingDialog mLoadingDialog; // 加载view

    /**
     * Holds the chosen sex from checkValid until the reply arrives. onMessage reads it back so the
     * application stores exactly the value that was sent. The whole object is serialized, but only
     * the sex is set in this class.
     */
    private RealAuthInfo mRealAuthInfo = new RealAuthInfo();

    public static void start(Context context)
    {
        Intent intent = new Intent(context, ChooseSexActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onMessage(BaseResult messageTask)
    {
        super.onMessage(messageTask);
        // The dialog is hidden before the outcome is checked, so every reply, failed or not,
        // closes the dialog that checkValid opened.
        mLoadingDialog.hideLoading();
        if (messageTask.isFailed())
        {// 有错误信息弹出
            ToastUtils.showToast(messageTask.getMessage());
        }
        else
        {
            switch (messageTask.getRequest().getCmd())
            {
                case 11009:
                    // 用户性别保存
                    BaseData baseData = (BaseData) ((DataResult) messageTask).getData();
                    if (baseData != null)
                    {
                        MyApplication.getMyApplication().setUserSex(mRealAuthInfo.getSexual());
                        // This screen is not finished here, so pressing back from the next screen
                        // returns to it.
                        AccountEditSelfActivity.start(ChooseSexActivity.this);
                    }
                    else
                    {
                        ToastUtils.showToast(getResources().getString(R.string.unkown_net_error_msg));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_sex);
        mLoadingDialog = new LoadingDialog(this);

        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setTitleText("选择性别");
        mTitleBar.setRightBtnVisible(View.VISIBLE);
        mTitleBar.setRightBtnText("下一步");
        mTitleBar.setRightBtnEnabled(false);
        mTitleBar.setOnTitleBarClickListener(this);

        realAuthInfoSexFemaleRadioButton = (RadioButton) findViewById(R.id.realAuthInfoSexFemaleRadioButton);
        realAuthInfoSexMaleRadioButton = (RadioButton) findViewById(R.id.realAuthInfoSexMaleRadioButton);
        realAuthInfoSexFemaleRadioButton.setOnCheckedChangeListener(this);
        realAuthInfoSexMaleRadioButton.setOnCheckedChangeListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // 统计页面跳转
        StatService.trackBeginPage(this, "select_sex_page_id");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // 统计页面跳转
        StatService.trackEndPage(this, "select_sex_page_id");
    }

    /**
     * 检查当前页面是否为有效
     */
    private void checkValid()
    {
        // Because Next stays enabled once any radio state has changed, this check is what stops a
        // save with no choice made.
        if (!realAuthInfoSexMaleRadioButton.isChecked() && !realAuthInfoSexFemaleRadioButton.isChecked())
        {
            ToastUtils.showToast("请选择性别");

        }
        else
        {
            // 男
            if (realAuthInfoSexMaleRadioButton.isChecked())
            {
                mRealAuthInfo.setSexual("男");

            }
            else if (realAuthInfoSexFemaleRadioButton.isChecked())
            {
                mRealAuthInfo.setSexual("女");
            }

            // 埋点
            StatService.trackCustomEvent(this, "first_login_sex_choose_next_click",
                    "first_login_sex_choose_next_click");

            // The dialog is shown before sending and is closed only in onMessage.
            mLoadingDialog.showLoading();
            sendSaveSexDataMessage();
        }
    }

    /**
     * 发送性别保存信息
     */
    private void sendSaveSexDataMessage()
    {
        SaveRealAuthInfoMessage sexMessage = new SaveRealAuthInfoMessage();
        sexMessage.addBodyParam("userToken", AppConfig.getUserToken());
        // The auth info goes as a single JSON string body field beside the token, not as separate
        // fields.
        sexMessage.addBodyParam("realAuthInfo", JSON.toJSONString(mRealAuthInfo));

        sendMessage(sexMessage);
    }

    @Override
    public void onLeftBtnClick()
    {
        finish();
    }

    @Override
    public void onRightBtnClick()
    {
        checkValid();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // This runs on any checked-state change, including a button being unchecked, and nothing
        // disables the button again.
        mTitleBar.setRightBtnEnabled(true);
    }
}
