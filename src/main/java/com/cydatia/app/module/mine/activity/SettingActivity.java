/*
 * Runs the settings screen: a nickname row, purchase records, password change, about, app update,
 * feedback and sign-out, with every row's click routed through one handler to another screen or
 * action. About a second after layout, a delayed task sets two markers, one from upgrade info and
 * one from a callback result. A nickname edit takes two steps: the dialog result is kept in a
 * field and sent, and only the later reply in onMessage saves and redisplays it. Page timing opens
 * in onResume and closes in onPause under the same page id.
 */
package com.cydatia.app.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import base.BaseCommonActivity;

import com.alibaba.mobileim.a_2;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.norreza.message.BaseResult;
import com.base.common.util.ToastUtils;
import com.base.common.view.sweetAlert.SweetAlertDialog;
import com.app.AppInfo;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.module.login.activity.PasswordModifyActivity;
import com.cydatia.app.utils.ActivityExitUtils;
import com.cydatia.app.utils.AppConfig;
import com.cydatia.app.utils.NicknameUtils;
import com.cydatia.app.view.NickNameDialog;
import com.cydatia.app.view.TitleBar;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.stat.StatService;

public class SettingActivity extends BaseCommonActivity implements View.OnClickListener,
        TitleBar.OnTitleBarClickListener {
    private TitleBar mTitleBar;
    private TextView mNickNameText;
    private TextView mSettingModifyPsword;
    private TextView mSettingAbout;
    private TextView mSettingUpdate;
    private TextView mSettingFeedback;
    private Button mSettingSignOut;
    /**
     * Marker beside the update row, shown when a newer version code is reported and hidden once
     * the row is tapped.
     */
    private View mSettingUpdateImageView;
    private View mBuyRecordView;
    private View mSettingFeedbackImageView; //"意见反馈"未读标记

    /**
     * Created along with the activity, so the delayed initOval task runs on the main thread's
     * looper.
     */
    private Handler mHandler = new Handler();
    /**
     * Dialog from the most recent nickname tap, replaced on every tap and kept so a successful
     * reply can dismiss it.
     */
    private NickNameDialog mNickNameDialog;
    /**
     * Name last submitted from the dialog, held until the reply arrives so onMessage saves that
     * exact value.
     */
    private String mNickName;

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must stay paired with trackEndPage in onPause under the same page id so each visit's
        // begin and end match.
        StatService.trackBeginPage(this, "setting_page_id");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "setting_page_id");
    }

    /**
     * Binds the rows, sends all their clicks to onClick, hides the title bar's right button, then
     * schedules the marker update.
     */
    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setTitleText("更多");
        mTitleBar.setRightBtnVisible(View.GONE);
        mTitleBar.setOnTitleBarClickListener(this);

        mSettingModifyPsword = (TextView) findViewById(R.id.settingModifyPsword);
        mBuyRecordView = findViewById(R.id.buy_record);
        mNickNameText = (TextView) findViewById(R.id.nickname);
        mSettingAbout = (TextView) findViewById(R.id.settingAbout);
        mSettingUpdate = (TextView) findViewById(R.id.settingUpdate);
        mSettingUpdateImageView = findViewById(R.id.settingUpdateImageView);
        mSettingFeedback = (TextView) findViewById(R.id.settingFeedback);
        mSettingFeedbackImageView = findViewById(R.id.settingFeedbackImageView);
        mSettingSignOut = (Button) findViewById(R.id.settingSignOut);

        mSettingAbout.setOnClickListener(this);
        mSettingUpdate.setOnClickListener(this);
        mSettingFeedback.setOnClickListener(this);
        mSettingSignOut.setOnClickListener(this);
        mSettingModifyPsword.setOnClickListener(this);
        mBuyRecordView.setOnClickListener(this);
        mNickNameText.setOnClickListener(this);

        // Marker state is set 1000 ms after layout rather than inline, while the nickname label
        // below is filled at once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initOval();
            }
        }, 1000);
        refreshNickName();
    }

    /**
     * Null or empty names show the not-set placeholder after the same label prefix, so the row
     * never shows a bare prefix.
     */
    private void refreshNickName() {
        String name = MyApplication.getMyApplication().getNickName();
        if (TextUtils.isEmpty(name)) {
            mNickNameText.setText("昵称：" + "尚未设置");
        } else {
            mNickNameText.setText("昵称：" + name);
        }
    }

    /**
     * The update marker is decided right away by comparing version codes; the feedback marker is
     * set only when the callback reports success.
     */
    private void initOval() {
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        // Example: a reported versionCode of 12 against an installed 11 shows the marker, while
        // equal codes or no upgrade info hide it.
        if (upgradeInfo != null && upgradeInfo.versionCode > AppInfo.getVersionCode()) {
            mSettingUpdateImageView.setVisibility(View.VISIBLE);
        } else {
            mSettingUpdateImageView.setVisibility(View.GONE);
        }

        a_2.a(AppConfig.getFeedbackAccount(), new IWxCallback() {

            @Override
            public void onSuccess(Object... results) {
                // The marker is changed only for exactly one Integer result; any other shape
                // leaves it as it was.
                if (results != null && results.length == 1 && results[0] instanceof Integer) {
                    final int unread = ((Integer) results[0]).intValue();
                    // Visibility is changed on the UI thread because this code does not control
                    // which thread runs the callback.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (unread > 0) {
                                mSettingFeedbackImageView.setVisibility(View.VISIBLE);
                            } else {
                                mSettingFeedbackImageView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }

            // Progress and errors are ignored, so on failure the feedback marker keeps whatever
            // visibility it had.
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * The back button only closes this screen; the right button is hidden in initView and its
     * handler does nothing.
     */
    @Override
    public void onLeftBtnClick() {
        finish();
    }

    @Override
    public void onRightBtnClick() {

    }

    /**
     * Every branch except nickname and purchase records first logs its own custom event, then
     * opens a screen or runs its action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nickname:
                handleNickNameClick();
                break;
            case R.id.buy_record:
                BuyRecordActivity.start(this);
                break;
            case R.id.settingModifyPsword:
                StatService.trackCustomEvent(this, "setting_modify_password_click", "setting_modify_password_click");
                PasswordModifyActivity.start(this, "修改密码", true);
                break;
            case R.id.settingAbout:
                StatService.trackCustomEvent(this, "setting_about_us_click", "setting_about_us_click");
                AboutActivity.start(this);
                break;
            case R.id.settingUpdate:
                StatService.trackCustomEvent(this, "setting_update_app_click", "setting_update_app_click");
                // The marker is cleared on every tap, whatever the check finds.
                mSettingUpdateImageView.setVisibility(View.GONE);
                // With upgrade info present the SDK's upgrade check runs; with none, a toast says
                // the app is already current.
                if (Beta.getUpgradeInfo() != null) {
                    Beta.checkUpgrade();
                } else {
                    ToastUtils.showToast("已经是最新的包");
                }
                break;
            case R.id.settingFeedback:
                StatService.trackCustomEvent(this, "setting_feed_back_click", "setting_feed_back_click");
                mSettingFeedbackImageView.setVisibility(View.GONE);
                // A null intent means the tap only clears the marker.
                Intent intent = a_2.b();
                if (intent != null) {
                    startActivity(intent);
                }
                break;
            case R.id.settingSignOut:
                StatService.trackCustomEvent(this, "setting_app_exit_click", "setting_app_exit_click");
                // Sign-out asks for confirmation first; only the confirm button calls logout, and
                // each button logs its own event before dismissing the dialog.
                new SweetAlertDialog(this).setContentText("是否退出应用")
                        .setConfirmButtonText("退出")
                        .setCancelButtonText("取消")
                        .setCancelBold(true)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                StatService.trackCustomEvent(SettingActivity.this,
                                        "setting_app_exit_dialog_exit_click",
                                        "setting_app_exit_dialog_exit_click");
                                logout();
                                sweetAlertDialog.dismiss();
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                StatService.trackCustomEvent(SettingActivity.this,
                                        "setting_app_exit_dialog_cancel_click",
                                        "setting_app_exit_dialog_cancel_click");
                                sweetAlertDialog.dismiss();
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * Replies pass through the base class first; here only command 16002 is handled, and success
     * and failure take different branches.
     */
    @Override
    public void onMessage(BaseResult result) {
        super.onMessage(result);
        if (!result.isFailed()) {
            switch (result.getCmd()) {
                case 16002:
                    // Null when no nickname dialog has been opened on this screen.
                    if (mNickNameDialog != null) {
                        mNickNameDialog.dismiss();
                    }
                    ToastUtils.showToast("设置昵称成功");
                    // Saves the name held in mNickName, then refreshNickName re-reads the
                    // application's nickname to update the label.
                    NicknameUtils.setNickname(mNickName);
                    refreshNickName();
                    break;
            }
        } else {
            switch (result.getCmd()) {
                case 16002:
                    // On failure the dialog is left open and the server message is shown, so the
                    // user can submit again.
                    ToastUtils.showToast(result.getMessage());
                    break;
            }
        }
    }

    /**
     * Builds a new dialog on each tap and overwrites mNickNameDialog, so onMessage dismisses only
     * the latest one.
     */
    private void handleNickNameClick() {
        mNickNameDialog = new NickNameDialog(this, new NickNameDialog.NickNameResultListener() {

            @Override
            public void handleResult(String result) {
                // Stored before sending so the success branch in onMessage saves the same value.
                mNickName = result;
                NicknameUtils.sendNickname(mNickName, SettingActivity.this);
            }
        }, "topic_setting_set_nickname_dialog_show", "topic_setting_set_nickname_dialog_sure", "topic_setting_set_nickname_dialog_cancel");
        mNickNameDialog.show();
    }

    /**
     * Leaves the whole exit sequence to ActivityExitUtils, passing this activity.
     */
    private void logout() {
        ActivityExitUtils.exit(this);
    }
}
