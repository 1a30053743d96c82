/*
 * Inflates the account layout into this permission view group and fills its pager with two pages,
 * register at index 0 and login at index 1. A parallel title list gives the adapter its page
 * titles. Both the pager and the indicator start on index 1, so the login page is shown first.
 */
package com.cydatia.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.cydatia.app.R;

import java.util.ArrayList;
import java.util.List;

public class AccountView extends PermissionViewGroup {
    public AccountView(Context context) {
        super(context);
        initView(context);
    }

    public AccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private ViewPager mAccountViewpager;
    private List<View> mListViews;
    private List<String> mTitleList;
    private ViewPagerIndicator mAccountIndicator;

    private void initView(Context context) {


        View root = View.inflate(context, R.layout.account_view_layout, this);
        mListViews = new ArrayList<>();
        // The page views are inflated with no parent because the pager adapter attaches them.
        View loginView = View.inflate(context, R.layout.login_view_layout, null);
        View registerView = View.inflate(context, R.layout.register_view_layout, null);
        mListViews.add(registerView);
        mListViews.add(loginView);

        mTitleList = new ArrayList<>();
        // Titles must stay in the same order as mListViews, since the adapter receives both lists.
        mTitleList.add("注册");
        mTitleList.add("登录");
        mAccountIndicator = (ViewPagerIndicator) root.findViewById(R.id.accountIndicator);
        mAccountViewpager = (ViewPager) root.findViewById(R.id.accountViewpager);

        mAccountViewpager.setAdapter(new AccountAdapter(mListViews, mTitleList));
        // The adapter must be set before choosing the current item.
        mAccountViewpager.setCurrentItem(1);

        // Passes the same index as the pager so the indicator starts in step with the visible
        // page.
        mAccountIndicator.setViewPager(mAccountViewpager, 1);


    }
}
