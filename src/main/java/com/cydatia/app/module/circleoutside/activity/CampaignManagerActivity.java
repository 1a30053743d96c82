package com.cydatia.app.module.circleoutside.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import base.BaseCommonActivity;

import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.base.common.util.ToastUtils;
import com.base.common.module.circleoutside.request.CampaignListRequest2;
import com.base.common.module.circleoutside.data.CampaignData;
import com.base.common.module.circleoutside.data.CampaignItem;
import com.base.common.view.pulltorefresh.GestureListView;
import com.base.common.view.pulltorefresh.refreshbase.IPullToRefresh;
import com.base.common.view.pulltorefresh.refreshbase.PullToRefreshBase;
import com.base.common.view.pulltorefresh.refreshbase.widget.PullToRefreshGestureListView;
import com.cydatia.app.R;
import com.cydatia.app.module.circleoutside.adapter.CampaignManagerAdapter;
import com.cydatia.app.utils.AppConfig;
import com.cydatia.app.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Campaign list with pull-down refresh and pull-up paging. listData is the list the adapter reads,
 * so it must only be changed on the UI thread and followed by a notify or a new adapter.
 */
public class CampaignManagerActivity extends BaseCommonActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, IPullToRefresh.OnRefreshListener<GestureListView>,
        TitleBar.OnTitleBarClickListener {

	private PullToRefreshGestureListView eventManagerListView;
	private View errorView;
	private TextView circleCampaignNoneView;
	private CampaignManagerAdapter mCampaignManagerAdapter;
	private TitleBar mTitleBar;
	/**
	 * Shared with mCampaignManagerAdapter, not copied: the adapter's count and rows come from this
	 * list.
	 */
	private List<CampaignItem> listData = new ArrayList<CampaignItem>();

	public static void start(Context context) {
		context.startActivity(new Intent(context, CampaignManagerActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_campaign_manager);

		initView();

		initData();
	}

	private void initView() {
		errorView = findViewById(R.id.errorView);
		errorView.setOnClickListener(this);

		circleCampaignNoneView = (TextView) findViewById(R.id.circleCampaignNoneView);

		mTitleBar = (TitleBar) findViewById(R.id.titleBar);
		mTitleBar.setTitleText("活动管理");
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setOnTitleBarClickListener(this);

		eventManagerListView = (PullToRefreshGestureListView) findViewById(R.id.campaignManagerListView);
		eventManagerListView.setOnRefreshListener(this);
		eventManagerListView.getRefreshableView().setDividerHeight(0);
		eventManagerListView.getRefreshableView().setCacheColorHint(0x00000000);
		eventManagerListView.getRefreshableView().setSelector(android.R.color.transparent);
		eventManagerListView.getRefreshableView().setOnItemClickListener(this);
		// 上拉加载
		eventManagerListView.setPullLoadEnabled(true);
	}

	private void initData() {
		sendCampaignDataMessage(false);
	}

	/**
	 * clear is true for a first-page load and false for a further page. A non-empty page is always
	 * shown. Empty data shows the empty view unless items are already on screen during paging.
	 * Null data shows the error view only on a first-page load.
	 */
	private void updateView(CampaignData data, boolean clear) {
		if (data != null && data.campaignList != null && data.campaignList.size() > 0) {
			showListView(data.campaignList, clear);
		} else {
			if (data != null) {
				// an empty further page keeps the items already shown
				if (clear || listData.isEmpty()) {
					showNoneView();
				}
			} else {
				if (clear) {
					showErrorView();
				}
			}
		}
	}

	/**
	 * On a first-page load the old items are dropped before the new page is added. Otherwise the
	 * page is appended after the items already shown.
	 */
	private void showListView(List<CampaignItem> list, boolean clear) {
		errorView.setVisibility(View.GONE);
		eventManagerListView.setVisibility(View.VISIBLE);
		circleCampaignNoneView.setVisibility(View.GONE);
		if (clear) {
			listData.clear();
		}
		listData.addAll(list);

		// The adapter is created once around listData. Later pages only need notifyDataSetChanged
		// because the adapter sees the same list.
		if (mCampaignManagerAdapter == null) {
			mCampaignManagerAdapter = new CampaignManagerAdapter(CampaignManagerActivity.this, listData);
			eventManagerListView.getRefreshableView().setAdapter(mCampaignManagerAdapter);
		} else {
			mCampaignManagerAdapter.notifyDataSetChanged();
		}
	}

	private void showErrorView() {
		errorView.setVisibility(View.VISIBLE);
		eventManagerListView.setVisibility(View.GONE);
		circleCampaignNoneView.setVisibility(View.GONE);
	}

	private void showNoneView() {
		errorView.setVisibility(View.GONE);
		eventManagerListView.setVisibility(View.GONE);
		circleCampaignNoneView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLeftBtnClick() {
		finish();
	}

	@Override
	public void onRightBtnClick() {

	}

	// 下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GestureListView> refreshView) {
		sendCampaignDataMessage(false);
	}

	// 加载更多
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GestureListView> refreshView) {
		sendCampaignDataMessage(true);
	}

	// 活动详情
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes listData directly, which matches the adapter because both use the same
		// list.
		CampaignDetailActivity.start(CampaignManagerActivity.this, 1, listData.get(position).id);
	}

	// 获取活动消息
	private void sendCampaignDataMessage(boolean loadMore) {
		CampaignListRequest2 request = new CampaignListRequest2();
		request.addUrlParam("userToken", AppConfig.getUserToken());
		// a refresh starts again from the first page, five items per page
		request.addUrlParam("pageNum", "" + (!loadMore || mCampaignManagerAdapter == null ? 0 : mCampaignManagerAdapter.getCount() / 5));
		// onMessage reads this flag back to decide whether the reply replaces the list or extends
		// it.
		request.setLoadMore(loadMore);
		sendMessage(request);
	}

	@Override
	public void onMessage(BaseResult message) {
		super.onMessage(message);
		// Both indicators are reset on every reply, whichever pull started the request, so neither
		// spinner is left running.
		eventManagerListView.onPullDownRefreshComplete();
		eventManagerListView.onPullUpRefreshComplete();

		// Any failure, including a failed further page, switches to the error view.
		if (message.isFailed()) {
			showErrorView();
			ToastUtils.showToast("网络异常");
		} else {
			switch (message.getRequest().getCmd()) {
			case 13003: /* 活动 */
				CampaignListRequest2 request = (CampaignListRequest2) message.getRequest();
				CampaignData data = (CampaignData) ((DataResult) message).getData();
				if (data != null) {
					// A first-page request clears the list; a load-more request appends to it.
					updateView(data, !request.isLoadMore());
				} else {
					ToastUtils.showToast("网络异常");
					showErrorView();
				}
				break;
			default:
				break;
			}
		}
	}

	private CampaignData getCampaignData() {
		CampaignData data = new CampaignData();
		CampaignItem item = new CampaignItem();
		item.id = "120122";
		item.attendCount = 54;
		item.content = "十六大会计法老山街道法律上看到解放路";
		item.startTime = "2015-02-12";
		item.endTime = "2015-06-23";
		item.imageUrl = "sdfsdf";
		List<CampaignItem> list = new ArrayList<CampaignItem>();
		list.add(item);
		list.add(item);
		list.add(item);
		list.add(item);
		list.add(item);
		data.campaignList = list;
		return data;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.errorView:
			// Tapping the error view reloads from the first page.
			sendCampaignDataMessage(false);
			break;
		default:
			break;
		}
	}

}
