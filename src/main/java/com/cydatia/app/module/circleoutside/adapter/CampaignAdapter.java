/*
 * Turns a list of CampaignItem into rows with a cover image, start and end times, an attendance
 * count and the campaign text. Rows are recycled through a view holder stored in each row's tag.
 * The list is read by reference on every call, so the owner's later changes appear after a
 * data-set change notification.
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

public class CampaignAdapter extends BaseAdapter {
	private Context mContext;
	private List<CampaignItem> mListData;

	public CampaignAdapter(Context context, List<CampaignItem> listData) {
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
		// Ids are just positions, so an id changes whenever an item is inserted or removed ahead
		// of it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CampaignItemViewHolder holder;
		if (convertView == null) {
			holder = new CampaignItemViewHolder();
			// With a null parent, the root layout parameters from the XML are not applied; the
			// list assigns its own.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.campaign_item_layout, null);
			holder.image = (ScaleImageView) convertView.findViewById(R.id.campaignItemImageView);
			holder.startTime = (TextView) convertView.findViewById(R.id.campaignItemStartTime);
			holder.endTime = (TextView) convertView.findViewById(R.id.campaignItemEndTime);
			holder.attendCount = (TextView) convertView.findViewById(R.id.campaignItemAttentCount);
			holder.content = (TextView) convertView.findViewById(R.id.campaignItemContent);
			convertView.setTag(holder);
		} else {
			holder = (CampaignItemViewHolder) convertView.getTag();
		}
		
		CampaignItem item = mListData.get(position);
		
		// Every bind starts a new Glide load into the holder's image, which replaces any load
		// still pending for a recycled row; the default image shows while loading and when the
		// load fails.
		Glide.with(mContext).load(item.imageUrl).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(holder.image);
		holder.startTime.setText("开始时间：" + item.startTime);
		holder.endTime.setText("结束时间：" + item.endTime);
		// The count is joined to the suffix as text; for example, 54 gives "54人已参加".
		holder.attendCount.setText(item.attendCount + "人已参加");
		holder.content.setText(item.content);
		
		return convertView;
	}

	class CampaignItemViewHolder {
		ScaleImageView image;
		TextView startTime;
		TextView endTime;
		TextView attendCount;
		TextView content;
	}
}
