/*
 * Builds one equally wide title per adapter page and keeps the highlight on the pager's current
 * page. setViewPager fills the row and registers a page listener, each title's click turns the
 * pager through the stored mViewPager, and highlight recolors every child by its index.
 */
package com.cydatia.app.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of the pager's page titles: the current page's title is highlighted, and tapping a title
 * turns to its page.
 */
public class ViewPagerIndicator extends LinearLayout {

    /**
     * Read by each title's click listener, so it must hold the pager the titles were built from.
     */
    private ViewPager mViewPager;

    public ViewPagerIndicator(Context context) {
        super(context);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager, int position) {
        mViewPager = viewPager;
        removeAllViews();
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            TextView title = new TextView(getContext());
            title.setText(viewPager.getAdapter().getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 shares the row evenly: with 4 pages, each title gets a
            // quarter.
            title.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            final int page = i;
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(page);
                }
            });
            addView(title);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                highlight(position);
            }
        });
        // The listener fires only on later page changes, so the starting page is highlighted here.
        highlight(position);
    }

    private void highlight(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? Color.parseColor("#5d99ff") : Color.parseColor("#666666"));
        }
    }
}
