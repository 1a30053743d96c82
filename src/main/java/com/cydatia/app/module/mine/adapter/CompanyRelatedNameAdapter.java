/*
 * Shows a list of company names, one text row each, using the view-holder pattern. A recycled row
 * carries its holder in its tag, so the text view is looked up only when a row is first inflated.
 */
package com.cydatia.app.module.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.common.module.mine.data.CompanyName;
import com.cydatia.app.R;

import java.util.List;

public class CompanyRelatedNameAdapter extends BaseAdapter {
    private Context mContext;
    private List<CompanyName> mCompanyNameList;

    public CompanyRelatedNameAdapter(Context context, List<CompanyName> companyNameList) {
        mContext = context;
        mCompanyNameList = companyNameList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getView assumes it is non-null whenever the count is above
        // zero.
        return mCompanyNameList == null ? 0 : mCompanyNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCompanyNameList == null ? null : mCompanyNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and tagged; a recycled row gets its holder back from the tag,
        // and must have been set up by this method.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.work_related_name_item,
                    null);
            holder.nameText = (TextView) convertView.findViewById(R.id.companyRelatedNameItemName);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameText.setText(mCompanyNameList.get(position).companyName);
        return convertView;
    }

    /**
     * Holds the row's name view so that rebinding a recycled row needs no findViewById call.
     */
    static class ViewHolder {
        TextView nameText;
    }
}
