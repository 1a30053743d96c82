/*
 * Adapts the activity's shared CampaignItem list to rows that show a cover image, an attendance
 * count and the campaign text. The list is held by reference, so when CampaignManagerActivity
 * clears or appends to it and then notifies, getCount and getView see the new contents at once.
 */
package com.cydatia.app.module.circleoutside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.common.module.circleoutside.data.CampaignItem;
import com.bumptech.glide.Glide;
import com.cydatia.app.R;
import com.cydatia.app.view.ScaleImageView;

import java.util.List;

public class CampaignManagerAdapter extends BaseAdapter {
	private Context mContext;
	private List<CampaignItem> mListData;

	public CampaignManagerAdapter(Context context, List<CampaignItem> listData) {
		mContext = context;
		mListData = listData;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Ids are positions, so they are reported as unstable; a refresh that replaces items gives the
	 * same ids to different campaigns.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CampaignManagerItemViewHolder holder;
		// A row is inflated and its children looked up only once; recycled rows get their holder
		// back from the tag.
		if (convertView == null) {
			holder = new CampaignManagerItemViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.campaign_manager_item_layout, null);
			holder.image = (ScaleImageView) convertView.findViewById(R.id.campaignManagerItemImageView);
			holder.finish = (TextView) convertView.findViewById(R.id.campaignManagerItemFinish);
			holder.attendCount = (TextView) convertView.findViewById(R.id.campaignManagerItemAttendCount);
			holder.content = (TextView) convertView.findViewById(R.id.campaignManagerItemContent);
			convertView.setTag(holder);
		} else {
			holder = (CampaignManagerItemViewHolder) convertView.getTag();
		}
		
		CampaignItem item = mListData.get(position);
		
		// The image, count and content are rewritten on each bind, so a recycled row keeps none of
		// its previous item's values in them.
		Glide.with(mContext).load(item.imageUrl).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(holder.image);
		holder.attendCount.setText(item.attendCount + "人已参加");
		holder.content.setText(item.content);
		
		return convertView;
	}

	class CampaignManagerItemViewHolder {
		ScaleImageView image;
		TextView finish;
		TextView attendCount;
		TextView content;
	}
}
