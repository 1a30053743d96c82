/*
 * Shows up to five picture thumbnails in a grid-style adapter, loading each URL with center crop
 * and rounded corners and showing an add icon for an empty entry. The list is read on every call,
 * so changes show after a redraw.
 */
package com.cydatia.app.module.mine.adapter;

import android.app.Activity;
import android.text.TextUtils;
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

public class PhotoAdapter extends BaseAdapter {
	private Activity mContext;
	private List<String> mListData;
	/**最多显示的图片数量**/
	public static final int MAX_COUNT = 5;

	public PhotoAdapter(Activity context, List<String> pictureUrls) {
		mContext = context;
		mListData = pictureUrls;
	}

	@Override
	public int getCount() {
		// Caps the count at MAX_COUNT: seven URLs give 5 cells, three give 3.
		return mListData.size()<=MAX_COUNT?mListData.size():MAX_COUNT;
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
		// A fresh view is inflated for each cell, and the image is cleared before loading.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.mine_content_photo_item, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.mineContentPhotoItemImage);
		imageView.setImageDrawable(null);
		// Non-empty URLs get "&type=thumb" appended, so "x" becomes "x&type=thumb"; null or empty
		// stays empty.
		String imageUrl = TextUtils.isEmpty(mListData.get(position))?"":mListData.get(position) + "&type=thumb";
		// The last cell with a URL and any other cell with a URL load the same way; only an empty
		// URL gets the add icon.
		if (position == getCount()-1&&!TextUtils.isEmpty(imageUrl)){
			Glide.with(mContext).load(imageUrl).bitmapTransform(new CenterCrop(mContext),new RoundedCornersTransformation(mContext,6, 0)).placeholder(R.drawable.default_image_bg_corner_shape)
					.error(R.drawable.default_image_bg_corner_shape).into(imageView);
		}else if (TextUtils.isEmpty(imageUrl)){
			// 没有图片地址时显示添加图标
			imageView.setImageResource(R.drawable.add_photo);
		}else {
			Glide.with(mContext).load(imageUrl).bitmapTransform(new CenterCrop(mContext),new RoundedCornersTransformation(mContext,6, 0)).placeholder(R.drawable.default_image_bg_corner_shape)
					.error(R.drawable.default_image_bg_corner_shape).into(imageView);
		}

		return view;

	}

}
