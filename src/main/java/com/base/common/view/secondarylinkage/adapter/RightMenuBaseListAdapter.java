/*
 * Base adapter for the right list of a linkage that leaves the row holder, layout and binding to a
 * subclass. getView inflates a row only when the list hands it no recycled one, pairs that row
 * once with a holder through its tag, and calls bindData on every pass. setSelection moves the
 * selected flag between the beans and redraws, so bindData can show the flag.
 */
package com.base.common.view.secondarylinkage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.base.common.view.secondarylinkage.bean.BaseMenuBean;
import com.base.common.view.secondarylinkage.holder.ItemViewHolder;

import java.util.List;

/**
 * The right list of a linkage: subclasses supply the holder, row layout and binding. The selected
 * entry is flagged on its bean.
 */
public abstract class RightMenuBaseListAdapter<T extends ItemViewHolder, K extends BaseMenuBean> extends BaseAdapter {
    protected List<K> list;
    private LayoutInflater inflater;

    public RightMenuBaseListAdapter(Context context, List<K> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T viewHolder;
        // A new row gets its holder's itemView before bindView runs, so bindView can use it. The
        // tag lets a recycled row skip both the inflate and bindView.
        if (convertView == null) {
            viewHolder = getViewHolder();
            convertView = inflater.inflate(getLayoutId(), parent, false);
            viewHolder.itemView = convertView;
            bindView(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (T) convertView.getTag();
        }
        bindData(viewHolder, position);
        return convertView;
    }

    /**
     * Flags the entry at index as the one selected and clears the others' flags.
     */
    public void setSelection(int index) {
        for (K bean : list) {
            bean.setSelected(false);
        }
        // Every flag is cleared first, so at most one bean stays selected. An index outside the
        // list throws here, after the clearing.
        list.get(index).setSelected(true);
        notifyDataSetChanged();
    }

    public abstract T getViewHolder();

    public abstract int getLayoutId();

    public abstract void bindView(T holder, View rootView);

    public abstract void bindData(T holder, int position);
}
