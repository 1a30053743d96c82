/*
 * Chat settings screen for one IM contact, identified by the AppKey and UserId extras built by
 * getContactSettingActivityIntent. In onCreate it looks up the contact, conversation and current
 * message-reminder flag from the IM kit, and only then sets the layout and wires the views. The
 * reminder switch, the blacklist action and the message-clear action are sent to the IM contact
 * manager or conversation. The callbacks re-read state and refresh the UI, with the reminder icon
 * update posted to the main-thread handler. A report is sent as a ReportRequest, and any
 * non-failed result arriving in onMessage is shown as a report success.
 */
package com.cydatia.app.module.talk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseCommonActivity;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.c;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.utility.k;
import com.norreza.message.BaseResult;
import com.base.common.util.ToastUtils;
import com.base.common.module.report.ReportRequest;
import com.base.common.view.sweetAlert.SweetAlertDialog;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.view.ReportDialog;
import com.cydatia.app.view.TitleBar;
import com.tencent.stat.StatService;

public class ContactSettingActivity extends BaseCommonActivity {

	private String appKey;
	private String userId;
	private c contactManager;
	private IYWConversationService conversationService;
	private IYWContact contact;
	private com.alibaba.mobileim.conversation.a_2 conversation;
	private ImageView msgRemindSwitch;
	private RelativeLayout clearMsgRecordLayout;
	// 值为 1 时表示已关闭消息提醒
	private int msgRecFlag = 2;
	private Handler uiHandler;
	private TitleBar mTitleBar;
	private ReportDialog mReportDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// The extra keys must match those written by getContactSettingActivityIntent.
			appKey = intent.getStringExtra("AppKey");
			userId = intent.getStringExtra("UserId");
		}
		// Main-looper handler that MsgRecTypeCallback uses to change the switch icon on the UI
		// thread.
		uiHandler = new Handler(Looper.getMainLooper());
		YWIMKit imKit = MyApplication.getMyApplication().getIMKit();
		// The layout and all view wiring happen only when an IM kit exists; otherwise the screen
		// gets no content view.
		if (imKit != null) {
			contactManager = (c) imKit.getContactService();
			contact = contactManager.d(userId, appKey);
			conversationService = imKit.getConversationService();
			conversation = conversationService
					.getConversationByUserId(userId);
			if (contactManager != null) {
				msgRecFlag = contactManager.e(userId, appKey);
			}
			setContentView(R.layout.demo_activity_contact_setting);
			initViews();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.trackBeginPage(this, "conversation_setting_page_id");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.trackEndPage(this, "conversation_setting_page_id");
	}

	/**
	 * 获取启动该Activity的Intent
	 */
	public static Intent getContactSettingActivityIntent(
			Context packageContext, String appkey, String userId) {
		Intent intent = new Intent(packageContext,
				ContactSettingActivity.class);
		intent.putExtra("AppKey", appkey);
		intent.putExtra("UserId", userId);
		return intent;
	}

	private void initViews() {
		mTitleBar = (TitleBar) findViewById(R.id.title_self_state);
		mTitleBar.setTitleText("聊天设置");
		mTitleBar.setLeftBtnVisible(View.VISIBLE);
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
			@Override
			public void onLeftBtnClick() {
				ContactSettingActivity.this.finish();
			}

			@Override
			public void onRightBtnClick() {
			}

		});

		msgRemindSwitch = (ImageView) findViewById(R.id.receive_msg_remind_switch);
		clearMsgRecordLayout = (RelativeLayout) findViewById(R.id.clear_msg_record);

		// Any flag other than 1 shows the switch as on.
		if (msgRecFlag != 1) {
			msgRemindSwitch.setImageResource(R.drawable.on_switch);
		} else {
			msgRemindSwitch.setImageResource(R.drawable.off_switch);
		}

		msgRemindSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setMsgRecType();
			}
		});
		clearMsgRecordLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearMsgRecord();
			}
		});

		setBlack();
		
		findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showReportDialog();
			}
		});
	}

	private void setBlack() {
		TextView textView = (TextView) findViewById(R.id.black_list_action);
		// isBlack is captured when the listener is bound. BlackListCallback calls setBlack again
		// after a change, which refreshes the label and replaces the listener so the next tap does
		// the opposite action.
		final boolean isBlack = contactManager.a(userId, appKey);
		textView.setText(isBlack ? "移除黑名单" : "加入黑名单");

		findViewById(R.id.add_black_list).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isBlack) {
							contactManager.b(userId, appKey,
									new BlackListCallback("已从黑名单移除"));
						} else {
							contactManager.a(userId, appKey,
									new BlackListCallback("已添加到黑名单"));
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		// Just finishes the screen, so no result is passed back to the caller.
		finish();
	}

	/**
	 * Sends 1, which turns reminders off, when reminders are currently on, and 2 otherwise.
	 * Nothing happens if the contact lookup in onCreate returned null. The switch icon only
	 * changes once MsgRecTypeCallback succeeds.
	 */
	private void setMsgRecType() {
		if (contact != null) {
			if (msgRecFlag != 1) {
				contactManager.a(contact,
						1, 10,
						new MsgRecTypeCallback());
			} else {
				contactManager.a(contact,
						2, 10,
						new MsgRecTypeCallback());
			}
		}
	}

	protected void clearMsgRecord() {
		new SweetAlertDialog(this)
				.setContentText("清空的消息再次漫游时不会出现。你确定要清空聊天消息吗？")
				.setConfirmButtonText("确定").setCancelButtonText("取消").setConfirmBold(true)
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						// Deletes every message of this conversation only after the user confirms.
						// The confirmation text warns that cleared messages will not come back
						// when history is roamed again.
						conversation.h().deleteAllMessage();
						k.a("记录已清空", ContactSettingActivity.this);
                        sDialog.dismiss();
					}
				}).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
					}
				}).show();

	}

	/**
	 * On success, it reads the reminder flag back from the contact manager instead of assuming the
	 * requested value, then redraws the switch on the main thread. On error, it shows the code and
	 * message.
	 */
	class MsgRecTypeCallback implements IWxCallback {

		@Override
		public void onSuccess(final Object... arg0) {
			if (contact != null) {
				msgRecFlag = contactManager.a(contact);
			} else {
				msgRecFlag = contactManager.e(userId, appKey);
			}
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (msgRecFlag != 1) {
						msgRemindSwitch.setImageResource(R.drawable.on_switch);
					} else {
						msgRemindSwitch.setImageResource(R.drawable.off_switch);
					}
				}
			});

		}

		@Override
		public void onProgress(int arg0) {
		}

		@Override
		public void onError(int code, String msg) {
			k.a("onError: code: " + code + "info:" + msg,
					ContactSettingActivity.this);
		}
	}

	/**
	 * On success it re-runs setBlack to refresh the label and bind the opposite action, then shows
	 * the given message; a failure shows the network error message.
	 */
	class BlackListCallback implements IWxCallback {
		/**
		 * Toast text shown after a successful blacklist change, chosen by setBlack to match the
		 * action taken.
		 */
		private String message;

		public BlackListCallback(String message) {
			this.message = message;
		}

		@Override
		public void onSuccess(final Object... arg0) {
			setBlack();
			ToastUtils.showToast(message);
		}

		@Override
		public void onProgress(int arg0) {
		}

		@Override
		public void onError(int code, String msg) {
			ToastUtils.showToast(getString(R.string.unkown_net_error_msg));
		}
	}

	private void showReportDialog() {
		mReportDialog = new ReportDialog(this, 1);
		mReportDialog.show();
	}

	/**
	 * Reports the contact by IM user id; reportedUserId is always sent as "-1". The result of
	 * sendMessage is handled in onMessage.
	 */
	public void sendReportMessage(String typeId, String typeDes, String content) {
		ReportRequest params = new ReportRequest();
		params.addBodyParam("type", typeId);
		params.addBodyParam("content", content);
		params.addBodyParam("reportedUserId", -1 + "");
		params.addBodyParam("reportedAliId", userId);
		params.addBodyParam("typeDes", typeDes);
		sendMessage(params);
	}

	@Override
	public void onMessage(BaseResult baseResult) {
		super.onMessage(baseResult);
		// A failed result shows the server message and leaves the report dialog open. Any other
		// result closes the dialog if it is showing and confirms the report.
		if (baseResult.isFailed()) {
			ToastUtils.showToast(baseResult.getMessage());
		} else {
			if (mReportDialog != null && mReportDialog.isShowing()) {
				mReportDialog.dismiss();
			}
			ToastUtils.showToast("举报已经成功，我们会在24小时内处理");
		}
	}
}
