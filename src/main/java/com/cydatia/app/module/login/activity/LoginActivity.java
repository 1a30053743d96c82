/*
 * Drives a phone-and-password sign-in screen that also slides its form out of the soft keyboard's
 * way. onCreate installs a window-wide layout listener that infers keyboard visibility from the
 * visible display frame and passes each show or hide change to the registered listeners; the
 * built-in listener runs the up or down animator by mLogoY, which a layout listener on the logo
 * keeps current. Clicks first hide the keyboard, then route to login, registration or password
 * recovery. login checks both fields locally before sendLoginDataMessage posts the request, and
 * onMessage reads the reply to either save the credentials and open MainActivity or send the user
 * on to fill in basic info.
 */
package com.cydatia.app.module.login.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseCommonActivity;

import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.base.common.util.IncomeFormatter;
import com.base.common.util.ToastUtils;
import com.base.common.module.login.data.LoginData;
import com.base.common.module.login.request.LoginRequest;
import com.util.DensityUtils;
import com.config.AppConfig;
import com.cydatia.app.MainActivity;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.activity.BasicInfoNewActivity;
import com.cydatia.app.utils.ActivityExitUtils;
import com.cydatia.app.utils.PasswordEncoder;
import com.cydatia.app.utils.StepKeys;
import com.tencent.stat.StatService;

import java.util.ArrayList;

public class LoginActivity extends BaseCommonActivity implements
		TextWatcher, OnClickListener, OnCheckedChangeListener {

	private View mLoginRootView;
	private OnSoftKeyboardStateChangedListener mOnSoftKeyboardStateChangedListener;
	/**
	 * Notified in insertion order on every visibility change; it is created in onCreate, so the
	 * add and remove methods must not run before that.
	 */
	private ArrayList<OnSoftKeyboardStateChangedListener> mKeyboardStateListeners;
	private OnGlobalLayoutListener mLayoutChangeListener;
	/**
	 * Last reported visibility; listeners hear only changes of this flag, not every layout pass.
	 */
	private boolean mIsSoftKeyboardShowing;
	private ImageView mLoginLogo;
	/**
	 * Bottom edge of the logo (getY plus height), rewritten on each layout of the logo; it stays 0
	 * until the first pass, and then the animators move nothing.
	 */
	private float mLogoY;
	private TextView mTextForgetPsd;
	private TextView mTextRegister;
	private Button mBtnLogin;
	private EditText mTextPhoneNumber;
	/**
	 * Read from the input inside login and reused by sendLoginDataMessage; mPassword below works
	 * the same way.
	 */
	private String mPhoneNumber;
	private EditText mTextPassword;
	private String mPassword;
	private LoginData mLoginData;
	private CheckBox mTextPasswordSwitch;

	/**
	 * softHeight is the screen height minus the visible frame's height, so any other obscured area
	 * is counted in it as well.
	 */
	public interface OnSoftKeyboardStateChangedListener {
		public void OnSoftKeyboardStateChanged(boolean isShown, int softHeight);
	}

	/**
	 * Null is ignored and duplicates are kept, so a listener added twice is called twice per
	 * change.
	 */
	public void addSoftKeyboardChangedListener(
			OnSoftKeyboardStateChangedListener listener) {
		if (listener != null) {
			mKeyboardStateListeners.add(listener);
		}
	}

	/**
	 * ArrayList.remove drops only the first matching entry, so a listener added twice must be
	 * removed twice.
	 */
	public void removeSoftKeyboardChangedListener(
			OnSoftKeyboardStateChangedListener listener) {
		if (listener != null) {
			mKeyboardStateListeners.remove(listener);
		}
	}

	/**
	 * NEW_TASK with CLEAR_TASK makes the login screen the only activity in its task, so back
	 * cannot return to what was open before; NEW_TASK also lets a non-activity context start it.
	 */
	public static void startNewTask(Context cxt, int loginType) {
		Intent intent = new Intent(cxt, LoginActivity.class);
		intent.putExtra(StepKeys.LOGIN_TYPE, loginType);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		cxt.startActivity(intent);
	}

	/**
	 * Pushes onto the caller's task and keeps its back stack.
	 */
	public static void start(Context cxt, int loginType) {
		Intent intent = new Intent(cxt, LoginActivity.class);
		intent.putExtra(StepKeys.LOGIN_TYPE, loginType);
		cxt.startActivity(intent);
	}

	/**
	 * Copies every extra of originData; onMessage later forwards getIntent() to
	 * MainActivity.startWithIntent, so these extras travel on past login.
	 */
	public static void startNewTask(Context cxt, Intent originData) {
		Intent intent = new Intent(cxt, LoginActivity.class);
		intent.putExtras(originData);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		cxt.startActivity(intent);
	}

	public static void start(Context cxt, Intent originData) {
		Intent intent = new Intent(cxt, LoginActivity.class);
		intent.putExtras(originData);
		cxt.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackEnable(false); // 设置不能返回
		setContentView(R.layout.activity_login);
		mIsSoftKeyboardShowing = false;
		mKeyboardStateListeners = new ArrayList<OnSoftKeyboardStateChangedListener>();
		// Example: screen height 1920 and a visible frame with top 72 and bottom 1000 give 1920 -
		// 1000 + 72 = 992, above 1920 / 3 = 640, so the keyboard counts as shown; with bottom 1920
		// the result is 72 and it counts as hidden.
		mLayoutChangeListener = new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
				int screenHeight = DensityUtils.getScreenHeight();
				int softHeight = screenHeight - r.bottom + r.top;
				boolean isShown = softHeight > (DensityUtils.getScreenHeight() / 3);
				// Global layout fires for many unrelated passes, so only a flip of the stored
				// state is dispatched.
				if ((mIsSoftKeyboardShowing && !isShown)
						|| (!mIsSoftKeyboardShowing && isShown)) {
					mIsSoftKeyboardShowing = isShown;
					for (int i = 0; i < mKeyboardStateListeners.size(); ++i) {
						mKeyboardStateListeners.get(i)
								.OnSoftKeyboardStateChanged(
										mIsSoftKeyboardShowing, softHeight);
					}
				}
			}
		};
		// Observing the decor view catches resizes of the whole window; onDestroy removes it so
		// the listener does not outlive the activity.
		getWindow().getDecorView().getViewTreeObserver()
				.addOnGlobalLayoutListener(mLayoutChangeListener);

		mOnSoftKeyboardStateChangedListener = new OnSoftKeyboardStateChangedListener() {

			@Override
			public void OnSoftKeyboardStateChanged(boolean isShown,
					int softHeight) {
				if (isShown) {
					startUpAnimator();
				} else {
					startDownAnimator();
				}
			}
		};

		// Registered before initviews, but mLogoY is set only after the logo's first layout.
		addSoftKeyboardChangedListener(mOnSoftKeyboardStateChangedListener);
		initviews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Begin and end in onPause use the same page id so the tracked visit is paired.
		StatService.trackBeginPage(this, "login_page_id");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.trackEndPage(this, "login_page_id");
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		// The listener-removal method exists from API 16; older versions call the earlier method
		// name for the same effect.
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			getWindow()
					.getDecorView()
					.getViewTreeObserver()
					.removeOnGlobalLayoutListener(mLayoutChangeListener);
		} else {
			getWindow().getDecorView().getViewTreeObserver()
					.removeGlobalOnLayoutListener(mLayoutChangeListener);
		}
		removeSoftKeyboardChangedListener(mOnSoftKeyboardStateChangedListener);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click, even one that matches no case; if it was showing,
		// the next layout pass reports it hidden and the form slides back down.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mLoginRootView.getWindowToken(), 0);
		switch (v.getId()) {

		case R.id.btnLogin:
			login();
			break;

		case R.id.textRegister:
			RegisterAccountPhoneActivity.start(this);
			break;

		case R.id.textForgetPsd:
			// Passing false means a successful reset there only finishes that screen instead of
			// restarting login.
			PasswordModifyActivity.start(this, "忘记密码", false);
			break;

		default:
			break;
		}
	}

	// 登录按钮点击事件拆出进行调用
	private void login() {
		// 获取手机号码
		mPhoneNumber = mTextPhoneNumber.getText().toString();
		// The phone is checked before the password is read; the first failed check shows a toast
		// and stops, so nothing is sent.
		if (!IncomeFormatter.isPhoneNumber(mPhoneNumber)) {
			ToastUtils.showToast("请输入符合规范的手机号");
			return;
		}

		// 获取密码
		mPassword = mTextPassword.getText().toString();
		if (!IncomeFormatter.isValidPassword(mPassword)) {
			ToastUtils.showToast("密码由6-16位的数字或字母组成");
			return;
		}
		sendLoginDataMessage();
	}

	/**
	 * 初始化view
	 */
	private void initviews() {
		mLoginRootView = findViewById(R.id.loginRootView);
		mLoginLogo = (ImageView) findViewById(R.id.loginLogo);
		mTextForgetPsd = (TextView) findViewById(R.id.textForgetPsd);
		mTextRegister = (TextView) findViewById(R.id.textRegister);
		mBtnLogin = (Button) findViewById(R.id.btnLogin);
		mTextPhoneNumber = (EditText) findViewById(R.id.textPhoneNumber);
		// The hint is cleared while the field has focus and restored when it loses focus; the
		// password field does the same.
		mTextPhoneNumber.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mTextPhoneNumber.setHint("");
				}else {
					mTextPhoneNumber.setHint("请输入手机号");
				}
			}
		});
		mTextPassword = (EditText) findViewById(R.id.textPassword);
		mTextPassword.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mTextPassword.setHint("");
				}else {
					mTextPassword.setHint("请输入密码");
				}
			}
		});
		mTextPasswordSwitch = (CheckBox) findViewById(R.id.textPasswordSwitch);

		mTextPasswordSwitch.setOnCheckedChangeListener(this);
		mTextForgetPsd.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);

		// The TextWatcher methods below are empty, so these registrations have no effect on either
		// field.
		mTextPhoneNumber.addTextChangedListener(this);
		mTextPassword.addTextChangedListener(this);

		mTextRegister.setOnClickListener(this);

		// This runs on every layout pass of the logo, not only the first, so mLogoY follows later
		// size or position changes.
		mLoginLogo.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						mLogoY = mLoginLogo.getY() + mLoginLogo.getHeight();
					}
				});
		// The long-press toggle exists only when com.config.AppConfig.isRelease is true. The flag
		// it flips is stored in com.cydatia.app.utils.AppConfig, and resetEnv applies it.
		if(AppConfig.isRelease){
			// 长按 logo 切换运行环境
			mLoginLogo.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					com.cydatia.app.utils.AppConfig.setTestEnv(!com.cydatia.app.utils.AppConfig.isTestEnv());
					MyApplication.getMyApplication().resetEnv();
					// Returning true consumes the long press so no click follows it.
					return true;
				}
			});
		}
	}

	/**
	 * Each call builds a new animator that starts from 0 whatever the current translation is;
	 * duration 2000 ms with a DecelerateInterpolator factor of 10 puts most of the movement near
	 * the start.
	 */
	private void startUpAnimator() {
		ObjectAnimator moveUp = ObjectAnimator.ofFloat(mLoginRootView,
				"translationY", new float[] { 0, -mLogoY });
		moveUp.setDuration(2000);
		moveUp.setInterpolator(new DecelerateInterpolator(10));
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(moveUp);
		animatorSet.start();
	}

	/**
	 * Mirror of startUpAnimator, running from -mLogoY back to 0.
	 */
	private void startDownAnimator() {
		ObjectAnimator moveDown = ObjectAnimator.ofFloat(mLoginRootView,
				"translationY", new float[] { -mLogoY, 0 });
		moveDown.setDuration(2000);
		moveDown.setInterpolator(new DecelerateInterpolator(10));
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(moveDown);
		animatorSet.start();
	}

	/**
	 * The phone number goes as entered and only the password passes through
	 * PasswordEncoder.encode; the reply returns through onMessage.
	 */
	private void sendLoginDataMessage() {
		LoginRequest loginRequest = new LoginRequest();
		loginRequest.addUrlParam("phoneNumber", mPhoneNumber);
		loginRequest.addUrlParam("password", PasswordEncoder.encode(mPassword));
		sendMessage(loginRequest);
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
		// A failed result shows the server's message and returns before any command is looked at.
		if (result.isFailed()) {
			ToastUtils.showToast(result.getMessage());
			return;
		}
		switch (result.getRequest().getCmd()) {
		// Results with command 10001 are cast to DataResult and their data to LoginData.
		case 10001:

			mLoginData = (LoginData) ((DataResult) result).getData();
			if (mLoginData != null) {

				// Both userToken and aliId must be non-empty; otherwise only the generic error
				// toast is shown and the screen stays.
				if (!TextUtils.isEmpty(mLoginData.userToken)
						&& !TextUtils.isEmpty(mLoginData.aliId)) {

					// isSetIcon picks between entering the app and completing basic info; only the
					// first branch saves token and id and marks the info complete.
					if (mLoginData.isSetIcon) {

						// 保存账户
						com.cydatia.app.utils.AppConfig
								.setUserToken(mLoginData.userToken);
						com.cydatia.app.utils.AppConfig.setAliId(mLoginData.aliId);
						com.cydatia.app.utils.AppConfig.setInfoComplete(true);
						if(AppConfig.isRelease){
							ToastUtils.showToast("登录成功");
						}
						// Forwarding this activity's intent carries the extras passed through the
						// Intent-based start methods to MainActivity.
						if(getIntent() != null){
							MainActivity.startWithIntent(this, getIntent());
						} else {
							MainActivity.start(this);
						}
						// MainActivity is started before this screen finishes, then
						// ActivityExitUtils is asked to finish the activities it keeps.
						finish();
						ActivityExitUtils.finishAllActivities();
					} else {
						// Credentials are handed over rather than saved here, and this screen
						// stays open underneath.
						BasicInfoNewActivity.start(this, mLoginData.aliId,
								mLoginData.userToken);
					}

				} else {
					ToastUtils.showToast(getResources().getString(
							R.string.unkown_net_error_msg));
				}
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
			// Changing the input type can move the caret, so afterwards it is placed at
			// text.length(), after the last character.
			mTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

		} else {
			mTextPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
		}

		CharSequence text = mTextPassword.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
