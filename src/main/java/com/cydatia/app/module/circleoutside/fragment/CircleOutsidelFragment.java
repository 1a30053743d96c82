/*
 * Shows a pull-to-refresh list of resources loaded page by page from the network, with a campaign
 * banner and separate empty and error views. initView inflates the layout once and caches it, and
 * initData hides all three state views before asking for the first page. Every request goes out
 * through sendOutsideDataMessage, and the loadMore flag rides on the message and comes back in
 * onMessage, where it decides whether the rows replace or extend mListData. The adapter is built
 * over that same list, so later changes only need notifyDataSetChanged. Tapping a row opens the
 * account detail screen, and the banner views open the campaign screen.
 */
package com.cydatia.app.module.circleoutside.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import base.BaseCommonFragment;

import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.base.common.util.ToastUtils;
import com.base.common.module.circleoutside.message.CircleOutsideDataMessage;
import com.base.common.module.circleoutside.data.CircleOutsideData;
import com.base.common.module.recommend.data.ResourceInfo;
import com.base.common.view.pulltorefresh.GestureSlideInListView;
import com.base.common.view.pulltorefresh.refreshbase.IPullToRefresh;
import com.base.common.view.pulltorefresh.refreshbase.PullToRefreshBase;
import com.base.common.view.pulltorefresh.refreshbase.widget.PullToRefreshGestureSlideInListView;
import com.cydatia.app.R;
import com.cydatia.app.module.circleoutside.activity.CampaignActivity;
import com.cydatia.app.module.circleoutside.adapter.CircleOutsideAdapter;
import com.cydatia.app.module.recommend.activity.AccountDetailActivity;
import com.cydatia.app.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class CircleOutsidelFragment extends BaseCommonFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, IPullToRefresh.OnRefreshListener<GestureSlideInListView>
{
    /**
     * Backing list shared by reference with the adapter built in showListView. It is cleared and
     * appended in place and never reassigned, so the adapter always reads the current rows.
     */
    private List<ResourceInfo> mListData = new ArrayList<ResourceInfo>();

    private CircleOutsideAdapter mCircleOutsideAdapter; // 外页

    private View errorView;

    private ViewGroup mContainer;

    private PullToRefreshGestureSlideInListView mPullToRefreshListView; // 外页滑动列表

    private View circleOutsideListView; // 外页滑动列表

    private TextView circleOutsideNoneView;

    private TextView circleOutsideCampaign; // 外页文字

    private View mCircleOutsideCampaignLayout; // 外页活动

    private TextView circleoutsideCampaignText; // 外页广告文字

    public static CircleOutsidelFragment createInstance()
    {
        return new CircleOutsidelFragment();
    }

    @Override
    public View initView(LayoutInflater inflater)
    {
        // The cached container is returned as is, so findViews and its listener setup run only on
        // the first inflate.
        if (mContainer != null)
        {
            return mContainer;
        }
        // Inflated with attachToRoot false, so mViewRootGroup only supplies layout params and the
        // view is returned rather than added here.
        mContainer = (ViewGroup) inflater.inflate(R.layout.fragment_circleoutside, mViewRootGroup, false);
        findViews();
        return mContainer;
    }

    private void findViews()
    {
        errorView = mContainer.findViewById(R.id.errorView);
        errorView.setOnClickListener(this);

        circleOutsideListView = mContainer.findViewById(R.id.circleOutsideListView);
        circleOutsideNoneView = (TextView) mContainer.findViewById(R.id.circleOutsideNoneView);
        mCircleOutsideCampaignLayout = mContainer.findViewById(R.id.circleOutsideCampaignLayout);
        circleoutsideCampaignText = (TextView) mContainer.findViewById(R.id.circleoutsideCampaignText);
        circleOutsideCampaign = (TextView) mContainer.findViewById(R.id.circleOutsideCampaign);
        circleOutsideCampaign.setOnClickListener(this);

        mPullToRefreshListView = (PullToRefreshGestureSlideInListView) mContainer.findViewById(R.id.mainListView);
        mPullToRefreshListView.setOnRefreshListener(this);
        // Zero divider, zero cache colour hint and a transparent selector remove the default list
        // row decoration and press highlight.
        mPullToRefreshListView.getRefreshableView().setDividerHeight(0);
        mPullToRefreshListView.getRefreshableView().setCacheColorHint(0);
        mPullToRefreshListView.getRefreshableView().setSelector(android.R.color.transparent);
        mPullToRefreshListView.getRefreshableView().setTransitionEffect(GestureSlideInListView.SLIDE_IN);
        mPullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
        // Without pull-load enabled, onPullUpToRefresh would never fire and no load-more request
        // could be sent.
        mPullToRefreshListView.setPullLoadEnabled(true);
        mCircleOutsideCampaignLayout.setOnClickListener(this);
    }

    @Override
    public void initData()
    {
        // Hiding every state view first leaves a blank area until the first response picks the
        // list, empty or error view. The first request is sent as a refresh.
        startLoad();
        sendOutsideDataMessage(false);
    }

    private void startLoad()
    {
        errorView.setVisibility(View.GONE);
        circleOutsideNoneView.setVisibility(View.GONE);
        circleOutsideListView.setVisibility(View.GONE);
    }

    /**
     * A null payload leaves the views as they are. A null or empty resourceList shows the empty
     * view, unless a load-more response finds rows already shown.
     */
    private void updateView(CircleOutsideData circleOutsideData, boolean isRefresh)
    {
        if (circleOutsideData != null)
        {
            if (circleOutsideData.resourceList != null && circleOutsideData.resourceList.size() > 0)
            {
                // The size check above guarantees showListView receives at least one row here.
                showListView(circleOutsideData, isRefresh);
            }
            else if (isRefresh || mListData.isEmpty())
            {
                showNoneView();
            }
        }
    }

    private void showListView(CircleOutsideData circleOutsideData, boolean isRefresh)
    {
        errorView.setVisibility(View.GONE);
        circleOutsideNoneView.setVisibility(View.GONE);
        circleOutsideListView.setVisibility(View.VISIBLE);

        // An empty campaignContent keeps whatever banner text was set before, so a later page
        // without it does not blank the banner.
        if (!TextUtils.isEmpty(circleOutsideData.campaignContent))
        {
            circleoutsideCampaignText.setText(circleOutsideData.campaignContent);
        }

        // Clearing before the append makes a refresh replace the rows, while a load-more keeps
        // them and adds the new page after them.
        if (isRefresh)
        {
            this.mListData.clear();
        }
        if (circleOutsideData.resourceList != null && circleOutsideData.resourceList.size() > 0)
        {
            this.mListData.addAll(circleOutsideData.resourceList);
        }
        // The adapter is created on the first response that carries rows. Later calls only notify
        // it, because it already holds mListData.
        if (this.mCircleOutsideAdapter == null)
        {
            this.mCircleOutsideAdapter = new CircleOutsideAdapter(getActivity(), this.mListData);
            mPullToRefreshListView.getRefreshableView().setAdapter(this.mCircleOutsideAdapter);
        }
        else
        {
            this.mCircleOutsideAdapter.notifyDataSetChanged();
        }
    }

    private void showNoneView()
    {
        errorView.setVisibility(View.GONE);
        circleOutsideNoneView.setVisibility(View.VISIBLE);
        circleOutsideListView.setVisibility(View.GONE);
    }

    private void showErrorView()
    {
        errorView.setVisibility(View.VISIBLE);
        circleOutsideNoneView.setVisibility(View.GONE);
        circleOutsideListView.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The row position indexes mListData directly. This works because the adapter was built
        // over this same list in the same order.
        AccountDetailActivity.start(getActivity(), mListData.get(position).id, mListData.get(position).aliId);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GestureSlideInListView> refreshView)
    {
        // Pull-down sends loadMore false, so its response replaces the list. Pull-up sends true,
        // so its response is appended.
        sendOutsideDataMessage(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GestureSlideInListView> refreshView)
    {
        sendOutsideDataMessage(true);
    }

    @Override
    public void onClick(View v)
    {
        // The two campaign ids open the same screen. A tap on errorView retries as a refresh, so a
        // failed load-more comes back as page 0.
        switch (v.getId())
        {
            case R.id.errorView:
                sendOutsideDataMessage(false);
                break;
            case R.id.circleOutsideCampaign:
                CampaignActivity.start(getActivity());
                break;
            case R.id.circleOutsideCampaignLayout:
                CampaignActivity.start(getActivity());
                break;
            default:
                break;
        }
    }

    private void sendOutsideDataMessage(boolean loadMore)
    {
        CircleOutsideDataMessage outsideMessage = new CircleOutsideDataMessage();
        outsideMessage.addUrlParam("userToken", AppConfig.getUserToken());
        // A load-more asks for the page after the items shown, 5 a page, a partly filled last page
        // counting as read: 10 items send "2", 12 send "3". A refresh, or a load before any
        // adapter exists, sends "0".
        outsideMessage.addUrlParam("pageNum", "" + (!loadMore || mCircleOutsideAdapter == null ? 0 : (mCircleOutsideAdapter.getCount() + 4) / 5));
        outsideMessage.setLoadMore(loadMore);

        sendMessage(outsideMessage);
    }

    @Override
    public void onMessage(BaseResult messageTask)
    {
        super.onMessage(messageTask);
        // Both completion calls run on every reply, including failures, so whichever pull started
        // the request stops its spinner.
        mPullToRefreshListView.onPullDownRefreshComplete();
        mPullToRefreshListView.onPullUpRefreshComplete();
        // Any error switches to the error view, which hides the list even when the failed request
        // was a load-more. Tapping errorView retries with loadMore false.
        if (messageTask.isFailed())
        {
            showErrorView();
            ToastUtils.showToast(messageTask.getMessage());
        }
        else
        {
            // Only command 13001 changes the views. Other replies stop after the base handling and
            // the spinner reset above.
            switch (messageTask.getRequest().getCmd())
            {
                case 13001:
                    // 外页列表数据
                    CircleOutsideDataMessage circledMessage = (CircleOutsideDataMessage) messageTask.getRequest();
                    CircleOutsideData circleOutsideData = (CircleOutsideData) ((DataResult) messageTask).getData();
                    if (circleOutsideData != null)
                    {
                        // isRefresh is the inverse of the flag the request carried. For example, a
                        // pull-up reply passes false, so updateView appends the new rows.
                        updateView(circleOutsideData, !circledMessage.isLoadMore());
                    }
                    else
                    {
                        // A successful reply with no payload is handled like a failure: a toast,
                        // then the error view.
                        ToastUtils.showToast(getResources().getString(R.string.unkown_net_error_msg));
                        showErrorView();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
