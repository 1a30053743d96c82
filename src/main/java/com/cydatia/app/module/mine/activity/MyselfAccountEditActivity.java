/*
 * Hosts an editing screen for the user's own MyselfInfo. It follows the same path as the mate
 * editor: the info arrives as an intent extra, goes to a MyselfAccountEditView, and the disabled
 * save button is enabled only through setRightButtonEnable. Leaving with pending edits asks for
 * confirmation first. A save sends the data wrapped in SaveUserInfo as JSON. A successful reply
 * with data sets the application's myself-info-changed flag, marks any init client data as
 * submitted, and returns RESULT_OK.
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
import com.base.common.module.mine.data.MyselfInfo;
import com.base.common.module.global.data.UserInitClientData;
import com.base.common.module.mine.data.SaveUserInfo;
import com.base.common.module.mine.message.SaveAccountInfoMessage;
import com.base.common.view.sweetAlert.SweetAlertDialog;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.view.MyselfAccountEditView;
import com.cydatia.app.view.TitleBar;
import com.tencent.stat.StatService;

public class MyselfAccountEditActivity extends BaseCommonActivity implements TitleBar.OnTitleBarClickListener {
	
	/**
	 * Extra key used by both launchers and read in onCreate with getSerializableExtra, so the
	 * stored value must be a Serializable MyselfInfo.
	 */
	public static final String MYSELF_INFO_KEY = "mMyselfInfo";
	
	private TitleBar mTitleBar;

	private MyselfAccountEditView mAccountEditMyselfView;
	
	private MyselfInfo mMyselfInfo;
	
	/**
	 * Starts with no extra, so onCreate leaves mMyselfInfo null and the view is given null;
	 * startActivity returns no result to the caller.
	 */
	public static void start(Context context){
    	Intent starter = new Intent(context, MyselfAccountEditActivity.class);
        context.startActivity(starter);
    }
	
	/**
	 * Fixed request code 0; the caller gets RESULT_OK only after a successful save, and
	 * RESULT_CANCELED on any other exit.
	 */
	public static void startForResult(Activity context, MyselfInfo info){
    	Intent starter = new Intent(context, MyselfAccountEditActivity.class);
    	starter.putExtra(MYSELF_INFO_KEY, info);
    	context.startActivityForResult(starter, 0);
    }
	
	public static void startForResult(Activity context, MyselfInfo info, int requestCode){
    	Intent starter = new Intent(context, MyselfAccountEditActivity.class);
    	starter.putExtra(MYSELF_INFO_KEY, info);
    	context.startActivityForResult(starter, requestCode);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without the extra, getSerializableExtra gives null and the field stays null.
		if (getIntent() != null) {
			mMyselfInfo = (MyselfInfo) getIntent().getSerializableExtra(MYSELF_INFO_KEY);
		}
		
		// Must precede initView, whose findViewById calls rely on this layout.
		setContentView(R.layout.activity_myself_account_edit);
		
		initView();
	}

	@Override
	public void onResume(){
		super.onResume();
		// Starts the page timer that trackEndPage in onPause stops under the same id.
		StatService.trackBeginPage(this, "myself_info_page_id");
	}
	
	@Override
	public void onPause(){
		super.onPause();
		StatService.trackEndPage(this, "myself_info_page_id");
	}
	
	private void initView(){
		mTitleBar = (TitleBar)findViewById(R.id.titleBar); 
		mTitleBar.setTitleText("本人条件");
		mTitleBar.setRightBtnVisible(View.VISIBLE);
		mTitleBar.setRightBtnText("保存");
		// Save starts disabled; only setRightButtonEnable(true) can turn it on.
		mTitleBar.setRightBtnEnabled(false);
		mTitleBar.setOnTitleBarClickListener(this);
		
		mAccountEditMyselfView = (MyselfAccountEditView) findViewById(R.id.accountEditMyselfView);
		// Setup order is activity, then data, then recordData, then donotShowInfo as the last
		// step; the mate screen makes no donotShowInfo call.
		mAccountEditMyselfView.attachActivity(this);
		mAccountEditMyselfView.attachData(mMyselfInfo);
		mAccountEditMyselfView.recordData();
		mAccountEditMyselfView.donotShowInfo();
	}
	
	public void setRightButtonEnable(boolean enable){
		mTitleBar.setRightBtnEnabled(enable);
	}
	
	@Override
	public void onLeftBtnClick() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		if (mAccountEditMyselfView.checkModify()) {
			showExitDialog();
		} else {
			finish();
		}
	}

	private void showExitDialog() {
		SweetAlertDialog pDialog = new SweetAlertDialog(MyselfAccountEditActivity.this);
		pDialog.setContentText("您编辑的内容尚未保存，是否放弃编辑？");
		pDialog.setCancelBold(true);
		pDialog.setConfirmButtonText("确定");
		pDialog.setCancelButtonText("取消");
		// Confirming logs an exit event and closes without a result; cancelling logs a continue
		// event and only dismisses, keeping the edits.
		pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				StatService.trackCustomEvent(MyselfAccountEditActivity.this, "myself_info_edit_dialog_exit_click","myself_info_edit_dialog_exit_click");
				sDialog.dismiss();
				finish();
			}
		}).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				StatService.trackCustomEvent(MyselfAccountEditActivity.this, "myself_info_edit_dialog_continue_click","myself_info_edit_dialog_continue_click");
				sDialog.dismiss();
			}
		}).show();
	}

	@Override
	public void onRightBtnClick() {
		StatService.trackCustomEvent(MyselfAccountEditActivity.this, "myself_info_save_click", "myself_info_save_click");
		// A null from getData makes the send step do nothing.
		sendSaveUserInfoDataMessage(mAccountEditMyselfView.getData());
	}

	private void sendSaveUserInfoDataMessage(MyselfInfo info){
		
		if (info != null) {
			// Only the myself part of SaveUserInfo is set, and fastjson turns the whole object
			// into the userInfo body parameter.
			SaveUserInfo saveUserInfo = new SaveUserInfo();
			saveUserInfo.setMyselfInfo(info);
			
			SaveAccountInfoMessage message = new SaveAccountInfoMessage();
			message.addBodyParam("userInfo", JSON.toJSONString(saveUserInfo));
			this.sendMessage(message);
		}
	}
	
	@Override
	public void onMessage(BaseResult result) {
		
		super.onMessage(result);
		
		// On failure the reply's message is shown as a toast and the screen stays open with its
		// edits.
		if (result.isFailed()) {
			ToastUtils.showMessage(result.getMessage());
		} else {
			switch (result.getRequest().getCmd()) {
				// save user info
				case 11002:{
					DataResult<BaseData> dataResult = (DataResult<BaseData>) result;
					BaseData data = dataResult.getData();
					// When data is null the generic network error toast is shown and nothing is
					// returned to the caller.
					if (data!=null) {
						MyApplication.getMyApplication().setMineMyselfInfoChanged(true);
						// Unlike the mate screen, a successful save here also marks the init
						// client data as submitted, when the init has given any.
						UserInitClientData clientData = MyApplication.getMyApplication().getUserInitClientData();
						if (clientData != null) {
							clientData.setSubmit(true);
						}
						// The empty intent carries no data back; the caller only learns that the
						// save succeeded.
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
