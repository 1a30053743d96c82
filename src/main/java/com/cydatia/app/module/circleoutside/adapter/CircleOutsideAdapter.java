/*
 * Renders people as rows with an avatar, three verification sections (real name, school and work)
 * and a chat button. Each section shows either details or only a state text, depending on its
 * state. Rows reuse a view holder from the tag, so every bind resets each section's visibility and
 * text for the current item. The chat listener is rebuilt on each bind because it captures that
 * row's ResourceInfo; it asks the app's IM kit for a chat screen for the person's aliId and starts
 * it from the adapter's context.
 */
package com.cydatia.app.module.circleoutside.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.constant.Constants;
import com.base.common.module.recommend.data.ResourceInfo;
import com.bumptech.glide.Glide;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.utils.AuthStateUtil;

import java.util.List;

public class CircleOutsideAdapter extends BaseAdapter {
	private Context mContext;
	private List<ResourceInfo> mCircleOutsideDatas;

	public CircleOutsideAdapter(Context context, List<ResourceInfo> data) {
		mContext = context;
		mCircleOutsideDatas = data;
	}

	@Override
	public int getCount() {
		// The list is read by reference, so count and rows follow the caller's changes after a
		// notification.
		return mCircleOutsideDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mCircleOutsideDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not values taken from ResourceInfo.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CircleOutsideItemViewHolder holder;
		if (convertView == null) {
			holder = new CircleOutsideItemViewHolder();
			// The holder caches all fourteen child views, so recycled rows skip the lookups.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.circle_outside_item_layout, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.circleOutsideItemIcon);
			holder.relation = (TextView) convertView.findViewById(R.id.circleOutsideItemRelation);
			holder.name = (TextView) convertView.findViewById(R.id.circleOutsideItemName);
			holder.age = (TextView) convertView.findViewById(R.id.circleOutsideItemAge);
			holder.realAuth = (TextView) convertView.findViewById(R.id.circleOutsideItemRealAuth);
			holder.schoolName = (TextView) convertView.findViewById(R.id.circleOutsideItemSchoolName);
			holder.education = (TextView) convertView.findViewById(R.id.circleOutsideItemEducation);
			holder.major = (TextView) convertView.findViewById(R.id.circleOutsideItemMajor);
			holder.schoolAuth = (TextView) convertView.findViewById(R.id.circleOutsideItemSchoolAuth);
			holder.companyName = (TextView) convertView.findViewById(R.id.circleOutsideItemCompanyName);
			holder.jobName = (TextView) convertView.findViewById(R.id.circleOutsideItemJobName);
			holder.workAuth = (TextView) convertView.findViewById(R.id.circleOutsideItemWorkAuth);
			holder.campaign = (TextView) convertView.findViewById(R.id.circleOutsideItemCampaign);
			holder.talkButton = (Button) convertView.findViewById(R.id.circleOutsideItemTalk);
			convertView.setTag(holder);
		} else {
			holder = (CircleOutsideItemViewHolder) convertView.getTag();
		}

		final ResourceInfo info = mCircleOutsideDatas.get(position);

		// A null section hides its details and state text, so a recycled row shows none of the
		// previous item's. State 3 shows the detail fields and the bare state text. Any other state
		// hides the details and prefixes the state text with the section label.
		if (info.realAuthInfo != null) {
			// Only the real-name section supplies the avatar; with no such section, the icon is
			// cleared below instead.
			Glide.with(mContext).load(info.realAuthInfo.getIcon() + "&type=cover").into(holder.icon);
			if (info.realAuthInfo.getAuthState() == 3) {
				// Visibility is set back to VISIBLE because a recycled row may have had these
				// fields hidden by an earlier item.
				holder.name.setVisibility(View.VISIBLE);
				holder.age.setVisibility(View.VISIBLE);
				holder.name.setText(info.realAuthInfo.getName());
				// Appending "" passes text to setText; a bare int would be taken as a string
				// resource id.
				holder.age.setText(info.realAuthInfo.getAge() + "");
				holder.realAuth.setText(AuthStateUtil.getAuthStateText(info.realAuthInfo.getAuthState()));
			} else {
				holder.name.setVisibility(View.GONE);
				holder.age.setVisibility(View.GONE);
				holder.realAuth.setText("实名" + AuthStateUtil.getAuthStateText(info.realAuthInfo.getAuthState()));
			}
		} else {
			// Clearing cancels any pending load and empties the image, so a recycled row does not
			// keep another person's avatar.
			Glide.clear(holder.icon);
			holder.name.setVisibility(View.GONE);
			holder.age.setVisibility(View.GONE);
			holder.realAuth.setText("");
		}

		if (info.schoolAuthInfo != null) {
			if (info.schoolAuthInfo.getAuthState() == 3) {
				holder.schoolName.setVisibility(View.VISIBLE);
				holder.education.setVisibility(View.VISIBLE);
				holder.major.setVisibility(View.VISIBLE);
				holder.schoolName.setText(info.schoolAuthInfo.getName());
				// The education value is shifted down by one to index EDUCATION_LEVELS, and
				// results below zero are held at 0; for example, 3 reads index 2, and 0 reads
				// index 0 just as 1 does.
				holder.education.setText(Constants.EDUCATION_LEVELS[info.schoolAuthInfo.getEducation() - 1 < 0 ? 0
						: info.schoolAuthInfo.getEducation() - 1]);
				holder.major.setText(info.schoolAuthInfo.getMajor());
				holder.schoolAuth.setText(AuthStateUtil.getAuthStateText(info.schoolAuthInfo.getAuthState()));
			} else {
				holder.schoolName.setVisibility(View.GONE);
				holder.education.setVisibility(View.GONE);
				holder.major.setVisibility(View.GONE);
				holder.schoolAuth.setText("学校" + AuthStateUtil.getAuthStateText(info.schoolAuthInfo.getAuthState()));
			}
		} else {
			holder.schoolName.setVisibility(View.GONE);
			holder.education.setVisibility(View.GONE);
			holder.major.setVisibility(View.GONE);
			holder.schoolAuth.setText("");
		}

		if (info.workAuthInfo != null) {
			if (info.workAuthInfo.getAuthState() == 3) {
				holder.companyName.setVisibility(View.VISIBLE);
				holder.jobName.setVisibility(View.VISIBLE);
				holder.companyName.setText(info.workAuthInfo.getName());
				holder.jobName.setText(info.workAuthInfo.getJobName());
				holder.workAuth.setText(AuthStateUtil.getAuthStateText(info.workAuthInfo.getAuthState()));
			} else {
				holder.companyName.setVisibility(View.GONE);
				holder.jobName.setVisibility(View.GONE);
				holder.workAuth.setText("工作" + AuthStateUtil.getAuthStateText(info.workAuthInfo.getAuthState()));
			}
		} else {
			holder.companyName.setVisibility(View.GONE);
			holder.jobName.setVisibility(View.GONE);
			holder.workAuth.setText("");
		}

		// 活动
		holder.campaign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// 聊聊
		holder.talkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// info is final so the listener can capture it; because a new listener is set on
				// each bind, a recycled button opens the chat for the row's current person.
				Intent intent = MyApplication.getMyApplication().getIMKit().getChattingActivityIntent(info.aliId,
						"YOUR_IM_APP_KEY");
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	class CircleOutsideItemViewHolder {
		ImageView icon;
		TextView relation;
		TextView name;
		TextView age;
		TextView realAuth;
		TextView schoolName;
		TextView education;
		TextView major;
		TextView schoolAuth;
		TextView companyName;
		TextView jobName;
		TextView workAuth;
		TextView campaign;
		Button talkButton;
	}
}
