/*
 * Pages through a fixed list of ready-made views, titling each page from a parallel string list.
 * Pages are added to and removed from the container directly, and the view itself serves as the
 * page key.
 */
package com.cydatia.app.module.mine.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PersonalAdapter extends PagerAdapter {
    private List<View> mListViews;
    private List<String> mTitleList;

    public PersonalAdapter(List<View> listViews, List<String> titleList) {
        mListViews = listViews;
        mTitleList = titleList;
    }

    @Override
    public int getCount() {
        // A null view list counts as zero pages.
        return mListViews == null ? 0 : mListViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works by identity because instantiateItem returns the page view itself as its key.
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mListViews.get(position));
        return mListViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view only from the container, leaving it in the list so it can be added
        // again later.
        container.removeView(mListViews.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Needs at least one title per view, or List.get throws for the missing position.
        return mTitleList.get(position);
    }

}
