/*
 * Fills the right column of a two-level picker with jobs, giving the base adapter its holder, row
 * layout and text binding. Only the text color follows each item's selected flag, so the column
 * must be redrawn after selection changes.
 */
package com.cydatia.app.module.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.base.common.module.mine.data.JobInfo;
import com.base.common.view.secondarylinkage.adapter.RightMenuBaseListAdapter;
import com.cydatia.app.R;
import com.cydatia.app.module.mine.LinkageContentItem;

import java.util.List;

public class RightMenuListAdapter extends RightMenuBaseListAdapter<LinkageContentItem, JobInfo> {

    public RightMenuListAdapter(Context context, List<JobInfo> list) {
        super(context, list);
    }

    @Override
    public LinkageContentItem getViewHolder() {
        return new LinkageContentItem();
    }

    @Override
    public void bindView(LinkageContentItem holder, View convertView) {
        // Runs once per new row view; bindData then reuses the stored title view.
        holder.titleView = (TextView) convertView.findViewById(R.id.rightListViewItemName);
    }

    @Override
    public void bindData(LinkageContentItem holder, int position) {
        // Here list is the data list kept by the base class from the constructor.
        holder.titleView.setText(list.get(position).name);

        // Selected jobs get blue text and all others dark grey, with no background change.
        if (list.get(position).isSelected()) {
            holder.titleView.setTextColor(Color.parseColor("#5d99ff"));
        } else {
            holder.titleView.setTextColor(Color.parseColor("#444444"));
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.right_listview_item_layout;
    }

}
