/*
 * Lists purchase orders, one row per OrderItem, showing product name, paid price, order time, pay
 * type and a colored pay status. Each row is built from a fresh layout, and order times are read
 * as seconds.
 */
package com.cydatia.app.module.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.common.module.pay.data.OrderItem;
import com.cydatia.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BuyRecodeAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<OrderItem> mList;

	public BuyRecodeAdapter(Context context, ArrayList<OrderItem> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderItem item = mList.get(position);
		// A new row layout is inflated on every call, so convertView is never reused.
		View view = View.inflate(mContext, R.layout.order_item, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView num = (TextView) view.findViewById(R.id.num);
		TextView time = (TextView) view.findViewById(R.id.time);
		TextView type = (TextView) view.findViewById(R.id.type);
		TextView status = (TextView) view.findViewById(R.id.status);
		title.setText(item.getProduct().getProductName());
		// The paid price is shown with a yen sign in front, as getRealPayPriceUseY returns it.
		num.setText("￥" + item.getRealPayPriceUseY());
		time.setText(getTime(item.getOrderTime()));
		type.setText(item.getPayType());
		status.setText(item.getPayResultText());
		status.setTextColor(item.getPayResultColor());
		return view;
	}

	/**
	 * Converts seconds to milliseconds before formatting (60 becomes 60000 ms), using the default
	 * locale and time zone; a new formatter is made on each call.
	 */
	private String getTime(long timestamp) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = new Date(timestamp * 1000);
		return dateFormat.format(date);
	}
}
