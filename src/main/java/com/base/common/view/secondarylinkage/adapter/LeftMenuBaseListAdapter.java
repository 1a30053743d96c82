/*
 * Base adapter for the left group column that reuses rows through a holder kept in each row's tag
 * and paints each row from its bean's selected flag. Subclasses supply the holder, layout,
 * indicator background and binding.
 */
package com.base.common.view.secondarylinkage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.base.common.view.secondarylinkage.holder.ItemViewHolder;
import com.base.common.view.secondarylinkage.bean.BaseMenuBean;

import java.util.List;

public abstract class LeftMenuBaseListAdapter<T extends ItemViewHolder, K extends BaseMenuBean> extends BaseAdapter {
    protected List<K> mListData;
    private LayoutInflater inflater;
    /**
     * Only setSelection changes this; row backgrounds follow the beans' flags instead.
     */
    private int mSelectedIndex = 0;//默认第一个

    public LeftMenuBaseListAdapter(Context context, List<K> listData) {
        inflater = LayoutInflater.from(context);
        this.mListData = listData;
    }


    public void setListData(List<K> list){
        this.mListData=list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData == null ? null : mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T viewHolder;
        // bindView runs once for each inflated row; recycled rows take their holder back from the
        // tag.
        if (convertView == null) {
            viewHolder = getViewHolder();
            convertView = inflater.inflate(getLayoutId(), parent, false);
            viewHolder.itemView = convertView;
            bindView(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (T) convertView.getTag();
        }

        // Both branches set a background, so a recycled row that showed the indicator is reset to
        // transparent.
        if (mListData.get(position).isSelected()) {
            viewHolder.itemView.setBackgroundResource(getIndicatorResId());
        } else {
            viewHolder.itemView.setBackgroundResource(android.R.color.transparent);
        }

        bindData(viewHolder, position);
        return convertView;
    }


    /**
     * 设置当前选择的分组Group 索引
     *
     * @param index
     */
    public void setSelection(int index) {
        // Clears every flag and then sets the one at index, which must lie inside a non-null list.
        mSelectedIndex = index;
        for (K bean : mListData) {
            bean.setSelected(false);
        }
        mListData.get(index).setSelected(true);
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }


    public abstract T getViewHolder();

    public abstract int getLayoutId();

    public abstract int getIndicatorResId();

    public abstract void bindView(T holder, View rootView);

    public abstract void bindData(T holder, int position);
}
