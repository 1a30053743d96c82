/*
 * Second profile step: collects mate preferences, saves them together with the self profile from
 * the previous screen, then logs into IM and opens the real-name auth screen. The MyselfInfo
 * arrives as the intent extra "selfInfo". submitInfo combines it with the edit view's MateInfo
 * into one SaveUserInfo and sends it as JSON. A successful command 11002 with a stored token and
 * account id leads to loginIm, and the loading dialog stays up across both the save and the IM
 * login. The left button and hardware back both go through onBackPressed, which offers to discard
 * changes when the edit view reports any.
 */
package com.cydatia.app.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import base.BaseCommonActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.base.BaseData;
import com.base.common.util.ToastUtils;
import com.base.common.module.mine.data.MateInfo;
import com.base.common.module.mine.data.MyselfInfo;
import com.base.common.module.mine.data.SaveUserInfo;
import com.base.common.module.mine.message.SaveAccountInfoMessage;
import com.base.common.view.sweetAlert.SweetAlertDialog;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.module.talk.aliim.AliIMConfig;
import com.cydatia.app.utils.AppConfig;
import com.cydatia.app.view.LoadingDialog;
import com.cydatia.app.view.MateAccountEditView;
import com.cydatia.app.view.TitleBar;
import com.tencent.stat.StatService;

/**
 * 编辑资料（择偶信息）
 */
public class AccountEditMateActivity extends BaseCommonActivity implements TitleBar.OnTitleBarClickListener
{
    private TitleBar titleBar;

    private MateAccountEditView mateAccountEditView;

    /**
     * Read from the intent in onCreate, and stays null when no extra was passed. It is placed into
     * SaveUserInfo exactly as received.
     */
    private MyselfInfo myselfInfo;

    private LoadingDialog loadingDialog;

    /**
     * Kept as a field so the login success callback can hand this same instance to the
     * application.
     */
    private YWIMKit imKit;

    public static void start(Context context, MyselfInfo myselfInfo)
    {
        Intent intent = new Intent(context, AccountEditMateActivity.class);
        intent.putExtra("selfInfo", myselfInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getIntent() != null)
        {
            myselfInfo = (MyselfInfo) getIntent().getSerializableExtra("selfInfo");
        }
        setContentView(R.layout.activity_account_edit_mate);
        initViews();
    }

    private void initViews()
    {
        loadingDialog = new LoadingDialog(this);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitleText("择偶信息");
        titleBar.setRightBtnVisible(View.VISIBLE);
        titleBar.setRightBtnText("完成");
        titleBar.setRightBtnEnabled(false);
        titleBar.setOnTitleBarClickListener(this);
        mateAccountEditView = (MateAccountEditView) findViewById(R.id.accountEditMateView);
        // The edit view starts from a new, empty MateInfo, so no earlier preferences are shown for
        // editing.
        mateAccountEditView.attatchData(new MateInfo());
        // Gives the edit view a way back to this activity, which it needs to call
        // enableRightButton.
        mateAccountEditView.attachActivity(this);
    }

    /**
     * Public so the edit view can turn on the Done button. Nothing here turns it off again.
     */
    public void enableRightButton()
    {
        titleBar.setRightBtnEnabled(true);
    }

    @Override
    public void onLeftBtnClick()
    {
        // Routing the title-bar back through onBackPressed gives it the same discard check as the
        // hardware back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed()
    {
        if (mateAccountEditView.checkModify())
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
                        // finish closes the screen directly, skipping the checkModify test in
                        // onBackPressed so the prompt does not reappear.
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

    @Override
    public void onRightBtnClick()
    {
        StatService.trackCustomEvent(this, "account_edit_save_click", "account_edit_save_click");
        submitInfo();
    }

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

    private void submitInfo()
    {
        // When the view returns null, nothing is sent and no loading dialog appears.
        MateInfo mateInfo = mateAccountEditView.getData();
        if (mateInfo != null)
        {
            // The dialog shown here is closed by onMessage on failure, or by one of the IM login
            // callbacks.
            loadingDialog.showLoading();
            SaveUserInfo userInfo = new SaveUserInfo();
            userInfo.setMyselfInfo(myselfInfo);
            userInfo.setMateInfo(mateInfo);
            SaveAccountInfoMessage message = new SaveAccountInfoMessage();
            message.addBodyParam("userToken", AppConfig.getUserToken());
            message.addBodyParam("userInfo", JSON.toJSONString(userInfo));
            sendMessage(message);
        }
    }

    @Override
    public void onMessage(BaseResult result)
    {
        super.onMessage(result);
        // The error path and a save reply that cannot lead to the IM login dismiss the dialog here.
        // Otherwise it stays up until the IM login callback ends.
        if (result.isFailed())
        {
            loadingDialog.hideLoading();
            ToastUtils.showToast(result.getMessage());
        }
        else
        {
            switch (result.getRequest().getCmd())
            {
                case 11002:
                    // The payload is only checked for null; its fields are not read.
                    BaseData baseData = ((DataResult<BaseData>) result).getData();
                    if (baseData != null)
                    {
                        // IM login needs both a stored token and an account id. If either is
                        // empty, the dialog closes and a toast is shown after the save.
                        if (!TextUtils.isEmpty(AppConfig.getUserToken()) && !TextUtils.isEmpty(AppConfig.getAliId()))
                        {
                            // 登录IM
                            loginIm(AppConfig.getAliId());
                        }
                        else
                        {
                            loadingDialog.hideLoading();
                            ToastUtils.showToast(this.getResources().getString(R.string.unkown_net_error_msg));
                        }
                    }
                    else
                    {
                        loadingDialog.hideLoading();
                        ToastUtils.showToast(this.getResources().getString(R.string.unkown_net_error_msg));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void loginIm(String userAccountId)
    {
        // AliIMConfig.init runs before the kit instance is fetched, so the kit is created after
        // that configuration.
        AliIMConfig.init();
        // 与IMKit进行登录
        imKit = (YWIMKit) YWAPI.getIMKitInstance(userAccountId, "YOUR_OPEN_IM_APP_KEY");
        // The account id is passed as both arguments of the login parameters.
        imKit.getLoginService().login(YWLoginParam.createLoginParam(userAccountId, userAccountId), new IWxCallback() {
            @Override
            public void onSuccess(final Object... arg0)
            {
                // The login callbacks hop to the UI thread before touching the dialog or starting
                // an activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        loadingDialog.hideLoading();
                        MyApplication.getMyApplication().setIMKit(imKit);
                        // This screen is not finished when RealAuthActivity opens, so it stays on
                        // the back stack.
                        RealAuthActivity.start(AccountEditMateActivity.this, true);
                    }
                });
            }

            @Override
            public void onError(int errCode, final String description)
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        loadingDialog.hideLoading();
                        // The error code and description are ignored, and the same fixed retry
                        // message is shown for every failure.
                        ToastUtils.showToast("网络异常请重新尝试");
                    }
                });
            }

            @Override
            public void onProgress(int progress)
            {
            }
        });
    }
}
