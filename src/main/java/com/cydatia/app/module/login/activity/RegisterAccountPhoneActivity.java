/*
 * Registration screen: the user enters a phone number, asks for a verification code, then sends
 * phone, code and password to create an account. Both buttons check input locally, store the
 * values in fields and send a request through the base activity's sendMessage. Replies come back
 * later in onMessage, which routes them by command number. A successful code reply starts a
 * 60-second countdown on the code button. A successful registration stores the returned token and
 * id, opens the basic-info page and calls ActivityExitUtils.finishAllActivities, while a checkbox
 * toggles whether the password is visible.
 */
package com.cydatia.app.module.login.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import base.BaseCommonActivity;

import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.base.common.util.IncomeFormatter;
import com.base.common.util.ToastUtils;
import com.base.common.module.login.data.LoginData;
import com.base.common.module.login.data.VerifyCodeData;
import com.base.common.module.login.request.RegisterRequest;
import com.base.common.module.login.request.RegisterVerifyCodeRequest;
import com.cydatia.app.R;
import com.cydatia.app.activity.BasicInfoNewActivity;
import com.cydatia.app.module.mine.activity.BaseWebActivity;
import com.cydatia.app.utils.ActivityExitUtils;
import com.cydatia.app.utils.AppConfig;
import com.cydatia.app.utils.PasswordEncoder;
import com.cydatia.app.view.TitleBar;
import com.tencent.stat.StatService;

/**
 * 注册账号页
 */
public class RegisterAccountPhoneActivity extends BaseCommonActivity implements
        TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener, TitleBar.OnTitleBarClickListener {
    //user agreement url(用户使用协议)
    private final String URL = "https://company.example/html/agreement.html";
    //TitleBar
    private TitleBar mTitleBar;
    //手机号码
    private EditText mRegisterAccountPhoneNumber;
    //验证码
    private EditText mRegisterAccountVerifyCode;
    //登陆密码
    private EditText mRegisterAccountPassword;
    //去登陆
    private TextView mRegisterLoginText;
    //注册协议
    private TextView mRegisterAgreementText;
    //登陆密码显示与隐藏
    private CheckBox mRegisterPasswordSwitch;
    //获取验证码
    private Button mRegisterAccountVerifyCodeButton;
    /**
     * Created again by countTimer after each successful code reply, and kept in a field so that
     * onDestroy can cancel it.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * 注册并完成页面事件
     */
    private Button mRegisterAccountOk;

    /**
     * 倒计时全部时间60s
     */
    private static final long COUNT_DOWN_TOTAL_TIME = 60 * 1000;
    /**
     * 倒计时间隔时间1s
     */
    private static final long COUNT_DOWN_INTERVAL_TIME = 1000;

    /**
     * Read from the input by register or getVerifyCode just before a request is built. The send
     * methods read it from here, so they must run after that read.
     */
    private String mPhoneNumber;
    /**
     * 验证码
     */
    private String mVertifyCode;
    /**
     * 登陆密码
     */
    private String mPassword;

    /**
     * Launches this page with no extras, since all input comes from the form.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, RegisterAccountPhoneActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_account_phone);

        //initialize title bar
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setTitleText("注册用户");
        //remove right button
        mTitleBar.setRightBtnVisible(View.GONE);
        //set onClickListener
        mTitleBar.setOnTitleBarClickListener(this);

        // All clickable views share this activity as their listener, and onClick tells them apart
        // by view id. A new button therefore needs both a listener here and a case in onClick.
        mRegisterAccountPhoneNumber = (EditText) findViewById(R.id.registerAccountPhoneNumber);
        mRegisterAccountPhoneNumber.addTextChangedListener(this);
        mRegisterAccountVerifyCode = (EditText) findViewById(R.id.registerAccountVerifyCode);
        mRegisterAccountVerifyCode.addTextChangedListener(this);
        mRegisterAccountPassword = (EditText) findViewById(R.id.registerAccountPassword);
        mRegisterAccountPassword.addTextChangedListener(this);
        mRegisterLoginText = (TextView) findViewById(R.id.registerLoginText);
        mRegisterLoginText.setOnClickListener(this);
        mRegisterAgreementText = (TextView) findViewById(R.id.registerAgreementText);
        mRegisterAgreementText.setOnClickListener(this);
        mRegisterPasswordSwitch = (CheckBox) findViewById(R.id.registerPasswordSwitch);
        mRegisterPasswordSwitch.setOnCheckedChangeListener(this);
        mRegisterAccountVerifyCodeButton = (Button) findViewById(R.id.registerAccountVerifyCodeButton);
        mRegisterAccountOk = (Button) findViewById(R.id.registerAccountOk);
        mRegisterAccountOk.setOnClickListener(this);
        mRegisterAccountVerifyCodeButton.setOnClickListener(this);
    }

    /**
     * The title bar's left button closes the page. The right button is hidden in onCreate, so
     * onRightBtnClick has nothing to do.
     */
    @Override
    public void onLeftBtnClick() {
        finishActivity();
    }

    @Override
    public void onRightBtnClick() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.registerLoginText:
                LoginActivity.startNewTask(RegisterAccountPhoneActivity.this, -1);
                break;
            case R.id.registerAgreementText:
                BaseWebActivity.start(RegisterAccountPhoneActivity.this, "用户免责协议", URL);
                break;
            case R.id.registerAccountOk:
                // The register and code buttons only validate and send here; the server's answer
                // arrives later in onMessage.
                register();
                break;
            case R.id.registerAccountVerifyCodeButton:
                getVerifyCode();
                break;
        }
    }

    /**
     * 倒计时
     */
    private void countTimer() {
        // Counts 60,000 ms in 1,000 ms steps. onTick shows the whole seconds left by integer
        // division, so 42,300 ms left shows 42. It keeps the button disabled, so no further code
        // can be requested while counting, and onFinish restores the enabled button, its label and
        // its colour.
        mCountDownTimer = new CountDownTimer(COUNT_DOWN_TOTAL_TIME, COUNT_DOWN_INTERVAL_TIME) {

            @Override
            public void onTick(long millisUntilFinished) {
                mRegisterAccountVerifyCodeButton.setEnabled(false);
                mRegisterAccountVerifyCodeButton.setText("" + millisUntilFinished / 1000);
                mRegisterAccountVerifyCodeButton.setTextColor(Color.parseColor("#999999"));
            }

            @Override
            public void onFinish() {
                mRegisterAccountVerifyCodeButton.setEnabled(true);
                mRegisterAccountVerifyCodeButton.setText("获取验证码");
                mRegisterAccountVerifyCodeButton.setTextColor(Color.parseColor("#5d99ff"));
            }
        };
        mCountDownTimer.start();
    }

    /*
    *注册按钮
    */
    private void register() {
        // Checks run in the order phone, code, password. The first failure shows its hint and
        // stops, so the request is sent only when all three pass and all three fields are filled.
        mPhoneNumber = mRegisterAccountPhoneNumber.getText().toString();
        if (!IncomeFormatter.isPhoneNumber(mPhoneNumber)) {
            ToastUtils.showToast("请输入符合规范的手机号");
            return;
        }

        mVertifyCode = mRegisterAccountVerifyCode.getText().toString();
        if (!IncomeFormatter.isVerifyCode(mVertifyCode)) {
            ToastUtils.showToast("验证码由四位的数字组成");
            return;
        }

        mPassword = mRegisterAccountPassword.getText().toString();
        if (!IncomeFormatter.isValidPassword(mPassword)) {
            ToastUtils.showToast("密码由6-16位的数字或字母组成");
            return;
        }
        sendRegisterDataMessage();

    }

    //验证码
    private void getVerifyCode() {
        // A code request needs only the phone number. The countdown does not start here but in
        // onMessage, once the server confirms.
        mPhoneNumber = mRegisterAccountPhoneNumber.getText().toString();
        if (!IncomeFormatter.isPhoneNumber(mPhoneNumber)) {
            ToastUtils.showToast("请输入符合规范的手机号");
            return;
        }
        sendVerifyCodeDataMessage();
    }


    private void sendRegisterDataMessage() {
        RegisterRequest request = new RegisterRequest();
        request.addUrlParam("phoneNumber", mPhoneNumber);
        request.addUrlParam("verifyCode", mVertifyCode);
        // The password goes out through PasswordEncoder.encode rather than as typed.
        request.addUrlParam("password", PasswordEncoder.encode(mPassword));
        sendMessage(request);
    }

    private void sendVerifyCodeDataMessage() {
        RegisterVerifyCodeRequest request = new RegisterVerifyCodeRequest();
        request.addUrlParam("phoneNumber", mPhoneNumber);
        sendMessage(request);
    }

    /**
     * 结束当前页面
     */
    private void finishActivity() {
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Begin and end page tracking are paired in onResume and onPause with the same page id, so
        // the two calls match up.
        StatService.trackBeginPage(this, "register_page_id");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "register_page_id");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, a running countdown would keep calling onTick on this page's button after
        // the activity is gone. The null check covers the case where no code was ever requested.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void onMessage(BaseResult baseResult) {
        super.onMessage(baseResult);
        // Any failed reply, whatever its command, just shows the server's message. Successful
        // replies are routed by the request's command number, and commands other than the two
        // handled here are ignored.
        if (baseResult.isFailed()) {
            ToastUtils.showToast(baseResult.getMessage());
        } else {
            DataResult dataResult;
            switch (baseResult.getRequest().getCmd()) {
                // 注册
                case 10003:
                    // A successful reply for this command is cast to DataResult carrying
                    // LoginData. Null data is treated as an unknown network error.
                    dataResult = (DataResult) baseResult;
                    LoginData loginData = (LoginData) dataResult.getData();
                    if (loginData != null) {
                        //保存用户的token
                        AppConfig.setUserToken(loginData.userToken);
                        //注册成功后，aliId保存在app中
                        AppConfig.setAliId(loginData.aliId);
                        // The new account is marked as not yet complete before the basic-info page
                        // opens with the same id and token.
                        AppConfig.setInfoComplete(false);
                        //打开基本信息完善页面
                        BasicInfoNewActivity.start(RegisterAccountPhoneActivity.this, loginData.aliId, loginData.userToken);
                        finish();

                        // Runs after the basic-info page has been started, so its start is
                        // requested before the existing screens close.
                        ActivityExitUtils.finishAllActivities();
                    } else {
                        ToastUtils.showToast(getResources().getString(R.string.unkown_net_error_msg));
                    }
                    break;
                // 获取注册验证码
                case 10004:
                    dataResult = (DataResult) baseResult;
                    VerifyCodeData verifyCodeData = (VerifyCodeData) dataResult.getData();
                    if (verifyCodeData != null) {
                        ToastUtils.showToast(getResources().getString(R.string.verify_code_success_info));
                        // The countdown starts only when the code reply carries data. A null body
                        // shows the generic error and leaves the button usable.
                        countTimer();
                    } else {
                        ToastUtils.showToast(getResources().getString(R.string.unkown_net_error_msg));
                    }
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Checked shows the password as plain text and unchecked masks it. Both keep
        // TYPE_CLASS_TEXT, so the keyboard type does not change.
        if (checked) {
            // 显示
            mRegisterAccountPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            // 隐藏
            mRegisterAccountPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // 将光标移到文本末尾
        CharSequence text = mRegisterAccountPassword.getText();
        // Changing the input type can leave the cursor somewhere else. The instanceof check guards
        // the cast before the caret is placed after the last character.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }
}
