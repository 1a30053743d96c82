/*
 * Serves a fixed list of prebuilt views as ViewPager pages with matching titles. Each page's key
 * object is the view itself, which is why isViewFromObject compares by identity.
 */
package com.cydatia.app.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class AccountAdapter extends PagerAdapter {
    private List<View> mListViews;
    private List<String> mTitleList;

    public AccountAdapter(List<View> listViews, List<String> title) {
        this.mListViews = listViews;
        this.mTitleList = title;
    }

    @Override
    public int getCount() {
        // A null view list yields zero pages instead of throwing.
        return mListViews == null ? 0 : mListViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is added directly, so it must not already have a parent.
        container.addView(mListViews.get(position));
        return mListViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mListViews.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // mTitleList needs at least as many entries as mListViews, or this index throws.
        return mTitleList.get(position);
    }
}
