/*
 * Signs the current user in to the Alibaba IM service and signs them out again. login sets up the
 * IM config, builds a kit for the stored Ali ID, and stores that kit in the application object
 * only after the service reports success. logoutWithDialog reads that stored kit back, then clears
 * the saved token and password, drops the kit and opens the login screen.
 */
package com.cydatia.app.utils;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.YWLoginState;
import com.base.common.util.ToastUtils;
import com.config.BuildFlags;
import com.cydatia.app.MyApplication;
import com.cydatia.app.module.login.activity.LoginActivity;
import com.cydatia.app.module.talk.aliim.AliIMConfig;
import com.cydatia.app.view.LoadingDialog;

public class IMManager
{
	public static void login(final OnIMLoginSuccessListener listener)
	{
		String userId = AppConfig.getAliId();

		// Runs on every login call, before the kit is created and the login request is sent.
		AliIMConfig.init();

		final YWIMKit imKit = com.alibaba.mobileim.d.b(userId, "YOUR_APP_KEY");

		// 用户ID同时作为账号和密码登录
		imKit.getLoginService().login(com.alibaba.mobileim.j.a(userId, userId), new IWxCallback() {

			@Override
			public void onError(int code, String message)
			{
				if (listener != null)
				{
					listener.onFail();
				}
			}

			@Override
			public void onProgress(int progress)
			{
			}

			@Override
			public void onSuccess(Object... results)
			{
				// The kit is stored only on success, so after a failed login the application keeps
				// whatever kit it held before.
				MyApplication.getMyApplication().setIMKit(imKit);

				if (listener != null)
				{
					listener.onSuccess();
				}
			}

		});
	}

	public interface OnIMLoginSuccessListener
	{
		void onSuccess();

		void onFail();
	}

	public static void logout(Activity activity)
	{
		logoutWithDialog(activity, null);
	}

	public static void logoutWithDialog(final Activity activity, final LoadingDialog dialog)
	{
		final YWIMKit imKit = MyApplication.getMyApplication().getIMKit();

		// With no stored kit, or a state equal to YWLoginState.idle, the service logout is skipped
		// and local credentials are cleared straight away.
		if (imKit == null || imKit.getIMCore().d() == YWLoginState.idle)
		{
			AppConfig.setUserToken("");
			AppConfig.setPassword("");
			MyApplication.getMyApplication().clearIMKit();
			LoginActivity.start(activity, new Intent());
			return;
		}

		imKit.getLoginService().logout(new IWxCallback() {

			@Override
			public void onSuccess(Object... results)
			{
				if (dialog != null)
				{
					// Dismissal goes through runOnUiThread because dialogs must be touched on the
					// UI thread.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run()
						{
							dialog.dismiss();
						}
					});
				}

				if (BuildFlags.DEBUG)
				{
					ToastUtils.showToast("登出成功");
				}
				AppConfig.setUserToken("");
				AppConfig.setPassword("");
				MyApplication.getMyApplication().clearIMKit();
				LoginActivity.start(activity, new Intent());
			}

			@Override
			public void onProgress(int progress)
			{
			}

			@Override
			public void onError(int code, String message)
			{
				if (dialog != null)
				{
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run()
						{
							dialog.dismiss();
						}
					});
				}

				// On failure the token, password and kit stay in place and no login screen opens.
				if (BuildFlags.DEBUG)
				{
					ToastUtils.showToast("登出失败");
				}

			}
		});
	}

}
