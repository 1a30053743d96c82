/*
 * Runs a recommendation screen that fetches the viewer's recommended people, then shows either a
 * list with a header for fetching again or a panel for fetching a first batch. Item taps and chat
 * taps are allowed only when the viewer holds every verification the listed person holds;
 * otherwise an auth or promotion dialog is shown instead. Control goes from initData or a click
 * through startLoad and sendRecomendDataMessage to onMessage, which calls updateView and picks the
 * panel to show. mRecomendData, mListData and several flags link a reply to later clicks. initView
 * has to run before initData or any click, because findViews assigns the views and the loading
 * dialog that startLoad and onMessage use.
 */
package com.cydatia.app.module.recomend.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseCommonFragment;

import com.norreza.response.DataResponse;
import com.norreza.response.Response;
import com.base.common.util.PromotionUtil;
import com.base.common.util.ToastUtil;
import com.base.common.module.pay.data.ProductDetailData;
import com.base.common.module.recomend.data.RecomendData;
import com.base.common.module.recomend.data.ResourceInfo;
import com.base.common.module.recomend.request.RecomendDataRequest;
import com.base.common.view.countdown.CountdownView;
import com.base.common.view.sweetAlert.SweetAlertDialog;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.module.mine.activity.RealAuthActivity;
import com.cydatia.app.module.mine.activity.SchoolAuthActivity;
import com.cydatia.app.module.mine.activity.WorkAuthActivity;
import com.cydatia.app.module.recomend.activity.AccountDetailActivity;
import com.cydatia.app.module.recomend.adapter.RecomendAdapter;
import com.cydatia.app.utils.AppUtils;
import com.cydatia.app.view.AuthPromotionDialog;
import com.cydatia.app.view.LoadingDialog;
import com.cydatia.app.view.LoadingView;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

public class RecomendFragment extends BaseCommonFragment implements View.OnClickListener, AdapterView.OnItemClickListener, RecomendAdapter.OnItemTalkClickListener {
	/**
	 * Set to true by setAuthState when any of the viewer's three auth states is 1. While it is
	 * true, every onVisiable call fetches the data again. No line in this class sets it back to
	 * false.
	 */
	private boolean isInAuthing;

	/**
	 * These values tell the confirm and cancel buttons of showAuthDialog(String, ...) what to do:
	 * reload and overwrite, or open the real-name, work or school auth screen.
	 */
	public static final int OVERWRITE_DATA_TYPE = 1;
	public static final int REAL_NOAUTH_TYPE = 2;
	public static final int WORK_NOAUTH_TYPE = 3;
	public static final int SCHOOL_NOAUTH_TYPE = 4;

	/** 没到时间导致的接口错误，需要重新请求一次接口的 */
	private static final int NO_TIME = 20001;
	/**
	 * Allows at most one NO_TIME retry for each run of failures. It is set when the retry is sent
	 * and cleared by the next successful recommendation reply.
	 */
	private boolean isNoTimeRetried;

	private ViewGroup mContainer;
	private View mHeaderView;
	private ListView mPullToRefreshListView;
	/**
	 * The adapter is bound to this same list object. showListView empties and refills it in place
	 * so that a notify is enough to update the view. Positions in the list match ListView
	 * positions, and the footer row sits at index size().
	 */
	private List<ResourceInfo> mListData = new ArrayList<ResourceInfo>();
	private View mErrorView;
	private LoadingView mLoadingView;
	private Button mMainObtainButton;
	private Button mMainReobtainHeaderButton;
	private View mMainReobtainHeaderViewNoChance;
	private View mMainReobtainHeaderViewHaveChance;
	private View mMainObtainView;
	private TextView mMainReobtainHeaderText;
	private TextView mMainObtainText;
	private TextView mMainObtainNoneTextTip;

	private RecomendAdapter mRecomendAdapter;

	// 设置是否为手动查询
	private boolean isCurrentManual;

	private LoadingDialog mLoadingDialog;

	private CountdownView mMainReobtainHeaderCountdownView;

	private AuthPromotionDialog mAuthPromotionDialog;
	private RecomendData mRecomendData;
	/**
	 * Starts as true. checkAuthState clears it before requesting a promotion, and the promotion
	 * dialog's dismiss listener clears it too. onMessage uses it to decide whether an error still
	 * shows the plain real-name dialog, and passes its inverse as isDaily. No line here sets it
	 * back to true.
	 */
	private boolean isDailyOrNormalAuthCheck = true;

	public static RecomendFragment createInstance() {
		return new RecomendFragment();
	}

	@Override
	public View initView(LayoutInflater inflater) {
		// On a repeated initView call the existing container is returned, which keeps the views,
		// listeners and list state found the first time instead of inflating a second copy.
		if (mContainer != null) {
			return mContainer;
		}

		mContainer = (ViewGroup) inflater.inflate(R.layout.fragment_recomend, mViewRootGroup, false);
		findViews();
		return mContainer;
	}

	private void findViews() {
        // startLoad(true) and stopLoad dereference this dialog, so findViews must have run before
        // either of them.
        mLoadingDialog = new LoadingDialog(getActivity());
		mHeaderView = mContainer.findViewById(R.id.recomendHeaderLayout);
		mLoadingView = (LoadingView) mContainer.findViewById(R.id.rotateloading);
		mErrorView = mContainer.findViewById(R.id.errorView);
		mErrorView.setOnClickListener(this);
		mMainObtainNoneTextTip = (TextView) mContainer.findViewById(R.id.mainObtainNoneTextTip);
		mMainObtainNoneTextTip.setOnClickListener(this);
		mMainObtainView = mContainer.findViewById(R.id.mainObtainView);
		mMainObtainText = (TextView) mContainer.findViewById(R.id.mainObtainText);
		mMainObtainButton = (Button) mContainer.findViewById(R.id.mainObtainButton);
		mMainObtainButton.setOnClickListener(this);
		mMainReobtainHeaderViewHaveChance = mContainer.findViewById(R.id.mainReobtainHeaderViewHaveChance);
		mMainReobtainHeaderViewNoChance = mContainer.findViewById(R.id.mainReobtainHeaderViewNoChance);
		mMainReobtainHeaderText = (TextView) mContainer.findViewById(R.id.mainReobtainHeaderText);
		mMainReobtainHeaderButton = (Button) mContainer.findViewById(R.id.mainReobtainHeaderButton);
		mMainReobtainHeaderButton.setOnClickListener(this);

		mMainReobtainHeaderCountdownView = (CountdownView) mContainer.findViewById(R.id.mainReobtainHeaderCountdownView);
		// The countdown stays hidden until showListView finds no chances left and a positive
		// delay.
		mMainReobtainHeaderCountdownView.setVisibility(View.GONE);

		// When the countdown ends, the header is hidden and a non-manual fetch is sent, so a fresh
		// chance count can arrive without the user tapping anything.
		mMainReobtainHeaderCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
					@Override
					public void onEnd(CountdownView cv) {
						stopReobtainCountdown();
						sendRecomendDataMessage(false);
					}
				});

		mPullToRefreshListView = (ListView) mContainer.findViewById(R.id.mainListView);
		mPullToRefreshListView.setOnItemClickListener(this);
		mPullToRefreshListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The footer is an extra row after the data rows. Tapping it reaches onItemClick with
		// position equal to mListData.size().
		mPullToRefreshListView.addFooterView(View.inflate(getContext(),R.layout.recommand_list_footer,null));
	}

	/**
	 * time is in milliseconds. showListView passes the server's timeDelay times 1000, so 90
	 * becomes 90000.
	 */
	private void startReobtainCountdown(long time) {
		mMainReobtainHeaderCountdownView.setVisibility(View.VISIBLE);
		mMainReobtainHeaderCountdownView.start(time);
	}

	private void stopReobtainCountdown() {
		mMainReobtainHeaderCountdownView.setVisibility(View.GONE);
		mMainReobtainHeaderCountdownView.stop();
	}

	/**
	 * While an auth is pending, the data is fetched again each time the fragment becomes visible,
	 * so a finished auth updates the gate without a manual refresh.
	 */
	@Override
	protected void onVisiable() {
		super.onVisiable();
		if (isInAuthing) {
			sendRecomendDataMessage(false);
		}

		// An open promotion dialog gets its promotion requested again with the current user token.
		if (mAuthPromotionDialog != null && mAuthPromotionDialog.isShowing()) {
			PromotionUtil.requestPromotion(RecomendFragment.this, AppUtils.getUserToken());
		}
	}

	/**
	 * 未认证且有推广活动时请求推广信息
	 */
	private void getPromotion() {
		// onMessage calls this only when the viewer's real-name state is 0. The request is sent
		// only when both the application flag and the AppUtils check are true.
		boolean promotion = MyApplication.getMyApplication().isNotAuthAndHasPromotion();
		boolean showPromotion = AppUtils.shouldShowPromotion(getContext());
		if (promotion && showPromotion) {
			PromotionUtil.requestPromotion(RecomendFragment.this, AppUtils.getUserToken());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.trackBeginPage(getActivity(), "recomend_page_id");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.trackEndPage(getActivity(), "recomend_page_id");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the reobtain countdown and hides it when the fragment is destroyed.
		stopReobtainCountdown();

		if (mAuthPromotionDialog != null) {
			// A promotion dialog that was created is released here as well as in its own dismiss
			// listener.
			mAuthPromotionDialog.release();
		}
	}

	@Override
	public void initData() {
		// The inline spinner hides every content panel first. The reply then shows the list, the
		// obtain panel or the error view.
		startLoad(false);
		sendRecomendDataMessage(false);
	}

	/**
	 * true shows the modal loading dialog over the current content, for button taps. false shows
	 * the inline spinner and hides the error view, obtain panel, header and list, for the first
	 * load and the error retry.
	 */
	private void startLoad(boolean flag) {
		if (flag) {
			mLoadingDialog.startLoading();
		} else {
			mLoadingView.startWhiteLoading();
			mErrorView.setVisibility(View.GONE);
			mMainObtainView.setVisibility(View.GONE);
			mHeaderView.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.GONE);
		}

	}

	/**
	 * Both indicators are stopped because onMessage does not know which one was started.
	 */
	private void stopLoad() {
		mLoadingDialog.stopLoading();
		mLoadingView.stopLoading();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		StatService.trackCustomEvent(getContext(), "recomend_list_item_click", "recomend_list_item_click");

		// 点击列表尾部时没有对应的数据
		if (position >= mListData.size()) {
			return;
		}

		// The detail screen opens with the entry's id and aliId only when checkAuthState allows
		// it. A refusal has already shown a dialog or requested a promotion.
		if (checkAuthState(mRecomendData, position)) {
			AccountDetailActivity.start(getActivity(), mListData.get(position).id, mListData.get(position).aliId);
		}
	}

	@Override
	public void onItemTalkClick(int position) {
		// 进入聊天室
		StatService.trackCustomEvent(getContext(), "recomend_list_item_talk_button", "recomend_list_item_talk_button");

		if (checkAuthState(mRecomendData, position)) {
			// Chat opens only when the IM kit exists. A null kit does nothing, and a null intent
			// shows the generic network error toast.
			if (MyApplication.getMyApplication().getIMKit() != null) {
				Intent intent = MyApplication.getMyApplication().getIMKit().getChattingActivityIntent(mListData.get(position).aliId, "23760798");
				if (intent != null) {
					startActivity(intent);
				} else {
					ToastUtil.showToast(getResources().getString(R.string.unkown_net_error_msg));
				}
			}
		}
	}

	/**
	 * Checks real-name, then work, then school state. A value of 1 in any of them sets
	 * isInAuthing, and other values leave the flag unchanged.
	 */
	private void setAuthState(RecomendData recomendData) {
		if (recomendData.realAuthState == 1) {
			// 实名待认证
			isInAuthing = true;
		} else if (recomendData.workAuthState == 1) {
			// 工作待认证
			isInAuthing = true;
		} else if (recomendData.schoolAuthState == 1) {
			// 学校待认证
			isInAuthing = true;
		}
	}

	/**
	 * Null data returns true, so taps made before the first successful reply are not gated. A
	 * real-name state other than 3 always blocks: state 1 shows the in-progress dialog, and any
	 * other state either requests a promotion or shows the go-verify dialog. With real-name at 3,
	 * work and then school are compared. For example, an entry with work state 3 and a viewer with
	 * work state 0 gets the go-verify-work dialog and false.
	 */
	private boolean checkAuthState(RecomendData recomendData, int position) {
		if (recomendData != null) {
			if (recomendData.realAuthState != 3) {
				if (recomendData.realAuthState == 1) {
					showAuthDialog("您正在实名认证中，对方已经实名认证，不能查看对方信息或与对方聊天！", "取消", "查看", REAL_NOAUTH_TYPE);
				} else {
					isDailyOrNormalAuthCheck = false;
					boolean promotion = MyApplication.getMyApplication().isNotAuthAndHasPromotion();
					if (promotion) {
						PromotionUtil.requestPromotion(RecomendFragment.this, AppUtils.getUserToken());
					} else {
						showAuthDialog("您尚未实名认证，对方已经实名认证，你不能查看对方信息或与对方聊天", "取消", "去认证", REAL_NOAUTH_TYPE);
					}
				}

				return false;
			} else {

				if (recomendData.resourceList != null && recomendData.resourceList.size() > 0) {
					// The entry is read from recomendData.resourceList at the tapped position.
					// showListView copied that same list into mListData, so the indices match for
					// the data last shown.
					ResourceInfo resourceInfo = recomendData.resourceList.get(position);
					if (resourceInfo != null) {
						if (resourceInfo.workAuthInfo != null && resourceInfo.workAuthInfo.getAuthState() == 3) {

							if (recomendData.workAuthState != 3) {
								if (recomendData.workAuthState == 1) {
									showAuthDialog("您正在工作认证中，对方已经工作认证，您不能查看对方信息或与对方聊天！", "取消", "查看", WORK_NOAUTH_TYPE);
								} else {
									showAuthDialog("您还没有工作认证，对方已经工作认证，您不能查看对方信息或与对方聊天！", "取消", "去认证", WORK_NOAUTH_TYPE);
								}

								return false;
							}
						}
						if (resourceInfo.schoolAuthInfo != null && resourceInfo.schoolAuthInfo.getAuthState() == 3) {

							if (recomendData.schoolAuthState != 3) {
								if (recomendData.schoolAuthState == 1) {
									showAuthDialog("您正在学校认证中，对方已经学校认证，您不能查看对方信息或与对方聊天！", "取消", "查看", SCHOOL_NOAUTH_TYPE);
								} else {
									showAuthDialog("您还没有学校认证，对方已经学校认证，您不能查看对方信息或与对方聊天！", "取消", "去认证", SCHOOL_NOAUTH_TYPE);
								}

								return false;
							}

						}
					}
				}
			}
		}

		return true;
	}

	/**
	 * authType chooses what the confirm button does, and both buttons dismiss the dialog. For
	 * OVERWRITE_DATA_TYPE the cancel button stores the "don't remind" flag and still sends the
	 * manual fetch, so both choices reload the data.
	 */
	private void showAuthDialog(String message, String cancel, String confirm, final int authType) {
		new SweetAlertDialog(getActivity()).setContentText(message).setConfirmButtonText(confirm).setConfirmBold(true).setCancelButtonText(cancel).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				switch (authType) {
				case OVERWRITE_DATA_TYPE:
					startLoad(true);
					sendRecomendDataMessage(true);
					break;

				case REAL_NOAUTH_TYPE:
					RealAuthActivity.start(getActivity());
					break;

				case WORK_NOAUTH_TYPE:
					WorkAuthActivity.start(getActivity());
					break;

				case SCHOOL_NOAUTH_TYPE:
					SchoolAuthActivity.start(getActivity());
					break;
				}
				sweetAlertDialog.dismiss();
			}
		}).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				if (authType == OVERWRITE_DATA_TYPE) {
					AppUtils.setOverwriteTipDisabled(getActivity(), true);

					startLoad(true);
					sendRecomendDataMessage(true);
				}

				sweetAlertDialog.dismiss();
			}
		}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the error view retries with the inline spinner as a non-manual fetch.
		case R.id.errorView:
			startLoad(false);
			sendRecomendDataMessage(false);
			break;

		case R.id.mainObtainNoneTextTip:
			// 点击按钮而显示的tip提示
			goMoreTa();
			break;

		case R.id.mainObtainButton:
			StatService.trackCustomEvent(getContext(), "recomend_init_button", "recomend_init_button");
			startLoad(true);
			// A tap on the obtain button is sent as a manual fetch, so the match tips can appear.
			sendRecomendDataMessage(true);
			break;

		case R.id.mainReobtainHeaderButton:
			StatService.trackCustomEvent(getContext(), "recomend_header_seek_button", "recomend_header_seek_button");
			// Once the cancel button of the overwrite dialog has stored the disable flag, the
			// fetch happens at once. Otherwise the user is asked first, because a new fetch
			// replaces the current resources.
			if (AppUtils.isOverwriteTipDisabled(getActivity())) {
				StatService.trackCustomEvent(getContext(), "recomend_header_seek_dialog_ok_button", "recomend_header_seek_dialog_ok_button");
				startLoad(true);
				sendRecomendDataMessage(true);
			} else {
				showAuthDialog("重新获取资源会覆盖现在的资源，你是否要重新获取呢", "不再提醒", "确定", OVERWRITE_DATA_TYPE);
			}

			break;
		}
	}

	private void goMoreTa() {
		// mNoneReason is set only by showObtainView when isObtain is true, so before that this tap
		// does nothing. Type 0 also does nothing. Types 1 to 3 log an event and open the
		// real-name, work or school auth screen.
		if (mNoneReason != null) {
			switch (mNoneReason.type) {
			case 0:
				// none
				break;

			case 1:
				// realauth
				StatService.trackCustomEvent(getActivity(), "recomend_none_reason_real_auth_click", "recomend_none_reason_real_auth_click");
				RealAuthActivity.start(getActivity());
				break;

			case 2:
				// workauth
				StatService.trackCustomEvent(getActivity(), "recomend_none_reason_work_auth_click", "recomend_none_reason_work_auth_click");
				WorkAuthActivity.start(getActivity());
				break;

			case 3:
				// schoolauth
				StatService.trackCustomEvent(getActivity(), "recomend_none_reason_school_auth_click", "recomend_none_reason_school_auth_click");
				SchoolAuthActivity.start(getActivity());
				break;
			}
		}
	}

	private void updateView(RecomendData data) {
		// A non-empty resource list selects the list view. A null or empty list selects the obtain
		// panel, and a manual fetch that came back empty also shows a "please wait" tip.
		if (data.resourceList != null && data.resourceList.size() > 0) {
			showListView(data.resourceList, data.chanceCount, data.timeDelay, data.isAccurate);
		} else {
			showObtainView(data.chanceCount, data.isObtain);
			if (isCurrentManual) {
				ToastUtil.showTip("未匹配到适合您的Ta，我们正在努力，请耐心等待");
			}
		}
	}

	private void showListView(List<ResourceInfo> dataList, int chanceCount, long timeDelay, boolean isAccurate) {
		// show listview, hide obtain
		mErrorView.setVisibility(View.GONE);
		mMainObtainView.setVisibility(View.GONE);
		mPullToRefreshListView.setVisibility(View.VISIBLE);
		mHeaderView.setVisibility(View.VISIBLE);

		// Only a user-started fetch that returns inexact matches shows this toast.
		if (!isAccurate && isCurrentManual) {
			isCurrentManual = false;
			ToastUtil.showToast("没有精确匹配到Ta，精心为你推荐相似度颇高的Ta");
		}

		mListData.clear();
		mListData.addAll(dataList);
		if (mRecomendAdapter == null) {
			mRecomendAdapter = new RecomendAdapter(getActivity(), mListData);
			mRecomendAdapter.setmOnItemTalkClickListener(this);
			mPullToRefreshListView.setAdapter(mRecomendAdapter);
		} else {
			mRecomendAdapter.notifyDataSetChanged();
		}

		// With chances left, the header shows the count; for example, 2 gives "you can still seek
		// 2 times". At 0 or below, the no-chance header is shown, and a countdown starts only when
		// timeDelay is above 0.
		if (chanceCount > 0) {
			mMainReobtainHeaderViewHaveChance.setVisibility(View.VISIBLE);
			mMainReobtainHeaderViewNoChance.setVisibility(View.GONE);
			mMainReobtainHeaderText.setText("都不喜欢?您还能寻觅" + chanceCount + "次");
		} else {
			mMainReobtainHeaderViewHaveChance.setVisibility(View.GONE);
			mMainReobtainHeaderViewNoChance.setVisibility(View.VISIBLE);
			if (timeDelay > 0) {
				// timeDelay is taken as seconds and converted to milliseconds for the countdown.
				startReobtainCountdown(timeDelay * 1000);
			}
		}
	}

	private void showObtainView(int chanceCount, boolean isObtain) {
		// show obtain, hide listview
		mErrorView.setVisibility(View.GONE);
		mMainObtainView.setVisibility(View.VISIBLE);
		mPullToRefreshListView.setVisibility(View.GONE);
		mHeaderView.setVisibility(View.GONE);

		mMainObtainText.setText("今天还有" + chanceCount + "次寻觅机会");

		// mRecomendData is assigned before updateView runs, so the reason here comes from the same
		// reply. Its message and button text fill the two slots of the HTML string resource.
		if (isObtain) {
			mNoneReason = getNoneReason(mRecomendData);
			mMainObtainNoneTextTip.setText(Html.fromHtml(String.format(getResources().getString(R.string.recomend_none_reason), mNoneReason.message, mNoneReason.buttonText)));
			mMainObtainNoneTextTip.setVisibility(View.VISIBLE);
		} else {
			mMainObtainNoneTextTip.setVisibility(View.GONE);
		}
	}

	private NoneReason mNoneReason;

	/**
	 * The first auth that is not at state 3, in the order real-name, work, school, gives type 1, 2
	 * or 3. When all three are at 3, or the data is null, the type is 0 with a wait message and
	 * empty button text.
	 */
	private NoneReason getNoneReason(RecomendData recomendData) {
		NoneReason noneReason = new NoneReason();
		if (recomendData != null) {
			if (recomendData.realAuthState != 3) {
				noneReason.type = 1;
				noneReason.message = "您还没有完成实名认证，完成后可以开启二度人脉圈和老乡圈匹配圈中的TA";
				noneReason.buttonText = "去认证";
			} else if (recomendData.workAuthState != 3) {
				noneReason.type = 2;
				noneReason.message = "您还没有完成工作认证，完成后可以开启同事圈匹配圈中的TA";
				noneReason.buttonText = "去认证";
			} else if (recomendData.schoolAuthState != 3) {
				noneReason.type = 3;
				noneReason.message = "您还没有完成学校认证，完成后可以开启校友圈匹配圈中的TA";
				noneReason.buttonText = "去认证";
			} else {
				noneReason.type = 0;
				noneReason.message = "已经很努力的为你寻觅了，请耐心等待一段时间";
				noneReason.buttonText = "";
			}
		} else {
			noneReason.type = 0;
			noneReason.message = "已经很努力的为你寻觅了，请耐心等待一段时间";
			noneReason.buttonText = "";
		}

		return noneReason;
	}

	/**
	 * goMoreTa reads type to pick a screen. message and buttonText fill the format slots of
	 * recomend_none_reason.
	 */
	public static class NoneReason {
		public int type;// 0表示已经努力了
		public String message;
		public String buttonText;
	}

	private void showErrorView() {
		// The error view is shown only when neither the obtain panel nor the list is visible. A
		// failed refresh after startLoad(true) therefore keeps the old content and reports only
		// through the toast.
		if (mMainObtainView.getVisibility() != View.VISIBLE && mPullToRefreshListView.getVisibility() != View.VISIBLE) {
			mErrorView.setVisibility(View.VISIBLE);
			mMainObtainView.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.GONE);
		}
	}

	/**
	 * isManual is sent as the text "true" or "false". The reply comes back through onMessage.
	 */
	private void sendRecomendDataMessage(boolean isManual) {
		isCurrentManual = isManual;

		RecomendDataRequest recomendDataRequest = new RecomendDataRequest();
		recomendDataRequest.putParam("userToken", AppUtils.getUserToken());
		recomendDataRequest.putParam("isManual", isManual + "");

		sendMessage(recomendDataRequest);
	}

	@Override
	public void onMessage(Response<?> response) {
		super.onMessage(response);
		// Both loading indicators stop for every reply before the reply is routed.
		stopLoad();

		switch (response.getRequest().getOperatorId()) {
		case 12001:
			if (response.isError()) {
				// A NO_TIME error triggers one immediate non-manual re-request instead of the error
				// view, until a success. The server's message is toasted in either case.
				if (response.getErrorCode() == NO_TIME && !isNoTimeRetried) {
					isNoTimeRetried = true;
					sendRecomendDataMessage(false);
				} else {
					showErrorView();
				}
				ToastUtil.showToast(response.getErrorMessage());
			} else {
				// A success clears the retry flag and replaces mRecomendData, so later
				// checkAuthState and getNoneReason calls use this reply.
				isNoTimeRetried = false;
				mRecomendData = (RecomendData) ((DataResponse) response).getData();
				if (mRecomendData != null) {
					if (mRecomendData.realAuthState == 0) {
						// 开启推荐调用接口判断是否要弹出广告框
						getPromotion();
					}

					// isInAuthing is updated before the view is rebuilt.
					setAuthState(mRecomendData);
					updateView(mRecomendData);
				} else {
					ToastUtil.showToast(getResources().getString(R.string.unkown_net_error_msg));
					showErrorView();
				}
			}
			break;

		case 14001:
			// An error shows the plain real-name dialog only for an item check. A success with a
			// promotion opens the promotion dialog; otherwise the plain real-name dialog is shown.
			if (!response.isError()) {
				ProductDetailData data = (ProductDetailData) ((DataResponse) response).getData();
				if (data != null && data.getPromotion() != null) {
					// The dialog gets the inverse of the flag, so after checkAuthState has cleared
					// it, isDaily is true.
					showAuthDialog(response, !isDailyOrNormalAuthCheck);
				} else {
					showAuthDialog("您尚未实名认证，对方已经实名认证，你不能查看对方信息或与对方聊天", "取消", "去认证", REAL_NOAUTH_TYPE);
				}
			} else if (!isDailyOrNormalAuthCheck) {
				showAuthDialog("您尚未实名认证，对方已经实名认证，你不能查看对方信息或与对方聊天", "取消", "去认证", REAL_NOAUTH_TYPE);
			}

			break;
		}
	}

	/**
	 * The promotion dialog is created once and reused. Its dismiss listener clears
	 * isDailyOrNormalAuthCheck and releases it. Its click handler dismisses it and then opens the
	 * real-name auth screen.
	 */
	private void showAuthDialog(Response<?> response, boolean isDaily) {
		if (mAuthPromotionDialog == null) {
			mAuthPromotionDialog = new AuthPromotionDialog(getContext());
			mAuthPromotionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					isDailyOrNormalAuthCheck = false;

					mAuthPromotionDialog.release();
				}
			});
		}

		mAuthPromotionDialog.setData(response, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAuthPromotionDialog.dismiss();
				RealAuthActivity.start(getActivity());
			}
		}, isDaily);

		mAuthPromotionDialog.show();
	}
}
