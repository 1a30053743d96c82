/*
 * Displays up to five photo thumbnails from the caller's list of URLs. Each URL gets "&type=thumb"
 * appended and is loaded with Glide, center-cropped and given rounded corners. getView inflates a
 * new cell on every call and never reuses convertView.
 */
package com.cydatia.app.module.recomend.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.cydatia.app.R;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class AccountDetailPhotoAdapter extends BaseAdapter {

    public static final int MAX_COUNT = 5;

    private List<String> mListData;

    private Activity mContext;

    public AccountDetailPhotoAdapter(Activity context, List<String> data) {
        this.mContext = context;
        this.mListData = data;
    }

    @Override
    public int getCount() {
        // Caps the cell count at MAX_COUNT. For example, eight URLs show 5 cells, and three URLs
        // show 3.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.mine_content_photo_item, null);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.mineContentPhotoItemImage);

        // Clears any drawable before Glide starts, so the placeholder is what shows while the
        // image loads.
        imageView.setImageDrawable(null);

        String leftUrl = mListData.get(position) + "&type=thumb";
        Glide.with(mContext).load(leftUrl).bitmapTransform(new CenterCrop(mContext), new RoundedCornersTransformation(mContext, 6, 0)).placeholder(R.drawable.default_image_bg_corner_shape).error(R.drawable.default_image_bg_corner_shape).into(imageView);
        return convertView;
    }
}
