package com.base.common.view.secondarylinkage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.base.common.view.secondarylinkage.adapter.LeftMenuBaseListAdapter;
import com.base.common.view.secondarylinkage.adapter.RightMenuBaseListAdapter;
import com.base.common.view.secondarylinkage.model.ILinkage;

/**
 * Two-level menu as two lists side by side: groups on the left (a third of the width), the
 * entries of a group on the right. A group tap selects it and is reported with onLeftClick (the
 * listener then sets the right adapter); an entry tap selects it and is reported with
 * onRightClick(view, selected group, entry).
 */
public class ZzSecondaryLinkage extends LinearLayout {
    private final ListView mLeftListView;
    private final ListView mRightListView;
    private LeftMenuBaseListAdapter mLeftAdapter;
    private RightMenuBaseListAdapter mRightAdapter;
    private ILinkage.OnItemClickListener mItemClickListener;

    public ZzSecondaryLinkage(Context context) {
        this(context, null);
    }

    public ZzSecondaryLinkage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mLeftListView = new ListView(context);
        addView(mLeftListView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        mRightListView = new ListView(context);
        addView(mRightListView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 2));

        mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mLeftAdapter.setSelection(position);
                if (mItemClickListener != null) {
                    mItemClickListener.onLeftClick(view, position);
                }
            }
        });
        mRightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mRightAdapter.setSelection(position);
                if (mItemClickListener != null) {
                    mItemClickListener.onRightClick(view, mLeftAdapter.getSelectedIndex(), position);
                }
            }
        });
    }

    public void setLeftMenuAdapter(LeftMenuBaseListAdapter adapter) {
        mLeftAdapter = adapter;
        mLeftListView.setAdapter(adapter);
    }

    public void setRightContentAdapter(RightMenuBaseListAdapter adapter) {
        mRightAdapter = adapter;
        mRightListView.setAdapter(adapter);
    }

    public void setOnItemClickListener(ILinkage.OnItemClickListener listener) {
        mItemClickListener = listener;
    }
}
