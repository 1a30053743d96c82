/*
 * Hosts an editing screen for a MateInfo: a launcher puts the object into the intent, onCreate
 * reads it back and hands it to a MateAccountEditView along with this activity. The title bar's
 * save button starts disabled and only the public setRightButtonEnable turns it on. The back key
 * and the left button both go through onBackPressed, which asks before dropping edits that
 * checkModify reports. Saving wraps the view's data in a SaveUserInfo sent as JSON, and onMessage
 * closes the screen with RESULT_OK once a successful reply carries data.
 */
package com.cydatia.app.module.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import base.BaseCommonActivity;

import com.alibaba.fastjson.JSON;
import com.norreza.message.DataResult;
import com.norreza.message.BaseResult;
import com.base.BaseData;
import com.base.common.util.ToastUtils;
import com.base.common.module.mine.data.MateInfo;
import com.base.common.module.mine.data.SaveUserInfo;
import com.base.common.module.mine.message.SaveAccountInfoMessage;
import com.base.common.view.sweetAlert.SweetAlertDialog;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.view.MateAccountEditView;
import com.cydatia.app.view.TitleBar;
import com.tencent.stat.StatService;

public class MateAccountEditActivity extends BaseCommonActivity implements TitleBar.OnTitleBarClickListener {
	
	/**
	 * Intent extra key shared by the launchers and onCreate; the value is read back with
	 * getSerializableExtra and cast, so whatever is stored under it must be a Serializable
	 * MateInfo.
	 */
	public static final String MATE_INFO_KEY = "mMateInfo";
	
	private TitleBar mTitleBar;

	private MateAccountEditView mAccountEditMateView;
	
	private MateInfo mMateInfo;
	
	/**
	 * Puts no extra, so mMateInfo stays null in onCreate and the view is given null data; because
	 * plain startActivity is used, the caller never receives the save result.
	 */
	public static void start(Context context){
    	Intent starter = new Intent(context, MateAccountEditActivity.class);
        context.startActivity(starter);
    }
	
	/**
	 * Uses request code 0, so the caller's onActivityResult sees 0; RESULT_OK arrives only after a
	 * successful save, and any other exit leaves the default RESULT_CANCELED.
	 */
	public static void startForResult(Activity context, MateInfo info){
    	Intent starter = new Intent(context, MateAccountEditActivity.class);
    	starter.putExtra(MATE_INFO_KEY, info);
    	context.startActivityForResult(starter, 0);
    }
	
	public static void startForResult(Activity context, MateInfo info, int requestCode){
    	Intent starter = new Intent(context, MateAccountEditActivity.class);
    	starter.putExtra(MATE_INFO_KEY, info);
    	context.startActivityForResult(starter, requestCode);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getIntent() != null) {
			mMateInfo = (MateInfo) getIntent().getSerializableExtra(MATE_INFO_KEY);
		}
		
		// The layout must be set before initView, because its findViewById lookups depend on it.
		setContentView(R.layout.activity_mate_account_edit);
		
		initView();
	}

	@Override
	public void onResume(){
		super.onResume();
		// Paired with trackEndPage in onPause under the same page id, so the time spent on this
		// screen is measured per visible period.
		StatService.trackBeginPage(this, "mate_info_page_id");
	}
	
	@Override
	public void onPause(){
		super.onPause();
		StatService.trackEndPage(this, "mate_info_page_id");
	}
	
	private void initView(){
		mTitleBar = (TitleBar)findViewById(R.id.titleBar); 
		mTitleBar.setTitleText("择偶条件");
		mTitleBar.setRightBtnVisible(View.VISIBLE);
		mTitleBar.setRightBtnText("保存");
		// Save is disabled until setRightButtonEnable(true) is called, so an untouched form cannot
		// be submitted.
		mTitleBar.setRightBtnEnabled(false);
		mTitleBar.setOnTitleBarClickListener(this);
		
		mAccountEditMateView = (MateAccountEditView) findViewById(R.id.accountEditMateView);
		// The view gets this activity and the data before recordData runs; onBackPressed later
		// asks the same view through checkModify.
		mAccountEditMateView.attachActivity(this);
		mAccountEditMateView.attatchData(mMateInfo);
		mAccountEditMateView.recordData();
	}

	public void setRightButtonEnable(boolean enable) {
		mTitleBar.setRightBtnEnabled(enable);
	}
	
	@Override
	public void onLeftBtnClick() {
		onBackPressed();
	}

	/**
	 * Handles both the system back key and the title bar's left button: when checkModify is true a
	 * confirm dialog is shown, otherwise the screen closes with no result set, so the caller sees
	 * RESULT_CANCELED.
	 */
	@Override
	public void onBackPressed() {
		if (mAccountEditMateView.checkModify()) {
			showExitDialog();
		} else {
			finish();
		}
	}

	private void showExitDialog() {
		SweetAlertDialog pDialog = new SweetAlertDialog(MateAccountEditActivity.this);
		pDialog.setContentText("您编辑的内容尚未保存，是否放弃编辑？");
		pDialog.setCancelBold(true);
		pDialog.setConfirmButtonText("确定");
		pDialog.setCancelButtonText("取消");
		// Confirm logs an exit event and finishes without setting a result; cancel logs a continue
		// event and only dismisses, so the edits stay on screen.
		pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				StatService.trackCustomEvent(MateAccountEditActivity.this, "mate_info_edit_dialog_exit_click","mate_info_edit_dialog_exit_click");
				sDialog.dismiss();
				finish();
			}
		}).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				StatService.trackCustomEvent(MateAccountEditActivity.this, "mate_info_edit_dialog_continue_click","mate_info_edit_dialog_continue_click");
				sDialog.dismiss();
			}
		}).show();
	}

	@Override
	public void onRightBtnClick() {
		StatService.trackCustomEvent(MateAccountEditActivity.this, "mate_info_save_click", "mate_info_save_click");
		// When getData returns null, sendSaveUserInfoDataMessage sends nothing and the screen
		// stays open.
		sendSaveUserInfoDataMessage(mAccountEditMateView.getData());
	}
	
	private void sendSaveUserInfoDataMessage(MateInfo info){
		if (info != null) {
			// Only the mate part of SaveUserInfo is filled; fastjson serializes the whole object
			// into the single userInfo body parameter.
			SaveUserInfo saveUserInfo = new SaveUserInfo();
			saveUserInfo.setMateInfo(info);
			
			SaveAccountInfoMessage message = new SaveAccountInfoMessage();
			message.addBodyParam("userInfo", JSON.toJSONString(saveUserInfo));
			this.sendMessage(message);
		}
	}
	
	@Override
	public void onMessage(BaseResult result) {
		super.onMessage(result);
		// A failed result shows its own message as a toast and leaves the screen and its edits in
		// place; only successful results are dispatched by command.
		if (result.isFailed()) {
			ToastUtils.showMessage(result.getMessage());
		} else {
			switch (result.getRequest().getCmd()) {
				// save user info
				case 11002:{
					DataResult<BaseData> dataResult = (DataResult<BaseData>) result;
					BaseData data = dataResult.getData();
					// A non-null payload sets the application's mate-info-changed flag, returns
					// RESULT_OK with an empty intent and closes; a null payload shows the generic
					// network error toast and keeps the screen open.
					if (data != null) {
						MyApplication.getMyApplication().setMineMateInfoChangedStatus(true);
						setResult(RESULT_OK, new Intent());
						finish();
					}else{
						ToastUtils.showMessage(getResources().getString(R.string.unkown_net_error_msg));	
					}
				}
					break;
		
				default:
					break;
			}
		}
	}

}
