/*
 * Runs a five-page swipe guide in a ViewPager with a row of dot indicators. Each page is an
 * IntroScreenFragment built from its own layout. Selecting a page updates the dots, and reaching
 * the last page at once records that the guide was seen, opens LoginActivity and finishes. Back
 * moves one page left until the first page, where it falls through to the default behaviour.
 */
package com.cydatia.app.module.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import base.BaseCommonActivity;

import com.cydatia.app.R;
import com.cydatia.app.module.login.fragment.IntroScreenFragment;
import com.cydatia.app.utils.AppConfig;
import com.tencent.stat.StatService;

/**
 * 引导页界面
 */
public class GuideActivity extends BaseCommonActivity {
    //界面总页数
    private static final int TOTAL_PAGES = 5;
    //页数提示符
    private LinearLayout mCircles;
    private ViewPager mViewpager;
    private PagerAdapter mPagerAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackEnable(false);
        setContentView(R.layout.welcome_layout);
        mViewpager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new ScreenSlideAdapter(getSupportFragmentManager());
        mViewpager.setAdapter(mPagerAdapter);
        // transformPage is empty, so pages get no extra transformation while scrolling.
        mViewpager.setPageTransformer(true, new CrossfadePageTransformer());
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setIndicator(position);
                // Selecting the final page (index 4) ends the guide as soon as it is selected.
                if (position == TOTAL_PAGES - 1) {
                    StatService.trackCustomEvent(GuideActivity.this, "guide_finish_action_slide", "guide_finish_action_slide");
                    endIntroduction();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        buildCircles();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.trackBeginPage(GuideActivity.this, "guide_page_id");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.trackEndPage(GuideActivity.this, "guide_page_id");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listeners so the pager no longer calls back into the destroyed activity.
        if (mViewpager != null) {
            mViewpager.clearOnPageChangeListeners();
        }
    }

    public class CrossfadePageTransformer implements ViewPager.PageTransformer {

        public void transformPage(View view, float position) {
        }
    }
    /**
     * FragmentStatePagerAdapter can destroy and recreate pages as the user swipes, so getItem
     * builds a new fragment each time it is asked.
     */
    private class ScreenSlideAdapter extends FragmentStatePagerAdapter {
        public ScreenSlideAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    // Positions outside 0..4 would return null, but getCount limits them to 0..4.
                    fragment = IntroScreenFragment.newInstance(R.layout.fragment_screen1);
                    break;
                case 1:
                    fragment = IntroScreenFragment.newInstance(R.layout.fragment_screen2);
                    break;
                case 2:
                    fragment = IntroScreenFragment.newInstance(R.layout.fragment_screen3);
                    break;
                case 3:
                    fragment = IntroScreenFragment.newInstance(R.layout.fragment_screen4);
                    break;
                case 4:
                    fragment = IntroScreenFragment.newInstance(R.layout.fragment_screen5);
                    break;
                default:
                    break;

            }
            return fragment;
        }

        @Override
        public int getCount() {
            return TOTAL_PAGES;
        }
    }

    /**
     * 创建页数提示圆点
     */
    private void buildCircles() {

        mCircles = (LinearLayout) findViewById(R.id.circles);

        // Converts 5dp to pixels, rounding to the nearest value: density 2.0 gives 5*2+0.5=10.5,
        // cast to 10 px; density 1.5 gives 8 px.
        float scale = getResources().getDisplayMetrics().density;
        int padding = (int) (5 * scale + 0.5f);

        // Only TOTAL_PAGES - 1 = 4 dots are built, so no dot exists for index 4.
        for (int i = 0; i < (TOTAL_PAGES - 1); i++) {

            ImageView circle = new ImageView(this);
            circle.setImageResource(R.drawable.guide_icon_normal);
            circle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            circle.setAdjustViewBounds(true);
            circle.setPadding(padding, 0, padding, 0);
            mCircles.addView(circle);
        }

        setIndicator(0);
    }

    private void setIndicator(int index) {
        // Highlights the dot at index and resets the rest; for index 4 the check passes but no dot
        // matches, so all four show the normal icon.
        if (index < TOTAL_PAGES) {
            for (int i = 0; i < (TOTAL_PAGES - 1); i++) {
                ImageView circle = (ImageView) mCircles.getChildAt(i);

                if (i == index) {
                    circle.setImageResource(R.drawable.guide_icon_select);
                } else {
                    circle.setImageResource(R.drawable.guide_icon_normal);
                }
            }
        }
    }

    /**
     * 引导页结束后，写入标志，并进入下一个页面
     */
    private void endIntroduction() {
        // Clears the guide flag before leaving, then opens LoginActivity with -1 and finishes, so
        // back cannot return to the guide.
        AppConfig.setShowGuide(false);
        LoginActivity.start(this, -1);
        finish();
    }

    @Override
    public void onBackPressed() {
        // On the first page, back uses the default behaviour; otherwise it moves the pager one
        // page left.
        if (mViewpager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            mViewpager.setCurrentItem(mViewpager.getCurrentItem() - 1);
        }
    }
}
