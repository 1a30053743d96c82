/*
 * Adapter for a list of plain strings: each row inflates bottom_list_item once and shows the
 * string at its position in that row's text view.
 */
package com.cydatia.app.module.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydatia.app.R;

import java.util.List;

/**
 * One text per row of the bottom list.
 */
public class BottomListAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;

    public BottomListAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null. It is read live, so changes show after notifyDataSetChanged.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row skips the inflate; the text is still set on every call.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bottom_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.bottomListItemText)).setText(mList.get(position));
        return convertView;
    }
}
