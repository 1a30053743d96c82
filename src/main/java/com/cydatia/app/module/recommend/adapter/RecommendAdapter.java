/*
 * Binds a list of ResourceInfo records to recommendation rows, reusing row views through a
 * tag-stored holder. Each bind fills in the relation tags, match percent, the person's own height,
 * weight, city and income summary, and the real-name, school and work verification icons. It also
 * wires the row's talk button to report its position to the listener set through
 * setmOnItemTalkClickListener. Fields missing from an item are cleared or reset so that a recycled
 * row does not show stale data.
 */
package com.cydatia.app.module.recommend.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.util.IncomeFormatter;
import com.base.common.module.recommend.data.ResourceInfo;
import com.bumptech.glide.Glide;
import com.util.DensityUtils;
import com.cydatia.app.R;
import com.cydatia.app.utils.TagMaskUtils;
import com.cydatia.app.view.AccountInfoTextView;
import com.cydatia.app.view.FlowLayout;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {

    private Activity mContext;
    private List<ResourceInfo> mListData;
    private OnItemTalkClickListener mOnItemTalkClickListener;
    private static final int DIP_6 = DensityUtils.dp2px(6.0F);
    /**
     * Right margin in pixels placed after each relation tag view built by getTextView.
     */
    private static final int DIP_4 = DensityUtils.dp2px(4.0F);

    public RecommendAdapter(Activity context, List<ResourceInfo> listData) {
        mContext = context;
        mListData = listData;
    }

    /**
     * The listener is read when the talk button is clicked, not when the row is bound, so it can
     * be set or changed after rows already exist.
     */
    public void setmOnItemTalkClickListener(OnItemTalkClickListener listener) {
        mOnItemTalkClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView, which indexes the list directly, is never
        // reached in that case.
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
    public View getView(final int position, View contentView, ViewGroup viewGroup) {
        // The holder caches the findViewById lookups on the first inflate and stores them in the
        // view's tag; recycled rows get their holder back from that tag.
        final RecommendItemHolder itemHolder;
        if (contentView == null) {
            itemHolder = new RecommendItemHolder();
            contentView = LayoutInflater.from(mContext).inflate(R.layout.recomend_item_layout, null);
            itemHolder.icon = (ImageView) contentView.findViewById(R.id.recomendItemIcon);
            itemHolder.relationTags = (FlowLayout) contentView.findViewById(R.id.recomendItemRelation);
            itemHolder.nameText = (TextView) contentView.findViewById(R.id.recomendItemName);
            itemHolder.ageText = (TextView) contentView.findViewById(R.id.recomendItemAge);
            itemHolder.realAuthIcon = (ImageView) contentView.findViewById(R.id.recomendItemRealAuth);
            itemHolder.schoolAuthIcon = (ImageView) contentView.findViewById(R.id.recomendItemSchoolAuth);
            itemHolder.jobText = (TextView) contentView.findViewById(R.id.recomendItemJobName);
            itemHolder.workAuthIcon = (ImageView) contentView.findViewById(R.id.recomendItemWorkAuth);
            itemHolder.talkButton = (ImageView) contentView.findViewById(R.id.recomendItemTalk);
            itemHolder.matchPercentText = (TextView) contentView.findViewById(R.id.recomendItemMatchPercent);
            itemHolder.myselfInfoView = (AccountInfoTextView) contentView.findViewById(R.id.recomendItemMyselfInfo);
            itemHolder.relationLayout = contentView.findViewById(R.id.recomendItemRelationLayout);
            contentView.setTag(itemHolder);
        } else {
            itemHolder = (RecommendItemHolder) contentView.getTag();
        }

        final ResourceInfo item = mListData.get(position);
        // The relation mask is turned into a list of tag strings; an empty or null list hides the
        // whole relation area.
        showRelationView(itemHolder.relationLayout, itemHolder.relationTags, TagMaskUtils.toSelectedList(item.relation));

        if (item.matchPercent != 100) {
            itemHolder.matchPercentText.setVisibility(View.VISIBLE);
            // For example, a matchPercent of 85 displays "85%匹配". Exactly 100 hides the label.
            itemHolder.matchPercentText.setText(item.matchPercent + "%匹配");
        } else {
            itemHolder.matchPercentText.setVisibility(View.GONE);
        }

        if (item.myselfInfo != null) {
            String incomeInfo = "";
            String workPlaceInfo = "";
            // Order of checks: minIncome 0 wins first, so min 0 and max 200 gives
            // appendWanBelow("200"). Min 20 with max 200 gives appendWanAbove("20"), and min 10
            // with max 30 gives rangeWan("10", "30"). If min is greater than max, for example 40
            // and 30, incomeInfo stays empty.
            if (item.myselfInfo.getIncome() != null) {
                // 最低收入为 0 或最高收入为 200 时视为不设下限或上限
                if (item.myselfInfo.getIncome().getMinIncome() == 0) {
                    incomeInfo = IncomeFormatter.appendWanBelow(item.myselfInfo.getIncome().getMaxIncome() + "");
                } else if (item.myselfInfo.getIncome().getMaxIncome() == 200) {
                    incomeInfo = IncomeFormatter.appendWanAbove(item.myselfInfo.getIncome().getMinIncome() + "");
                } else if (item.myselfInfo.getIncome().getMinIncome() <= item.myselfInfo.getIncome().getMaxIncome()){
                    incomeInfo = IncomeFormatter.rangeWan(item.myselfInfo.getIncome().getMinIncome() + "",
                            item.myselfInfo.getIncome().getMaxIncome() + "");
                }
            }
            if (item.myselfInfo.getWorkPlace() != null) {
                workPlaceInfo = item.myselfInfo.getWorkPlace().getCityName();
            }
            itemHolder.myselfInfoView.setVisibility(View.VISIBLE);
            // Height and weight are joined with their units as plain strings, so a null or zero
            // value is shown as-is, for example "0cm".
            itemHolder.myselfInfoView.setData(item.myselfInfo.getHeight() + "cm", item.myselfInfo.getWeight() + "kg",
                    workPlaceInfo, incomeInfo);
        } else {
            itemHolder.myselfInfoView.setVisibility(View.GONE);
        }

        if (item.realAuthInfo != null) {
            itemHolder.nameText.setText(item.realAuthInfo.getName());
            itemHolder.ageText.setText(item.realAuthInfo.getAge() + "");
            // The "&type=cover" suffix asks for the cover version of the icon URL.
            Glide.with(mContext).load(item.realAuthInfo.getIcon() + "&type=cover").placeholder(R.drawable.default_image_bg_shape).error(R.drawable.default_image_bg_shape)
                    .into(itemHolder.icon);

            // Auth state 3 counts as verified. Every other state, or no info, shows the fail icon,
            // and the school and work checks follow the same rule.
            if (item.realAuthInfo.getAuthState() == 3) {
                itemHolder.realAuthIcon.setImageResource(R.drawable.recomend_item_real_icon_success);
            } else {
                itemHolder.realAuthIcon.setImageResource(R.drawable.recomend_item_real_icon_fail);
            }
        } else {
            // Cleared so that a recycled row does not keep the previous item's person.
            itemHolder.nameText.setText("");
            itemHolder.ageText.setText("");
            // Cancels any pending load into the recycled ImageView and clears its image, so an
            // earlier item's photo cannot arrive later.
            Glide.clear(itemHolder.icon);
            itemHolder.realAuthIcon.setImageResource(R.drawable.recomend_item_real_icon_fail);
        }

        if (item.schoolAuthInfo != null) {
            if (item.schoolAuthInfo.getAuthState() == 3) {
                itemHolder.schoolAuthIcon.setImageResource(R.drawable.recomend_item_school_icon_success);
            } else {
                itemHolder.schoolAuthIcon.setImageResource(R.drawable.recomend_item_school_icon_fail);
            }
        } else {
            itemHolder.schoolAuthIcon.setImageResource(R.drawable.recomend_item_school_icon_fail);
        }

        if (item.workAuthInfo != null) {
            itemHolder.jobText.setText(item.workAuthInfo.getJobName());
            if (item.workAuthInfo.getAuthState() == 3) {
                itemHolder.workAuthIcon.setImageResource(R.drawable.recomend_item_work_icon_success);
            } else {
                itemHolder.workAuthIcon.setImageResource(R.drawable.recomend_item_work_icon_fail);
            }
        } else {
            // Cleared so that a recycled row does not keep the previous item's job name and icon.
            itemHolder.jobText.setText("");
            itemHolder.workAuthIcon.setImageResource(R.drawable.recomend_item_work_icon_fail);
        }

        // A new listener is set on every bind and captures this call's position, so a recycled row
        // always reports the item it currently shows.
        itemHolder.talkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemTalkClickListener != null) {
                    mOnItemTalkClickListener.onItemTalkClick(position);
                }
            }
        });

        return contentView;
    }

    /**
     * Old tag views are removed only when new tags are shown. When the list is empty, the parent
     * is just hidden and the previous children stay inside it.
     */
    private void showRelationView(View parentView, FlowLayout layout, List<String> relation) {
        if (relation == null || relation.size() <= 0) {
            parentView.setVisibility(View.GONE);
        } else {
            layout.removeAllViews();
            parentView.setVisibility(View.VISIBLE);
            for (String tag: relation) {
                layout.addView(getTextView(tag));
            }
        }
    }

    /**
     * Builds one white relation tag, 12dp in size, wrapped to its content, with DIP_4 spacing to
     * its right inside the FlowLayout.
     */
    private TextView getTextView(String text) {
        TextView textView = new TextView(mContext);
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = DIP_4;
        textView.setLayoutParams(params);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setText(text);
        return textView;
    }

    /**
     * Per-row view references kept in the row's tag; getView fills every field the first time a
     * row is inflated.
     */
    class RecommendItemHolder {
        ImageView icon;
        FlowLayout relationTags;
        View relationLayout;
        TextView nameText;
        TextView ageText;
        ImageView realAuthIcon;
        ImageView schoolAuthIcon;
        TextView jobText;
        ImageView workAuthIcon;
        ImageView talkButton;
        TextView matchPercentText;
        AccountInfoTextView myselfInfoView;
    }

    /**
     * Receives the adapter position of the row whose talk button was tapped.
     */
    public interface OnItemTalkClickListener {
        void onItemTalkClick(int position);
    }
}
