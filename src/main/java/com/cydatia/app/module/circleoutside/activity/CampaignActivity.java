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
import com.base.common.module.circleoutside.data.CampaignData;
import com.base.common.module.circleoutside.data.CampaignItem;
import com.base.common.module.circleoutside.request.CampaignListRequest;
import com.base.common.util.ToastUtils;
import com.base.common.view.pulltorefresh.GestureListView;
import com.base.common.view.pulltorefresh.refreshbase.IPullToRefresh;
import com.base.common.view.pulltorefresh.refreshbase.PullToRefreshBase;
import com.base.common.view.pulltorefresh.refreshbase.widget.PullToRefreshGestureListView;
import com.cydatia.app.R;
import com.cydatia.app.module.circleoutside.adapter.CampaignAdapter;
import com.cydatia.app.utils.AppConfig;
import com.cydatia.app.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动
 */
public class CampaignActivity extends BaseCommonActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, IPullToRefresh.OnRefreshListener<GestureListView>,
        TitleBar.OnTitleBarClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, CampaignActivity.class);

        context.startActivity(intent);
    }

    private PullToRefreshGestureListView mPullToRefreshListView;
    private TitleBar mTitleBar;
    private View errorView;
    private TextView circleCampaignNoneView;

    /**
     * The adapter is built on this very list, so clearing it or adding to it followed by
     * notifyDataSetChanged updates the rows.
     */
    private List<CampaignItem> mListData = new ArrayList<>();
    private CampaignAdapter mCampaignAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_campaign);

        initView();
        initData();
    }

    private void initView() {
        errorView = findViewById(R.id.errorView);
        errorView.setOnClickListener(this);
        circleCampaignNoneView = (TextView) findViewById(R.id.circleCampaignNoneView);

        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setTitleText("活动");
        mTitleBar.setRightBtnVisible(View.VISIBLE);
        mTitleBar.setRightBtnText("记录");
        mTitleBar.setOnTitleBarClickListener(this);

        mPullToRefreshListView = (PullToRefreshGestureListView) findViewById(R.id.campaignListView);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.getRefreshableView().setDividerHeight(0);
        mPullToRefreshListView.getRefreshableView().setCacheColorHint(0);
        mPullToRefreshListView.getRefreshableView().setSelector(android.R.color.transparent);
        mPullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
        // Enables pull-up, which requests the next page and appends it.
        mPullToRefreshListView.setPullLoadEnabled(true);
    }

    private void initData() {
        sendCampaignDataMessage(false);
    }

    /**
     * isClear true replaces the list (first load or pull-down). False appends (pull-up). An empty
     * or missing list shows the empty view, unless a pull-up finds rows already shown. Null data
     * only switches to the error view when clearing.
     */
    private void updateView(CampaignData campaignData, boolean isClear) {
        if (campaignData != null) {
            if (campaignData.campaignList != null && campaignData.campaignList.size() > 0)
                showListView(campaignData.campaignList, isClear);
            else if (isClear || mListData.isEmpty()) {
                showNoneView();
            }
        } else {
            if (isClear)
                showErrorView();
        }
    }

    private void showListView(List<CampaignItem> list, boolean isClear) {
        errorView.setVisibility(View.GONE);
        mPullToRefreshListView.setVisibility(View.VISIBLE);
        circleCampaignNoneView.setVisibility(View.GONE);
        if (isClear) {
            mListData.clear();
        }
        mListData.addAll(list);
        // The adapter is created on the first non-empty page only. Later pages just notify it.
        if (mCampaignAdapter == null) {
            mCampaignAdapter = new CampaignAdapter(CampaignActivity.this, mListData);
            mPullToRefreshListView.getRefreshableView().setAdapter(mCampaignAdapter);
        } else {
            mCampaignAdapter.notifyDataSetChanged();
        }
    }

    private void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        mPullToRefreshListView.setVisibility(View.GONE);
        circleCampaignNoneView.setVisibility(View.GONE);
    }

    private void showNoneView() {
        errorView.setVisibility(View.GONE);
        mPullToRefreshListView.setVisibility(View.GONE);
        circleCampaignNoneView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLeftBtnClick() {
        this.finish();
    }

    @Override
    public void onRightBtnClick() {
        CampaignManagerActivity.start(CampaignActivity.this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GestureListView> refreshView) {
        sendCampaignDataMessage(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GestureListView> refreshView) {
        sendCampaignDataMessage(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Type 2 makes the detail screen show its finish button.
        CampaignDetailActivity.start(CampaignActivity.this, 2, mListData.get(position).id);
    }


    /**
     * A pull-up asks for the page after the rows already shown, at 5 per page. Example: 12 rows
     * gives 12 / 5 = 2. A refresh, or a load before any adapter exists, asks for 0.
     */
    private void sendCampaignDataMessage(boolean isLoadMore) {
        CampaignListRequest request = new CampaignListRequest();
        request.addUrlParam("userToken", AppConfig.getUserToken());
        request.addUrlParam("pageNum", (!isLoadMore || mCampaignAdapter == null ? 0 : mCampaignAdapter.getCount() / 5) + "");
        // Stored on the request so the response can tell whether to append or replace.
        request.setLoadMore(isLoadMore);
        sendMessage(request);
    }

    @Override
    public void onMessage(BaseResult message) {
        super.onMessage(message);
        // Both indicators are stopped on every response, error or not, so neither spinner is left
        // running.
        mPullToRefreshListView.onPullDownRefreshComplete();
        mPullToRefreshListView.onPullUpRefreshComplete();
        // Any error replaces the screen with the error view, even if rows were already shown.
        if (message.isFailed()) {
            showErrorView();
            ToastUtils.showToast(message.getMessage());
        } else {
            int respCode = message.getRequest().getCmd();

            switch (respCode) {

                // Response to the campaign list request; any other code is ignored.
                case 13002:
                    CampaignListRequest request = (CampaignListRequest) message.getRequest();
                    CampaignData campaignData = (CampaignData) ((DataResult) message).getData();
                    if (campaignData != null) {
                        // A load-more response appends; any other response replaces the list.
                        updateView(campaignData, !request.isLoadMore());
                    } else {
                        ToastUtils.showToast(getResources().getString(R.string.unkown_net_error_msg));
                        showErrorView();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.errorView:
                // Tapping the error view retries with isLoadMore false, so a successful response
                // replaces the list.
                sendCampaignDataMessage(false);
                break;
        }
    }
}
