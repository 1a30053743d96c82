/*
 * Binds a list of ResourceInfo records to recommendation rows, and forwards taps on a row's talk
 * button to OnItemTalkClickListener with that row's position. Each row shows a photo, name, age,
 * job, three auth badges, a match percentage, a line of personal stats and a flow of relation
 * tags. Rows are reused through a ViewHolder kept as the view's tag. Because of that reuse,
 * getView sets or hides each widget in every branch, so nothing from an earlier record shows
 * through. getCount and getItem treat a null list as empty.
 */
package com.cydatia.app.module.recomend.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.utils.DensityUtil;
import com.base.common.module.recomend.data.ResourceInfo;
import com.base.common.util.IncomeTextUtil;
import com.bumptech.glide.Glide;
import com.cydatia.app.R;
import com.cydatia.app.utils.AuthStateUtil;
import com.cydatia.app.view.AccountInfoTextView;
import com.cydatia.app.view.FlowLayout;

import java.util.List;

public class RecomendAdapter extends BaseAdapter {

    private Activity mContext;

    private List<ResourceInfo> mListData;

    /**
     * Converted to pixels once, when the class loads, and used as the right margin of each
     * relation tag.
     */
    private static final int DIP_4 = DensityUtil.dipToPx(4.0f);

    private static final int DIP_6 = DensityUtil.dipToPx(6.0f);

    public RecomendAdapter(Activity context, List<ResourceInfo> data) {
        this.mContext = context;
        this.mListData = data;
    }

    /**
     * The talk click handler reads this field when the tap happens. A listener set after rows are
     * bound therefore still receives their clicks.
     */
    public void setmOnItemTalkClickListener(OnItemTalkClickListener mOnItemTalkClickListener) {
        this.mOnItemTalkClickListener = mOnItemTalkClickListener;
    }

    private OnItemTalkClickListener mOnItemTalkClickListener;

    /**
     * Receives the adapter position of the row whose talk button was tapped.
     */
    public interface OnItemTalkClickListener {
        void onItemTalkClick(int position);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On first use, the row layout is inflated and each child lookup is cached in a new
        // holder. Recycled rows fetch that holder back from the tag and skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.recomend_item_layout, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.recomendItemIcon);
            holder.relationFlow = (FlowLayout) convertView.findViewById(R.id.recomendItemRelation);
            holder.name = (TextView) convertView.findViewById(R.id.recomendItemName);
            holder.age = (TextView) convertView.findViewById(R.id.recomendItemAge);
            holder.realAuthBadge = (ImageView) convertView.findViewById(R.id.recomendItemRealAuth);
            holder.schoolAuthBadge = (ImageView) convertView.findViewById(R.id.recomendItemSchoolAuth);
            holder.jobName = (TextView) convertView.findViewById(R.id.recomendItemJobName);
            holder.workAuthBadge = (ImageView) convertView.findViewById(R.id.recomendItemWorkAuth);
            holder.talkButton = (ImageView) convertView.findViewById(R.id.recomendItemTalk);
            holder.matchPercent = (TextView) convertView.findViewById(R.id.recomendItemMatchPercent);
            holder.myselfInfo = (AccountInfoTextView) convertView.findViewById(R.id.recomendItemMyselfInfo);
            holder.relationContainer = convertView.findViewById(R.id.recomendItemRelationLayout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ResourceInfo resouceInfo = mListData.get(position);

        // Relation tags come from AuthStateUtil.parseRelation. A null or empty result hides the
        // whole relation area.
        showRelationView(holder.relationContainer, holder.relationFlow, AuthStateUtil.parseRelation(resouceInfo.relation));

        // Every value except exactly 100 is shown, including 0. For example, 85 shows "85%匹配",
        // while 100 hides the label.
        if (resouceInfo.matchPercent != 100) {
            holder.matchPercent.setVisibility(View.VISIBLE);
            holder.matchPercent.setText(resouceInfo.matchPercent + "%匹配");
        } else {
            holder.matchPercent.setVisibility(View.GONE);
        }

        if (resouceInfo.myselfInfo != null) {


            String moneyText = "";
            String areaText = "";

            // The income text is chosen in order. If min is 0, the result is formatBelow(max); for
            // example, 0/10 becomes formatBelow("10"), and 0/200 also takes this branch because
            // min is tested first. Otherwise, if max is 200, the result is formatAbove(min); for
            // example, 30/200 becomes formatAbove("30"). Otherwise, if min is no greater than max,
            // the result is formatRange; for example, 10/20 becomes formatRange("10","20"). When
            // min exceeds max, the text stays empty.
            if (resouceInfo.myselfInfo.getIncome() != null) {
                if (resouceInfo.myselfInfo.getIncome().getMinIncome() == 0) {
                    moneyText = IncomeTextUtil.formatBelow("" + resouceInfo.myselfInfo.getIncome().getMaxIncome());
                } else if (resouceInfo.myselfInfo.getIncome().getMaxIncome() == 200) {
                    moneyText = IncomeTextUtil.formatAbove(resouceInfo.myselfInfo.getIncome().getMinIncome() + "");
                } else if (resouceInfo.myselfInfo.getIncome().getMinIncome() <= resouceInfo.myselfInfo.getIncome().getMaxIncome()) {
                    moneyText = IncomeTextUtil.formatRange(
                            resouceInfo.myselfInfo.getIncome().getMinIncome() + "",
                            resouceInfo.myselfInfo.getIncome().getMaxIncome() + "");
                }
            }

            // With no work place, the area text stays empty.
            if (resouceInfo.myselfInfo.getWorkPlace() != null) {
                areaText = resouceInfo.myselfInfo.getWorkPlace().getCityName();
            }

            holder.myselfInfo.setVisibility(View.VISIBLE);
            // Height and weight always get their unit suffix. For example, a height of 170 gives
            // "170cm".
            holder.myselfInfo.setData(
                    resouceInfo.myselfInfo.getHeight() + "cm",
                    resouceInfo.myselfInfo.getWeight() + "kg",
                    areaText, moneyText);
        } else {
            holder.myselfInfo.setVisibility(View.GONE);
        }


        if (resouceInfo.realAuthInfo != null) {
            holder.name.setText(resouceInfo.realAuthInfo.getName());
            holder.age.setText(resouceInfo.realAuthInfo.getAge() + "");
            Glide.a(mContext).a(resouceInfo.realAuthInfo.getIcon() + "&type=cover").a().b(R.drawable.default_image_bg_shape).c(R.drawable.default_image_bg_shape).d().b().a(holder.icon);
            // Only auth state 3 shows a badge here and for school and work; every other state,
            // or no info, hides it.
            if (resouceInfo.realAuthInfo.getAuthState() == 3) {
                holder.realAuthBadge.setVisibility(View.VISIBLE);
            } else {
                holder.realAuthBadge.setVisibility(View.GONE);
            }
        } else {
            // Cleared so a recycled row does not keep the previous person.
            holder.name.setText("");
            holder.age.setText("");
            Glide.clear(holder.icon);
            holder.realAuthBadge.setVisibility(View.GONE);
        }

        // The school badge only toggles visibility; this field sets no text.
        if (resouceInfo.schoolAuthInfo != null) {
            if (resouceInfo.schoolAuthInfo.getAuthState() == 3) {
                holder.schoolAuthBadge.setVisibility(View.VISIBLE);
            } else {
                holder.schoolAuthBadge.setVisibility(View.GONE);
            }
        } else {
            holder.schoolAuthBadge.setVisibility(View.GONE);
        }

        if (resouceInfo.workAuthInfo != null) {
            holder.jobName.setText(resouceInfo.workAuthInfo.getJobName());
            if (resouceInfo.workAuthInfo.getAuthState() == 3) {
                holder.workAuthBadge.setVisibility(View.VISIBLE);
            } else {
                holder.workAuthBadge.setVisibility(View.GONE);
            }
        } else {
            // Clears the job name and badge, so a recycled row keeps neither of the previous person.
            holder.jobName.setText("");
            holder.workAuthBadge.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind so it captures this call's position. A recycled
        // row then reports its current position, not the one it had before.
        holder.talkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemTalkClickListener != null) {
                    mOnItemTalkClickListener.onItemTalkClick(position);
                }
            }
        });


        return convertView;
    }


    class ViewHolder {
        View relationContainer;
        ImageView icon;
        FlowLayout relationFlow;
        TextView name, age, jobName, matchPercent;
        ImageView realAuthBadge, schoolAuthBadge, workAuthBadge, talkButton;
        AccountInfoTextView myselfInfo;
    }

    /**
     * Old tags are removed only when there are new ones to add. When the list is empty, the
     * previous tags stay inside the hidden container.
     */
    private void showRelationView(View relationContainer, FlowLayout relationFlow, List<String> list) {
        if (list != null && list.size() > 0) {
            relationFlow.removeAllViews();
            relationContainer.setVisibility(View.VISIBLE);
            for (String relation : list) {
                relationFlow.addView(getTextView(relation));
            }
        } else {
            relationContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one relation tag: white 12dp text, wrap-content size, with a DIP_4 right margin.
     */
    private TextView getTextView(String data) {
        TextView textView = new TextView(mContext);
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = DIP_4;
        textView.setLayoutParams(params);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setText(data);
        return textView;
    }
}
