/*
 * Shows up to five photo thumbnails from a list of photo URLs in an adapter-backed view. Each row
 * loads a thumbnail version of its URL through Glide, cropped to fill and given rounded corners,
 * with a placeholder drawable shown while loading and on error.
 */
package com.cydatia.app.module.recommend.adapter;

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
    /**
     * Upper bound on how many rows the adapter reports, no matter how long the URL list is.
     */
    public static final int MAX_COUNT = 5;

    private Activity mContext;
    private List<String> mListData;

    public AccountDetailPhotoAdapter(Activity context, List<String> listData) {
        mContext = context;
        mListData = listData;
    }

    @Override
    public int getCount() {
        // Caps the row count at MAX_COUNT: 8 URLs give 5 rows and 3 URLs give 3 rows, so only the
        // first five entries are ever shown.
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
    public View getView(final int position, View contentView, ViewGroup viewGroup) {
        // A fresh row is inflated on every call, so the passed-in contentView is not reused.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.mine_content_photo_item, null);
        ImageView photoIcon = (ImageView) itemView.findViewById(R.id.mineContentPhotoItemImage);

        photoIcon.setImageDrawable(null);
        // The suffix starts with '&', so it only forms a valid query when the stored URL already
        // has a '?' query part.
        String photoThumb = mListData.get(position) + "&type=thumb";
        // Center-crops first and then rounds the corners with radius 6 and margin 0. The same
        // corner-shaped drawable is used as both the placeholder and the error image.
        Glide.with(mContext).load(photoThumb).bitmapTransform(new CenterCrop(mContext), new RoundedCornersTransformation(mContext, 6, 0))
                .placeholder(R.drawable.default_image_bg_corner_shape).error(R.drawable.default_image_bg_corner_shape).into(photoIcon);

        return itemView;
    }
}
