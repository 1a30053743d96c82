/*
 * Holds the row view that the left adapter reuses through view tags.
 */
package com.base.common.view.secondarylinkage.holder;

import android.view.View;

public class ItemViewHolder {
  public  View itemView;

    public ItemViewHolder() {

    }
}
