package com.base.common.view.secondarylinkage.model;

import android.view.View;

import com.base.common.view.flexlayout.TagAdapter;
import com.base.common.view.secondarylinkage.adapter.LeftMenuBaseListAdapter;
import com.base.common.view.secondarylinkage.adapter.RightMenuBaseListAdapter;
import com.base.common.view.secondarylinkage.bean.BaseMenuBean;

import java.util.List;

/**
 * A two-level menu: groups on the left, the selected group's entries on the right.
 */
public interface ILinkage<T extends BaseMenuBean> {

    interface OnItemClickListener {
        void onLeftClick(View v, int pos);

        void onRightClick(View v, int pos);

        /**
         * pos is the selected group, posChild the entry within it.
         */
        void onRightClick(View v, int pos, int posChild);
    }

    /**
     * Pull-down refresh of a linkage; no linkage here calls it.
     */
    interface OnRefreshListener {
    }

    /**
     * Load-more of a linkage; no linkage here calls it.
     */
    interface OnLoadMoreListener {
    }

    void stopRefresh();

    void stopLoadMore();

    void setLeftMenuAdapter(LeftMenuBaseListAdapter adapter);

    void setRightContentAdapter(RightMenuBaseListAdapter adapter);

    void setRightContentAdapter(TagAdapter adapter);

    void updateData(List<T> left);

    void setOnItemClickListener(OnItemClickListener listener);

    void setCustomNoDataView(View noDataView);

    void setCustomNoDataViewWithLayoutId(int layoutId);

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);
}
