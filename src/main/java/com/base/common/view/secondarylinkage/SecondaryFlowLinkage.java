/*
 * Builds a two-pane selector: an inflated layout supplies a ListView of group beans on the left
 * and a TagFlexLayout of tags on the right, each fed by an adapter the caller sets. Tapping a left
 * row marks it selected in the left adapter and passes the row to the ILinkage listener. Tapping a
 * tag passes the tag position together with the left adapter's selected index. updateData selects
 * the first group and fires the left callback only if the left adapter and listener were set
 * first. Refresh, load-more and the list-based right adapter overload do nothing here.
 */
package com.base.common.view.secondarylinkage;

import base.common.ui.resources.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.base.common.view.flexlayout.FlexLayout;
import com.base.common.view.flexlayout.TagAdapter;
import com.base.common.view.flexlayout.TagFlexLayout;
import com.base.common.view.secondarylinkage.adapter.LeftMenuBaseListAdapter;
import com.base.common.view.secondarylinkage.adapter.RightMenuBaseListAdapter;
import com.base.common.view.secondarylinkage.bean.BaseMenuBean;
import com.base.common.view.secondarylinkage.model.ILinkage;

import java.util.List;

public class SecondaryFlowLinkage<T extends BaseMenuBean> extends LinearLayout implements ILinkage<T> {
    private List<T>                      mLeftListData;
    private ILinkage.OnItemClickListener mItemClickListener;
    private View                         rootView;
    private ListView                     lvLeft;
    private TagFlexLayout                mFlexLayout;
    private TagAdapter                   mTagAdapter;
    private LeftMenuBaseListAdapter      leftAdapter;


    public SecondaryFlowLinkage(Context context) {
        super(context);
        init(context, null);
    }

    public SecondaryFlowLinkage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SecondaryFlowLinkage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }



    /**
     * Inflates with no parent, then adds the root with explicit MATCH_PARENT params, because
     * inflating with a null root ignores the layout's own root params; the click listeners are
     * attached here, so they exist before any adapter is set.
     */
    private void init(Context context, AttributeSet attrs) {
        rootView = LayoutInflater.from(context).inflate(R.layout.secondary_flow_linkage, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(rootView);
        lvLeft = rootView.findViewById(R.id.left_lv);
        mFlexLayout = rootView.findViewById(R.id.id_flowlayout);

        setItemClickListener();
        setRefreshListener();
    }

    private void setRefreshListener() {
    }

    @Override
    public void stopRefresh() {

    }

    @Override
    public void stopLoadMore() {

    }


    @Override
    public void setLeftMenuAdapter(LeftMenuBaseListAdapter adapter) {
        // Stored even when null, in which case a later updateData skips setting the list and the
        // selection.
        leftAdapter=adapter;
        if (leftAdapter !=null){
            lvLeft.setAdapter(leftAdapter);
        }
    }

    @Override
    public void setRightContentAdapter(RightMenuBaseListAdapter adapter) {
    }


    @Override
    public void setRightContentAdapter(TagAdapter adapter){
        this.mTagAdapter=adapter;
        if (mTagAdapter!=null){
            mFlexLayout.setAdapter(mTagAdapter);
        }
    }

    /**
     * Example: with a three-bean list and both the adapter and the listener set, bean 0 is flagged
     * selected and the listener receives onLeftClick(null, 0) so the right pane can be filled for
     * the first group; the view is null because no row was tapped.
     */
    @Override
    public void updateData(List<T> left) {
        mLeftListData = left;
        if (leftAdapter != null) {
            leftAdapter.setListData(mLeftListData);
            if (mLeftListData != null && mLeftListData.size() > 0) {
                leftAdapter.setSelection(0);
                // 联动菜单
                if (mItemClickListener != null) {
                    mItemClickListener.onLeftClick(null, 0);
                }
            }
        }
    }

    @Override
    public void setOnItemClickListener(ILinkage.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void setCustomNoDataView(View noDataView) {
        if (noDataView != null) {
            noDataView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setCustomNoDataViewWithLayoutId(int layoutId) {
        if (layoutId > 0) {
            View noDataView = LayoutInflater.from(getContext()).inflate(layoutId, null);
            noDataView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setOnRefreshListener(ILinkage.OnRefreshListener listener) {

    }

    @Override
    public void setOnLoadMoreListener(ILinkage.OnLoadMoreListener listener) {

    }

    /**
     * 设置Item点击监听，分组列表监听和分组列表中子项目监听
     */
    private void setItemClickListener() {
        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is updated before the listener runs, so a listener that reads
                // getSelectedIndex sees the tapped row.
                if (leftAdapter !=null){
                    leftAdapter.setSelection(position);
                }
                if (mItemClickListener != null) {
                    mItemClickListener.onLeftClick(view,position);
                }
            }
        });

        mFlexLayout.setOnTagClickListener(new TagFlexLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlexLayout parent) {
                if (mItemClickListener != null) {
                   // Only positions below the tag adapter's count are reported; the group index is
                   // the left adapter's stored selection, set by updateData or a left tap.
                   if (position<mTagAdapter.getCount()){
                       mItemClickListener.onRightClick(view, leftAdapter.getSelectedIndex(), position);
                   }
                }
                return true;
            }
        });

    }
}
