/*
 * Shows up to four PhotoItem cells from a list it shares with its caller, so items removed here
 * also disappear from the caller's list. A type 2 item is the add-photo cell and shows only a
 * background drawable. Every other item loads its url through Glide. Only type 3 items show a
 * delete button, which removes the item from the shared list and refreshes the grid.
 */
package com.cydatia.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cydatia.app.R;

import java.util.List;

public class CampaignPhotoAdapter extends BaseAdapter {

    public static final int MAX_COUNT = 4;

    private List<CampaignPhotoUploadView.PhotoItem> mListData;

    private Context mContext;

    public CampaignPhotoAdapter(Context context, List<CampaignPhotoUploadView.PhotoItem> data) {
        this.mContext = context;
        this.mListData = data;
    }

    @Override
    public int getCount() {
        // Caps the cell count at MAX_COUNT. For example, with four uploaded photos followed by the
        // add cell, the add cell sits at index 4 and is not shown.
        return mListData.size() <= MAX_COUNT ? mListData.size() : MAX_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.campaign_photo_item_layout, null);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.campaignPhotoItemImage);
        ImageView deleteImageView = (ImageView) convertView.findViewById(R.id.campaignPhotoItemDelete);
        // The drawable must start out null. The add cell sets only a background, so its drawable
        // stays null, and CampaignPhotoUploadView.onItemClick uses that null to recognise the add
        // cell.
        imageView.setImageDrawable(null);

        CampaignPhotoUploadView.PhotoItem photoItem = mListData.get(position);

        if (photoItem.type == 2) {
            imageView.setBackgroundResource(R.drawable.add_photo);
        } else {
            Glide.with(mContext).load(photoItem.url).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(imageView);
        }

        if (photoItem.type == 3) {
            deleteImageView.setVisibility(View.VISIBLE);
        } else {
            deleteImageView.setVisibility(View.GONE);
        }

        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the item at the position captured when this cell was bound. The removal
                // happens in the list shared with the caller, and the whole grid is then redrawn.
                mListData.remove(position);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }
}
