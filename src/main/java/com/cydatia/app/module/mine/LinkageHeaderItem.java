/*
 * View holder for a header row; the code filling it sets the title through titleView.
 */
package com.cydatia.app.module.mine;

import android.widget.TextView;

import com.base.common.view.secondarylinkage.holder.ItemViewHolder;

public class LinkageHeaderItem extends ItemViewHolder {
    public TextView titleView;
}
