/*
 * Resets a password by SMS code: the user asks for a code for a phone number, and a non-null reply
 * starts a 60 s countdown that locks the code button, then the user submits phone, code and new
 * password. Both actions check the inputs locally, post a request through the base class's
 * sendMessage, and onMessage reads each reply by its command number. The start extras set the
 * title and choose whether a successful reset restarts login in a fresh task or just closes the
 * screen.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;

import base.BaseCommonActivity;

import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.base.common.util.IncomeFormatter;
import com.base.common.util.ToastUtils;
import com.base.common.module.login.data.PasswordModifyData;
import com.base.common.module.login.data.VerifyCodeData;
import com.base.common.module.login.request.FindPasswordVerifyCodeRequest;
import com.base.common.module.login.request.PasswordModifyRequest;
import com.cydatia.app.R;
import com.cydatia.app.utils.PasswordEncoder;
import com.cydatia.app.view.TitleBar;
import com.cydatia.app.view.TitleBar.OnTitleBarClickListener;
import com.tencent.stat.StatService;

public class PasswordModifyActivity extends BaseCommonActivity implements
		TextWatcher, OnClickListener, OnCheckedChangeListener, OnTitleBarClickListener {

	/**
	 * 60000 ms in 1000 ms ticks; the button shows whole seconds left, e.g. 59999 ms displays 59.
	 */
	private static final long COUNT_DOWN_TOTAL_TIME = 1000 * 60;
	private static final long COUNT_DOWN_INTERVAL_TIME = 1000;
	private static final String TITLE_KEY = "title";
	private static final String SETTING_KEY = "setting";

	private TitleBar mTitleBar;
	private EditText mPasswordModifyPhoneNumber; // 手机号
	private EditText mPasswordModifyVerifyCode; // 验证码
	private EditText mPasswordModifyPassword; // 密码
	private CheckBox mPasswordModifyPasswordSwitch; // 密码可见控件
	private Button mPasswordModifyVerifyCodeButton; // 获取验证码按钮
	private Button mPasswordModifyOk; // 确定按钮
	private String mPhoneNumber; // 用户手机号
	private String mVertifyCode; // 验证码
	private String mNewPassword; // 用户设置的密码

	/**
	 * Set by countTimer and cancelled in onDestroy so no tick updates the button after the screen
	 * is gone.
	 */
	private CountDownTimer mCountDownTimer;
	
	/**
	 * From the SETTING_KEY extra, defaulting to false when the extra is absent.
	 */
	private boolean isFromSetting;

	public static void start(Context cxt, String title, boolean isFromSetting) {
		Intent intent = new Intent(cxt, PasswordModifyActivity.class);
		intent.putExtra(TITLE_KEY, title);
		intent.putExtra(SETTING_KEY, isFromSetting);
		cxt.startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_modify);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.trackBeginPage(this, "modify_password_page_id");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.trackEndPage(this, "modify_password_page_id");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
	}

	private void initView() {

		mTitleBar = ((TitleBar) findViewById(R.id.titleBar));

		// A missing title extra leaves the title null.
		if (getIntent() != null) {
			mTitleBar.setTitleText(getIntent().getStringExtra(TITLE_KEY));
			isFromSetting = getIntent().getBooleanExtra(SETTING_KEY, false);
		}
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setOnTitleBarClickListener(this);
		mPasswordModifyPhoneNumber = (EditText) findViewById(R.id.passwordModifyPhoneNumber);
		// The TextWatcher methods are empty, so these registrations change nothing while the user
		// types.
		mPasswordModifyPhoneNumber.addTextChangedListener(this);
		mPasswordModifyVerifyCode = (EditText) findViewById(R.id.passwordModifyVerifyCode);
		mPasswordModifyVerifyCode.addTextChangedListener(this);
		mPasswordModifyPassword = (EditText) findViewById(R.id.passwordModifyPassword);
		mPasswordModifyPassword.addTextChangedListener(this);

		mPasswordModifyPasswordSwitch = (CheckBox) findViewById(R.id.passwordModifyPasswordSwitch);

		mPasswordModifyPasswordSwitch.setOnCheckedChangeListener(this);

		mPasswordModifyVerifyCodeButton = (Button) findViewById(R.id.passwordModifyVerifyCodeButton);
		mPasswordModifyOk = (Button) findViewById(R.id.passwordModifyOk);
		mPasswordModifyOk.setOnClickListener(this);
		mPasswordModifyVerifyCodeButton.setOnClickListener(this);

	}

	/**
	 * 重设密码网络请求的方法
	 */
	private void sendPasswordModifyDataMessage() {
		// Only the new password is encoded, the same way login encodes it; phone and code go as
		// entered.
		PasswordModifyRequest passwordModifyRequest = new PasswordModifyRequest();
		passwordModifyRequest.addUrlParam("phoneNumber", mPhoneNumber);
		passwordModifyRequest.addUrlParam("verifyCode", mVertifyCode);
		passwordModifyRequest.addUrlParam("newPassword",
				PasswordEncoder.encode(mNewPassword));
		sendMessage(passwordModifyRequest);
	}

	/**
	 * 验证码网络请求的方法
	 */
	private void sendVerifyCodeDataMessage() {

		FindPasswordVerifyCodeRequest verifyCodeRequest = new FindPasswordVerifyCodeRequest();
		verifyCodeRequest.addUrlParam("phoneNumber", mPhoneNumber);
		sendMessage(verifyCodeRequest);
	}

	@Override
	public void onLeftBtnClick() {
		// The left title-bar button just closes the screen, and the right one does nothing.
		finish();
	}

	@Override
	public void onRightBtnClick() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.passwordModifyVerifyCodeButton: // 获取验证码
			getVerifyCode();
			break;
		case R.id.passwordModifyOk:
			modifyPassword();
			break;
		default:
			break;
		}
	}

	/**
	 * 开始倒计时60s
	 * */
	private void countTimer() {
		// Built anew on each successful code reply with the 60000/1000 ms constants; it is started
		// right away.
		mCountDownTimer = new CountDownTimer(COUNT_DOWN_TOTAL_TIME,
				COUNT_DOWN_INTERVAL_TIME) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Disabling on every tick keeps the button locked for the whole minute; onFinish
				// re-enables it and restores its label and color.
				mPasswordModifyVerifyCodeButton.setEnabled(false);
				mPasswordModifyVerifyCodeButton.setText(""
						+ (millisUntilFinished / 1000));
				mPasswordModifyVerifyCodeButton.setTextColor(Color
						.parseColor("#999999"));
			}

			@Override
			public void onFinish() {
				mPasswordModifyVerifyCodeButton.setEnabled(true);
				mPasswordModifyVerifyCodeButton.setText("获取验证码");
				mPasswordModifyVerifyCodeButton.setTextColor(Color
						.parseColor("#5d99ff"));
			}

		};

		mCountDownTimer.start();
	}

	/**
	 * 获取验证码
	 * */
	private void getVerifyCode() {
		// 获取手机号码
		mPhoneNumber = mPasswordModifyPhoneNumber.getText().toString();
		// Only the phone is checked; the countdown starts when the reply arrives, so the button
		// stays clickable while the request is pending.
		if (!IncomeFormatter.isPhoneNumber(mPhoneNumber)) {
			ToastUtils.showToast("请输入符合规范的手机号");
			return;
		}
		sendVerifyCodeDataMessage();
	}

	private void modifyPassword() {
		// 获取手机号码
		mPhoneNumber = mPasswordModifyPhoneNumber.getText().toString();
		// Checks run in order phone, code, password and stop at the first failure, so later fields
		// are not read.
		if (!IncomeFormatter.isPhoneNumber(mPhoneNumber)) {
			ToastUtils.showToast("请输入符合规范的手机号");
			return;
		}
		// 获取验证码
		mVertifyCode = mPasswordModifyVerifyCode.getText().toString();
		if (!IncomeFormatter.isVerifyCode(mVertifyCode)) {
			ToastUtils.showToast("验证码由四位的数字组成");
			return;
		}
		// 获取密码
		mNewPassword = mPasswordModifyPassword.getText().toString();
		if (!IncomeFormatter.isValidPassword(mNewPassword)) {
			ToastUtils.showToast("密码由6-16位的数字或字母组成");
			return;
		}
		sendPasswordModifyDataMessage();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onMessage(BaseResult result) {
		super.onMessage(result);
		// A failed result shows its message and returns before the command switch.
		if (result.isFailed()) {
			ToastUtils.showToast(result.getMessage());
			return;
		}
		switch (result.getRequest().getCmd()) {
		// A 10005 reply starts the countdown only when it carries non-null data.
		case 10005:
			VerifyCodeData verifyCodeData = (VerifyCodeData) ((DataResult) result)
					.getData();
			if (verifyCodeData != null) {
				countTimer();

			} else {
				ToastUtils.showToast(getResources().getString(
						R.string.unkown_net_error_msg));
			}

			break;
		// A 10002 reply with data shows success, restarts login with type -1 as a fresh task when
		// opened from settings, and always finishes this screen.
		case 10002:
			PasswordModifyData passwordModifyData = (PasswordModifyData) ((DataResult) result)
					.getData();
			if (passwordModifyData != null) {
				ToastUtils.showToast("修改密码成功，请登录！");
				if (isFromSetting) {
					LoginActivity.startNewTask(this, -1);
				}
				finish();
			} else {
				ToastUtils.showToast(getResources().getString(
						R.string.unkown_net_error_msg));
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (isChecked) {
			mPasswordModifyPassword
					.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

		} else {
			mPasswordModifyPassword
					.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
		}

		// The caret is put back at the end after the input type change, as in the login screen.
		CharSequence text = mPasswordModifyPassword.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}

	}
}
