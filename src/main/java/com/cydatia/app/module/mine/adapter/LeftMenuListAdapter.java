/*
 * Fills the left column of a two-level picker with industries, supplying the holder, layout and
 * binding the base adapter needs. Each row's look follows the item's selected flag, so the list
 * must be redrawn after selection changes for the highlight to move.
 */
package com.cydatia.app.module.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.base.common.module.mine.data.IndustryInfo;
import com.base.common.view.secondarylinkage.adapter.LeftMenuBaseListAdapter;
import com.cydatia.app.R;
import com.cydatia.app.module.mine.LinkageHeaderItem;

import java.util.List;

/**
 * The data list is passed to the base class, which keeps it as mListData for bindData.
 */
public class LeftMenuListAdapter extends LeftMenuBaseListAdapter<LinkageHeaderItem, IndustryInfo> {
    public LeftMenuListAdapter(Context context, List<IndustryInfo> list) {
        super(context, list);
    }

    @Override
    public LinkageHeaderItem getViewHolder() {
        return new LinkageHeaderItem();
    }

    @Override
    public void bindView(LinkageHeaderItem holder, View convertView) {
        // Called only when a row view is created; bindData then reuses the stored title view.
        holder.titleView = (TextView) convertView.findViewById(R.id.leftListViewItemName);
    }

    @Override
    public void bindData(LinkageHeaderItem holder, int position) {
        IndustryInfo item = mListData.get(position);
        holder.titleView.setText(item.name);
        // Selected: white background with bold blue text, which sets it apart from the grey
        // column. Unselected: light grey background with grey normal-weight text.
        if (item.isSelected()) {
            holder.titleView.setBackgroundColor(Color.WHITE);
            holder.titleView.setTextColor(Color.parseColor("#5d99ff"));
            holder.titleView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        } else {
            holder.titleView.setBackgroundColor(Color.parseColor("#f2f2f2"));
            holder.titleView.setTextColor(Color.parseColor("#999999"));
            holder.titleView.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.left_listview_item_layout;
    }

    /**
     * Returns 0 rather than a resource id.
     */
    @Override
    public int getIndicatorResId() {
        return 0;
    }

}
