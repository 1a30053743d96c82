/*
 * Builds and drives the user's own profile screen: a pull-to-zoom scroll view with a square cover
 * photo, verification badges, a grid of life pictures, a card section and a fading title bar.
 * initData and onVisiable send a MineMessage, and onMessage routes each result by its command
 * number. The 11000 result stores MineData, pushes its verification info into AuthStateResolver
 * and refreshes every sub-view through updateView. Picking a portrait or life pictures uploads
 * them with a string tag, and the upload result echoes that tag back so onMessage knows whether
 * the returned URL becomes the portrait or a saved life picture. The loading, content and error
 * views are switched as one group by three helpers.
 */
package com.cydatia.app.module.mine.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseCommonFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.a_2;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.base.common.util.ToastUtils;
import com.base.common.module.global.data.CardData;
import com.base.common.module.mine.data.IconData;
import com.base.common.module.mine.data.LifePictureData;
import com.base.common.module.mine.data.MineData;
import com.base.common.module.mine.data.RealAuthInfo;
import com.base.common.module.mine.data.SchoolAuthInfo;
import com.base.common.module.mine.data.UploadPictureData;
import com.base.common.module.mine.data.WorkAuthInfo;
import com.base.common.module.mine.message.UploadPictureDataMessage;
import com.base.common.module.mine.message.MineMessage;
import com.base.common.module.mine.message.SetupIconMessage;
import com.base.common.module.mine.message.SaveLifePictureMessage;
import com.base.common.permission.PermissionCallback;
import com.base.common.system.imagepicker.AndroidImagePicker;
import com.base.common.system.imagepicker.bean.ImageItem;
import com.base.common.view.observablescrollview.ObservableScrollViewCallbacks;
import com.base.common.view.observablescrollview.ScrollColorUtils;
import com.base.common.view.observablescrollview.ScrollState;
import com.base.common.view.pulltozoomview.PullToZoomObservableScrollViewEx;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.util.DensityUtils;
import com.app.AppInfo;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.fragment.CardFragment;
import com.cydatia.app.module.mine.BottomMenuDialog;
import com.cydatia.app.module.mine.activity.PhotoViewActivity;
import com.cydatia.app.module.mine.activity.RealAuthActivity;
import com.cydatia.app.module.mine.activity.SchoolAuthActivity;
import com.cydatia.app.module.mine.activity.SettingActivity;
import com.cydatia.app.module.mine.activity.WorkAuthActivity;
import com.cydatia.app.module.mine.adapter.PhotoAdapter;
import com.cydatia.app.utils.AppConfig;
import com.cydatia.app.utils.CommonUtils;
import com.cydatia.app.utils.PromotionCountDownTimer;
import com.cydatia.app.utils.auth.AuthStateResolver;
import com.cydatia.app.view.AccountTextView;
import com.cydatia.app.view.CircleView;
import com.cydatia.app.view.LoadingView;
import com.cydatia.app.view.PersonalView;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.stat.StatService;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for the profile page. It is its own click, grid-item and scroll listener, so onClick,
 * onItemClick and onScrollChanged dispatch on the view id, grid position or scroll offset.
 */
public class MineFragment extends BaseCommonFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, ObservableScrollViewCallbacks {

    /**
     * Request codes for screens started from this fragment. onActivityResult ignores which code
     * came back: any RESULT_OK triggers a full data reload.
     */
    public static final int PHOTO_VIEW_ACTIVITY_REQUEST_CODE = 1;
    public static final int SAVE_MYSELF_INFO_ACTIVITY_REQUEST_CODE = 2;
    public static final int SAVE_MATE_INFO_ACTIVITY_REQUEST_CODE = 3;
    public static final int SAVE_REAL_AUTH_ACTIVITY_REQUEST_CODE = 4;
    public static final int SAVE_WORK_AUTH_ACTIVITY_REQUEST_CODE = 5;
    public static final int SAVE_SCHOOL_AUTH_ACTIVITY_REQUEST_CODE = 6;
    public static final int SAVE_CARD_ACTIVITY_REQUEST_CODE = 7;

    /**
     * Codes passed to checkPermission and matched again in permissionResult.
     * PERMISSION_CONTACTS_CODE is never requested here, but its results are forwarded to
     * mCircleView.
     */
    private static final int PERMISSION_PORTRAIT_CODE = 0;
    private static final int PERMISSION_CONTACTS_CODE = 1;
    private static final int PERMISSION_PHOTO_CODE = 2;

    private PullToZoomObservableScrollViewEx mScrollView;
    private ImageView mMineAccountInfoSetting;
    private View mMineTitleLayout;
    private TextView mMineTitle;
    private View mMineTitleLine;
    private View mMineAccountInfoRedPoint;
    /**
     * Height of the square cover area in pixels, set to the screen width in loadViewForCode.
     * onScrollChanged skips all title fading while it is still 0.
     */
    private int mImageHeight;
    private GridView mineContentGridView;
    private View mineRealAuthInfoLayout;
    private ImageView mMineAccountInfoImageView;
    private TextView mMineRealAuthName;
    private AccountTextView mMineRealAuthInfo;
    private TextView mPromotionText;
    private ImageView mineHeaderRealAuthIcon;
    private ImageView mineHeaderWorkAuthIcon;
    private ImageView mineHeaderSchoolAuthIcon;
    private ImageView mineHeaderRealAuthAlert;
    private ImageView mineHeaderWorkAuthAlert;
    private ImageView mineHeaderSchoolAuthAlert;

    /**
     * Backing list shared with mPhotoAdapter. Non-empty strings are picture URLs, and a trailing
     * empty string marks the add-photo slot, which onItemClick treats as the add button.
     */
    private ArrayList<String> mListData = new ArrayList<>();
    private PhotoAdapter mPhotoAdapter;
    private PersonalView mPersonalView;
    private MineData mMineData;
    private TextView mineCoverAuthText;
    private View mineInfoLayout;
    /**
     * Kept as a field so the crop callback in addIcon can dismiss the same dialog instance it
     * opened from.
     */
    BottomMenuDialog iconMenuDialog;
    private ViewGroup mContainer;
    /**
     * Height of the title bar (48dp in pixels), computed once when the class loads. It is
     * subtracted from the cover height so the title becomes fully opaque just as the cover scrolls
     * under the bar.
     */
    private static final int TITLE_HEIGHT = DensityUtils.dp2px(48.0F);
    /**
     * Set by setAuthState when any of the three verification records is in progress. Only that
     * method writes it, and it only ever sets it to true, so every later onVisiable reloads the
     * data.
     */
    private boolean isInAuthing;
    /**
     * Promotion countdown that writes into mPromotionText. It is replaced in the 14001 result
     * handler and cancelled in onDestroy.
     */
    private PromotionCountDownTimer mTimer;
    private View mArrowView;
    private CircleView mCircleView;
    private TextView mIconStatusText;
    private LoadingView rotateLoading;
    private View errorView;
    /**
     * Created and added lazily on the first data update, so it is added to the fragment manager
     * only once.
     */
    private CardFragment cardFragment;

    public static MineFragment createInstance() {
        return new MineFragment();
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // The inflated layout is cached and handed back on repeated calls. This avoids inflating
        // again and running findViews a second time, which would append another empty add slot to
        // mListData and register listeners again.
        if (mContainer != null) {
            return mContainer;
        }

        mContainer = (ViewGroup) inflater.inflate(R.layout.fragment_mine, mViewRootGroup, false);

        // loadViewForCode must run first: it attaches the header, zoom and content views to
        // mScrollView, and findViews then looks up its views through
        // mScrollView.getPullRootView().
        loadViewForCode();

        findViews();

        return mContainer;
    }

    @Override
    protected void onVisiable() {
        super.onVisiable();
        // The application object holds "changed" flags that other screens set. The data is
        // reloaded when either flag is set or a verification is still in progress, and both flags
        // are then cleared so the next visit does not reload again.
        boolean isHomeMateInfoChanged = MyApplication.getMyApplication().isHomeMateInfoChanged();
        boolean isHomeMyselfInfoChanged = MyApplication.getMyApplication().isHomeMyselfInfoChanged();
        if (isInAuthing || isHomeMateInfoChanged || isHomeMyselfInfoChanged) {
            sendMineDataMessage();
            MyApplication.getMyApplication().setHomeMateInfoChangedStatus(false);
            MyApplication.getMyApplication().setHomeMyselfInfoChanged(false);
        }

        // 控制推广活动的显示
        if (MyApplication.getMyApplication().isNotAuthAndHasPromotion()) {
            // The promotion request only happens when the application says the user is unverified
            // and a promotion exists. Its reply arrives as the 14001 result, which starts the
            // countdown; otherwise the promotion text is hidden straight away.
            CommonUtils.requestAuthPromotion(this, AppConfig.getAuthProductId());
        } else {
            mPromotionText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Begin and end calls use the same page id, so each visit is recorded as one page span
        // between onResume and onPause.
        StatService.trackBeginPage(getActivity(), "mine_page_id");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.trackEndPage(getActivity(), "mine_page_id");
    }

    /**
     * 加载View
     */
    private void loadViewForCode() {
        rotateLoading = (LoadingView) mContainer.findViewById(R.id.rotateloading);

        // 网络不好时View
        errorView = mContainer.findViewById(R.id.errorView);
        errorView.setOnClickListener(this);
        mScrollView = (PullToZoomObservableScrollViewEx) mContainer.findViewById(R.id.scroll_view);
        mMineAccountInfoSetting = (ImageView) mContainer.findViewById(R.id.mineAccountInfoSetting);
        mMineAccountInfoSetting.setOnClickListener(this);
        mMineTitle = (TextView) mContainer.findViewById(R.id.mineTitle);
        // The title and its divider start fully transparent and are faded in by onScrollChanged as
        // the cover scrolls away.
        mMineTitle.setAlpha(0);
        mMineTitleLine = mContainer.findViewById(R.id.mineTitleLine);
        mMineTitleLine.setAlpha(0);
        mMineTitleLayout = mContainer.findViewById(R.id.mineTitleLayout);
        mMineAccountInfoRedPoint = mContainer.findViewById(R.id.mineAccountInfoRedPoint);
        // The settings red dot is shown when the upgrade info reports a versionCode above the
        // installed one. The callback in findViews can also show it, and a click on settings hides
        // it.
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        if(null != upgradeInfo && upgradeInfo.versionCode > AppInfo.getVersionCode()) {
            mMineAccountInfoRedPoint.setVisibility(View.VISIBLE);
        }
        // The three parts are inflated without a parent and handed to the pull-to-zoom view, which
        // places them itself.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mine_header_layout,
                null, false);
        View zoomView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mine_zoom_layout,
                null, false);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mine_content_layout,
                null, false);

        mScrollView.setHeaderView(headerView);
        mScrollView.setZoomView(zoomView);
        mScrollView.setScrollContentView(contentView);
        int width = DensityUtils.getScreenWidth();
        // The header is square, its height equal to the screen width; on a 1080-pixel-wide screen
        // the cover is 1080 x 1080 and mImageHeight is 1080.
        int height = width;
        mImageHeight = height;
        mScrollView.setHeaderViewSize(width, height);
        // Tapping anywhere on the header tries to change the portrait, which goes ahead only when
        // both the real-name check and the icon check are approved.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHeadIconWithCheck();
            }
        });
        mArrowView = headerView.findViewById(R.id.arrow);
    }

    private void findViews() {
        // Scroll events from the inner root view go to this fragment's onScrollChanged, which
        // fades the title bar.
        mScrollView.getPullRootView().setScrollViewCallbacks(this);

        mineContentGridView = (GridView) mScrollView.getPullRootView().findViewById(R.id.mineContentGridView);
        // The grid starts with only the empty add slot, so an add tile appears before any data
        // arrives; updateGridView rebuilds the list later.
        mListData.add("");
        mPhotoAdapter = new PhotoAdapter(getActivity(), mListData);
        mineContentGridView.setAdapter(mPhotoAdapter);
        mineContentGridView.setOnItemClickListener(this);

        // The red dot is shown only when the callback delivers exactly one argument and it is an
        // Integer greater than 0. Errors and progress are ignored, so the dot is left as
        // loadViewForCode set it.
        a_2.a(AppConfig.getFeedbackAccount(), new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                if (null != objects && objects.length == 1 && objects[0] instanceof Integer && ((Integer) objects[0]) > 0) {
                    mMineAccountInfoRedPoint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i) {

            }
        });

        mMineAccountInfoImageView = (ImageView) mScrollView.getPullRootView().findViewById(R.id.mineAccountInfoImageView);

        mMineRealAuthName = (TextView) mScrollView.getPullRootView().findViewById(R.id.mineRealAuthName);
        mMineRealAuthInfo = (AccountTextView) mScrollView.getPullRootView().findViewById(R.id.mineRealAuthInfo);
        mPromotionText = (TextView) mScrollView.getPullRootView().findViewById(R.id.promotion_info);
        mineCoverAuthText = (TextView) mScrollView.getPullRootView().findViewById(R.id.mineCoverAuthText);
        mIconStatusText = (TextView) mScrollView.getPullRootView().findViewById(R.id.icon_status);
        mineHeaderRealAuthIcon = (ImageView) mScrollView.getPullRootView().findViewById(R.id.mineHeaderRealAuthIcon);
        mineHeaderWorkAuthIcon = (ImageView) mScrollView.getPullRootView().findViewById(R.id.mineHeaderWorkAuthIcon);
        mineHeaderSchoolAuthIcon = (ImageView) mScrollView.getPullRootView().findViewById(R.id.mineHeaderSchoolAuthIcon);
        mineHeaderRealAuthAlert = (ImageView) mScrollView.getPullRootView().findViewById(R.id.mineHeaderRealAuthAlert);
        mineHeaderWorkAuthAlert = (ImageView) mScrollView.getPullRootView().findViewById(R.id.mineHeaderWorkAuthAlert);
        mineHeaderSchoolAuthAlert = (ImageView) mScrollView.getPullRootView().findViewById(R.id.mineHeaderSchoolAuthAlert);
        mineRealAuthInfoLayout = mScrollView.getPullRootView().findViewById(R.id.mineRealAuthInfoLayout);
        // This view is looked up on mScrollView itself rather than on the pull root view.
        mineInfoLayout = mScrollView.findViewById(R.id.info_layout);
        mCircleView = (CircleView) mScrollView.getPullRootView().findViewById(R.id.mineContentCircleView);
        // CircleView gets both the activity and this fragment, so it can route permission requests
        // through the fragment; successful contacts-permission results come back through
        // permissionResult.
        mCircleView.attachActivity(getActivity());
        mCircleView.attachFragment(this);

        mPersonalView = (PersonalView) mScrollView.getPullRootView().findViewById(R.id.mineContentPersonalView);
        mPersonalView.attachActivity(getActivity());
    }

    /**
     * The three load helpers always set all three views together, so only one of loading, error or
     * content is visible at a time.
     */
    private void startLoadView() {
        rotateLoading.startWhiteLoading();
        errorView.setVisibility(View.GONE);
        mScrollView.setVisibility(View.GONE);
    }

    private void stopLoadView() {
        rotateLoading.stopLoading();
        errorView.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
    }

    private void errorLoadView() {
        rotateLoading.stopLoading();
        errorView.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.GONE);
    }

    /**
     * Checks whether any of the real, school or work records reports isAuthing. Null records are
     * skipped, and a result of false leaves the flag as it was.
     */
    private void setAuthState(MineData mineData) {
        RealAuthInfo realAuthInfo = mineData.getRealAuthInfo();
        SchoolAuthInfo schoolAuthInfo = mineData.getSchoolAuthInfo();
        WorkAuthInfo workAuthInfo = mineData.getWorkAuthInfo();
        if ((realAuthInfo != null && realAuthInfo.isAuthing()) ||
                (schoolAuthInfo != null && schoolAuthInfo.isAuthing()) ||
                (workAuthInfo != null && workAuthInfo.isAuthing())) {
            isInAuthing = true;
        }
    }

    /**
     * Each part of the screen is refreshed from the same MineData; the header also sets the arrow
     * visibility through getAuthText.
     */
    private void updateView(MineData mineData) {
        updateHeaderView(mineData);
        updateCircleView(mineData);
        updateGridView(mineData.getLifePictures());
        updateCardFragment(mineData.getCards());

        mPersonalView.attachData(mineData);
    }

    /**
     * Missing verification records count as state 0 and an empty name, so the circle view and
     * title always receive values. The title text set here is what onScrollChanged fades in.
     */
    private void updateCircleView(MineData mineData) {
        if (null != mineData) {
            String name = "";
            int realAuthState = 0;
            if (null != mineData.getRealAuthInfo()) {
                realAuthState = mineData.getRealAuthInfo().getAuthState();
                name = mineData.getRealAuthInfo().getName();
            }

            int workAuthState = 0;
            if (null != mineData.getWorkAuthInfo()) {
                workAuthState = mineData.getWorkAuthInfo().getAuthState();
            }

            int schoolAuthState = 0;
            if (null != mineData.getSchoolAuthInfo()) {
                schoolAuthState = mineData.getSchoolAuthInfo().getAuthState();
            }

            mMineTitle.setText(name);

            mCircleView.attachData(mineData, realAuthState, workAuthState, schoolAuthState);
        }
    }

    /**
     * Every state defaults to 0 and every text to an empty string when its record is null, so the
     * checks below work without null tests.
     */
    private void updateHeaderView(MineData mineData) {
        String name = "";
        String age = "";
        String icon = "";
        String sex = "";
        int realAuthState = 0;
        int workAuthState = 0;
        int schoolAuthState = 0;
        int iconAuthState = 0;
        if (null != mineData.getRealAuthInfo()) {
            realAuthState = mineData.getRealAuthInfo().getAuthState();
            iconAuthState = mineData.getRealAuthInfo().getIconAuthState();
            name = mineData.getRealAuthInfo().getName();
            age = mineData.getRealAuthInfo().getAge() + "";
            // The cover image URL is the stored icon URL with "&type=cover" appended. The append
            // assumes the URL already has a query string.
            icon = mineData.getRealAuthInfo().getIcon() + "&type=cover";
            sex = mineData.getRealAuthInfo().getSexual();
        }
        if (null != mineData.getWorkAuthInfo()) {
            workAuthState = mineData.getWorkAuthInfo().getAuthState();
        }
        if (null != mineData.getSchoolAuthInfo()) {
            schoolAuthState = mineData.getSchoolAuthInfo().getAuthState();
        }

        // Icon state 3 loads the cover as-is and hides the status text. Any other state loads it
        // center-cropped with 6-pixel rounded corners, and state 2 also shows the rejection reason
        // when one is present.
        if (iconAuthState == 3) {
            Glide.with(this).load(icon)
                    .placeholder(R.drawable.default_image_bg_shape).error(R.drawable.default_image_bg_shape).into(mMineAccountInfoImageView);
            mIconStatusText.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(icon)
                    .bitmapTransform(new CenterCrop(getActivity()),
                            new RoundedCornersTransformation(getActivity(), 6, 0))
                    .placeholder(R.drawable.default_image_bg_shape).error(R.drawable.default_image_bg_shape)
                    .into(mMineAccountInfoImageView);
            // getRealAuthInfo() is only reached when iconAuthState is 2, which can only come from
            // a non-null real-name record.
            if (iconAuthState == 2) {
                String reason = mineData.getRealAuthInfo().getIconReason();
                if (TextUtils.isEmpty(reason)) {
                    mIconStatusText.setVisibility(View.GONE);
                } else {
                    mIconStatusText.setText(reason);
                    mIconStatusText.setVisibility(View.VISIBLE);
                }
            } else {
                mIconStatusText.setVisibility(View.GONE);
            }
        }

        // Real-name state 0 hides the name and info row entirely. Any other state shows the name
        // together with sex, age, height and weight; height and weight are turned into text by
        // concatenating with an empty string.
        if (realAuthState == 0) {
            mineRealAuthInfoLayout.setVisibility(View.GONE);
        } else {
            mineRealAuthInfoLayout.setVisibility(View.VISIBLE);
            mMineRealAuthName.setText(name);
            mMineRealAuthInfo.setData(sex, age, mineData.getMyselfInfo().getHeight() + "",
                    mineData.getMyselfInfo().getWeight() + "");
        }

        // Empty text hides both the cover caption and its tappable layout. Non-empty text shows
        // them and makes info_layout clickable, which leads to handleAuthTextClick.
        String authText = getAuthText(mineData);
        if (TextUtils.isEmpty(authText)) {
            mineCoverAuthText.setVisibility(View.GONE);
            mineInfoLayout.setVisibility(View.GONE);
        } else {
            mineCoverAuthText.setVisibility(View.VISIBLE);
            mineCoverAuthText.setText(authText);
            mineInfoLayout.setVisibility(View.VISIBLE);
            mineInfoLayout.setOnClickListener(this);
        }

        // Each badge uses its success icon only when its state is exactly 3; every other value,
        // including a missing record's 0, uses the fail icon.
        if (realAuthState == 3) {
            mineHeaderRealAuthIcon.setImageResource(R.drawable.real_auth_success_icon);
        } else {
            mineHeaderRealAuthIcon.setImageResource(R.drawable.real_auth_fail_icon);
        }
        if (workAuthState == 3) {
            mineHeaderWorkAuthIcon.setImageResource(R.drawable.work_auth_success_icon);
        } else {
            mineHeaderWorkAuthIcon.setImageResource(R.drawable.work_auth_fail_icon);
        }
        if (schoolAuthState == 3) {
            mineHeaderSchoolAuthIcon.setImageResource(R.drawable.school_auth_success_icon);
        } else {
            mineHeaderSchoolAuthIcon.setImageResource(R.drawable.school_auth_fail_icon);
        }

        // Alert marks appear only for state 2. INVISIBLE, not GONE, keeps their space so the
        // badges do not shift.
        if (realAuthState == 2) {
            mineHeaderRealAuthAlert.setVisibility(View.VISIBLE);
        } else {
            mineHeaderRealAuthAlert.setVisibility(View.INVISIBLE);
        }
        if (workAuthState == 2) {
            mineHeaderWorkAuthAlert.setVisibility(View.VISIBLE);
        } else {
            mineHeaderWorkAuthAlert.setVisibility(View.INVISIBLE);
        }
        if (schoolAuthState == 2) {
            mineHeaderSchoolAuthAlert.setVisibility(View.VISIBLE);
        } else {
            mineHeaderSchoolAuthAlert.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Works out the caption under the cover by checking states in a fixed priority: real-name 1, 2
     * or 0 first, then work and school 2, icon 2, then work, school and icon 1. Only the first
     * matching branch applies.
     */
    private String getAuthText(MineData mineData) {
        String authText = "";
        // The arrow is reset to visible on every call, so hiding it in the icon-state-1 branch
        // does not carry over into later refreshes.
        mArrowView.setVisibility(View.VISIBLE);
        int realAuthState = 0;
        int workAuthState = 0;
        int schoolAuthState = 0;
        int iconAuthState = 0;
        if (null != mineData.getRealAuthInfo()) {
            realAuthState = mineData.getRealAuthInfo().getAuthState();
            iconAuthState = mineData.getRealAuthInfo().getIconAuthState();
        }
        if (null != mineData.getWorkAuthInfo()) {
            workAuthState = mineData.getWorkAuthInfo().getAuthState();
        }
        if (null != mineData.getSchoolAuthInfo()) {
            schoolAuthState = mineData.getSchoolAuthInfo().getAuthState();
        }
        if (realAuthState == 1) {
            authText = "";
        } else if (realAuthState == 2) {
            authText = "";
        } else if (realAuthState == 0) {
            authText = "";
        } else if (workAuthState == 2) {
            authText = "";
        } else if (schoolAuthState == 2) {
            authText = "";
        } else if (iconAuthState == 2) {
            authText = "";
        } else if (workAuthState == 1) {
            authText = "";
        } else if (schoolAuthState == 1) {
            authText = "";
        } else if (iconAuthState == 1) {
            authText = "";
            mArrowView.setVisibility(View.GONE);
        }
        return authText;
    }

    /**
     * Mirrors the priority in getAuthText: an unfinished real-name check always comes first, then
     * rejected work, school or icon checks, then pending ones. It is called with mMineData, so the
     * data checked and the data passed on to the work or school screen are the same object.
     */
    private void handleAuthTextClick(MineData mineData) {
        int realAuthState = 0;
        int workAuthState = 0;
        int schoolAuthState = 0;
        int iconAuthState = 0;
        if (null != mineData.getRealAuthInfo()) {
            realAuthState = mineData.getRealAuthInfo().getAuthState();
            iconAuthState = mineData.getRealAuthInfo().getIconAuthState();
        }
        if (null != mineData.getWorkAuthInfo()) {
            workAuthState = mineData.getWorkAuthInfo().getAuthState();
        }
        if (null != mineData.getSchoolAuthInfo()) {
            schoolAuthState = mineData.getSchoolAuthInfo().getAuthState();
        }
        // Any real-name state other than 3 opens the real-name screen, so the later branches only
        // run once real-name is at state 3.
        if (realAuthState != 3) {
            RealAuthActivity.startForResult(getActivity(), SAVE_REAL_AUTH_ACTIVITY_REQUEST_CODE);
        } else if (workAuthState == 2) {
            WorkAuthActivity.startForResult(getActivity(), mMineData.getWorkAuthInfo(),
                    SAVE_WORK_AUTH_ACTIVITY_REQUEST_CODE);
        } else if (schoolAuthState == 2) {
            SchoolAuthActivity.startForResult(getActivity(), mMineData.getSchoolAuthInfo(),
                    SAVE_SCHOOL_AUTH_ACTIVITY_REQUEST_CODE);
        } else if (iconAuthState == 2) {
            setHeadIconWithCheck();
        } else if (workAuthState == 1) {
            WorkAuthActivity.startForResult(getActivity(), mMineData.getWorkAuthInfo(),
                    SAVE_WORK_AUTH_ACTIVITY_REQUEST_CODE);
        } else if (schoolAuthState == 1) {
            SchoolAuthActivity.startForResult(getActivity(), mMineData.getSchoolAuthInfo(),
                    SAVE_SCHOOL_AUTH_ACTIVITY_REQUEST_CODE);
        } else if (iconAuthState == 1) {
            setHeadIconWithCheck();
        }
    }

    /**
     * Only when both resolvers report approval does the portrait flow start; otherwise the tap
     * does nothing and gives no feedback. The real-name resolver is fed from the 11000 result in
     * onMessage.
     */
    private void setHeadIconWithCheck() {
        // 检测是否实名认证了
        boolean isRealAuth = AuthStateResolver.getRealResolver().isApproved();
        boolean isIconChecked = AuthStateResolver.getIconResolver().isApproved();
        if (isRealAuth && isIconChecked) {
            setHeadIcon();
        }
    }

    // 上传头像
    private void setHeadIcon() {
        // SDK levels above 22 ask for storage permission at runtime, and the picker opens later
        // from permissionResult. Older levels open the picker at once.
        if (android.os.Build.VERSION.SDK_INT > 22) {
            checkPermission(PERMISSION_PORTRAIT_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            addIcon("portraitIcon", "");
        }
    }

    /**
     * Rebuilds the grid list from the server list. For example, 2 URLs with PhotoAdapter.MAX_COUNT
     * above 2 give [url1, url2, ""]. A null or empty list gives just [""].
     */
    private void updateGridView(List<String> lifePictures) {
        mListData.clear();

        if (null != lifePictures && lifePictures.size() > 0) {
            mListData.addAll(lifePictures);
        }

        // The empty add slot is appended only while there are fewer pictures than
        // PhotoAdapter.MAX_COUNT, so a full grid has no add tile.
        if (null == lifePictures || lifePictures.size() < PhotoAdapter.MAX_COUNT) {
            mListData.add("");
        }

        mPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * The CardFragment is added once into R.id.card_layout; every later call only passes new data
     * to it.
     */
    private void updateCardFragment(ArrayList<CardData> cards) {
        if (cardFragment == null) {
            cardFragment = new CardFragment();
            // commitAllowingStateLoss lets the transaction commit even if the host state has
            // already been saved, because data can arrive at any time.
            getFragmentManager().beginTransaction().add(R.id.card_layout, cardFragment).commitAllowingStateLoss();
        }
        cardFragment.setData(cards, true);
    }

    /**
     * First load: the data request is sent and the loading view shown; the result is handled in
     * onMessage under command 11000.
     */
    @Override
    public void initData() {
        sendMineDataMessage();
        startLoadView();
    }

    /**
     * Dispatches on the view id; this fragment is registered as the listener on all three views
     * below.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.errorView:
                sendMineDataMessage();
                startLoadView();
                break;
            case R.id.mineAccountInfoSetting:
                StatService.trackCustomEvent(getContext(), "mine_setting_click", "mine_setting_click");
                // Opening settings clears the update or message dot, whichever of the two sources
                // showed it.
                mMineAccountInfoRedPoint.setVisibility(View.GONE);
                SettingActivity.start(getActivity());
                break;
            // info_layout is only clickable once updateHeaderView has made it visible with a
            // caption.
            case R.id.info_layout:
                handleAuthTextClick(mMineData);
                break;
            default:
                break;
        }
    }

    private void sendMineDataMessage() {
        MineMessage mineMessage = new MineMessage();
        sendMessage(mineMessage);
    }

    // 上传照片
    private void sendUploadPictureDataMessage(File file, String tag) {
        UploadPictureDataMessage message = new UploadPictureDataMessage();
        message.setFile(file);
        message.setTag(tag);
        sendMessage(message);
    }

    // 上传Bitmap照片
    private void sendUploadPictureDataMessage(Bitmap bitmap, String tag) {
        UploadPictureDataMessage message = new UploadPictureDataMessage();
        message.setBitmap(bitmap);
        message.setUploadType( UploadPictureDataMessage.UploadType.BITMAP);
        message.setTag(tag);
        sendMessage(message);
    }

    // 生活照
    private void sendSaveLifPictureDataMessage(String url) {
        SaveLifePictureMessage message = new SaveLifePictureMessage();
        message.addBodyParam("pictureUrl", url);
        sendMessage(message);
    }

    // 上传头像
    private void sendIconPictureDataMessage(String url) {
        SetupIconMessage message = new SetupIconMessage();
        mMineData.getRealAuthInfo().setIcon(url);
        message.addBodyParam("realAuthInfo", JSON.toJSONString(mMineData.getRealAuthInfo()));
        sendMessage(message);
    }

    // 上传头像
    private void addIcon(final String tag, String title) {
        iconMenuDialog = new BottomMenuDialog();
        iconMenuDialog.showBottomMenu(getActivity(), title, R.layout.cover_auth_face_menu,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AndroidImagePicker.getInstance()
                                .pickAndCrop(getActivity(), true,
                                        new AndroidImagePicker.OnImageCropCompleteListener() {
                                            @Override
                                            public void onImageCropComplete(Bitmap bmp, float ratio) {
                                                iconMenuDialog.dismiss();
                                                // A null bitmap, for example when cropping is
                                                // cancelled, uploads nothing.
                                                if(null != bmp) {
                                                    sendUploadPictureDataMessage(bmp, tag);
                                                }
                                            }
                                        }
                                );
                    }
                }
        );
    }

    /**
     * The empty add slot opens the image picker; a real picture opens the photo viewer.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking several images uploads each one separately under the "lifepicture" tag, so each
        // upload result and each save is handled on its own.
        String pictureUrl = mListData.get(position);
        if (TextUtils.isEmpty(pictureUrl)) {
            StatService.trackCustomEvent(getContext(), "mine_add_life_photo_click", "mine_add_life_photo_click");
            if (android.os.Build.VERSION.SDK_INT > 22) {
                checkPermission(PERMISSION_PHOTO_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                AndroidImagePicker.getInstance()
                .pickMulti(getActivity(), true, new AndroidImagePicker.OnImagePickCompleteListener() {
                    @Override
                    public void onImagePickComplete(List<ImageItem> images) {
                        if (null != images && images.size() > 0) {
                            for (ImageItem imageItem : images) {
                                sendUploadPictureDataMessage(new File(imageItem.path), "lifepicture");
                            }
                        }
                    }
                });
            }
        } else {
            StatService.trackCustomEvent(getContext(), "mine_life_photo_view_click", "mine_life_photo_view_click");
            // The viewer gets only the non-empty URLs. Because the add slot is always last, the
            // clicked position still indexes the same picture: with [a, b, ""], clicking position
            // 1 opens b at index 1 of [a, b].
            ArrayList<String> imgUrls = new ArrayList<String>();
            int len = mListData.size();
            for (int i = 0; i < len; ++i) {
                if (!TextUtils.isEmpty(mListData.get(i))) {
                    imgUrls.add(mListData.get(i));
                }
            }
            // The viewer is opened in delete mode. A RESULT_OK return reloads everything through
            // onActivityResult.
            PhotoViewActivity.startForResult(getActivity(), imgUrls, position, PhotoViewActivity.ActionType.DELET,
                    PHOTO_VIEW_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * Handles the three permission codes; the base class sees every result first.
     */
    @Override
    public void permissionResult(int requestCode, PermissionCallback.PermissionResult permissionResult) {
        super.permissionResult(requestCode, permissionResult);
        // The portrait menu opens for PERMISSION_PORTRAIT_CODE without checking permissionResult,
        // while the photo branch below only picks on SUCESS.
        if(requestCode == PERMISSION_PORTRAIT_CODE) {
            addIcon("portraitIcon", "");
        } else if(requestCode == PERMISSION_PHOTO_CODE) {
            if(permissionResult == PermissionCallback.PermissionResult.SUCESS) {
                AndroidImagePicker.getInstance()
                        .pickMulti(getActivity(), true, new AndroidImagePicker.OnImagePickCompleteListener() {
                            @Override
                            public void onImagePickComplete(List<ImageItem> images) {
                                if (null != images && images.size() > 0) {
                                    for (ImageItem imageItem : images) {
                                        sendUploadPictureDataMessage(new File(imageItem.path), "lifepicture");
                                    }
                                }
                            }
                        });
            }
        } else if(requestCode == PERMISSION_CONTACTS_CODE) {
            // Only successful contacts-permission results are passed to mCircleView; failures are
            // not forwarded.
            if (permissionResult == PermissionCallback.PermissionResult.SUCESS) {
                mCircleView.permissionResult(requestCode, permissionResult);
            }
        }
    }

    /**
     * Every request code is handled the same way: a RESULT_OK from any started screen reloads the
     * page data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            sendMineDataMessage();
        }
    }

    /**
     * Results are routed by the command number of the request that produced them. Failures usually
     * only show a toast; failure 11000 also switches to the error view, which can be tapped to
     * retry.
     */
    @Override
    public void onMessage(BaseResult baseResult) {
        super.onMessage(baseResult);
        if (baseResult.isFailed()) {
            switch (baseResult.getRequest().getCmd()) {
                case 11000:
                    errorLoadView();
                    ToastUtils.showToast(baseResult.getMessage());
                    break;

                case 11001:
                    ToastUtils.showToast("上传图片失败请重新上传");
                    break;
                case 11003:
                case 11018:
                    ToastUtils.showToast(baseResult.getMessage());
                    break;
                default:
                    break;
            }
        } else {
            switch (baseResult.getRequest().getCmd()) {
                case 11000:
                    stopLoadView();
                    // The data is cast from DataResult. A null payload is shown as the error view
                    // with a generic network message instead of an empty page.
                    mMineData = (MineData) ((DataResult) baseResult).getData();
                    if (mMineData != null) {
                        // The nickname and the three verification records are pushed to shared
                        // state before the views refresh. setHeadIconWithCheck then reads the
                        // real-name result from AuthStateResolver.
                        MyApplication.getMyApplication().setNickName(mMineData.getMyselfInfo().getNickName());
                        AuthStateResolver.setRealAuthInfo(mMineData.getRealAuthInfo());
                        AuthStateResolver.setWorkAuthInfo(mMineData.getWorkAuthInfo());
                        AuthStateResolver.setSchoolAuthInfo(mMineData.getSchoolAuthInfo());
                        setAuthState(mMineData);
                        updateView(mMineData);
                    } else {
                        errorLoadView();
                        ToastUtils.showToast(getResources().getString(R.string.unkown_net_error_msg));
                    }
                    break;

                case 11001: {
                    // The request that produced the upload is read back to get its tag.
                    // "portraitIcon" chains into setting the icon and "lifepicture" into saving a
                    // life picture, so the tags here must match the strings passed when the
                    // uploads are sent.
                    UploadPictureDataMessage message = (UploadPictureDataMessage) baseResult.getRequest();
                    UploadPictureData uploadPictureData = (UploadPictureData) ((DataResult) baseResult).getData();
                    if (uploadPictureData != null) {
                        String tag = message.getTag();
                        if ("portraitIcon".equals(tag)) { // 上传头像
                            sendIconPictureDataMessage(uploadPictureData.getUrl());
                        } else if ("lifepicture".equals(tag)) { // 生活照
                            sendSaveLifPictureDataMessage(uploadPictureData.getUrl());
                        }
                    } else {
                        ToastUtils.showToast("上传图片失败请重新上传");
                    }
                    break;
                }

                case 11003: {
                    LifePictureData data = (LifePictureData) ((DataResult) baseResult).getData();
                    if (data != null) {
                        int len = mListData.size();
                        // The new URL goes in before the last entry, which keeps the empty add
                        // slot at the end: [a, ""] becomes [a, new, ""].
                        mListData.add(len - 1, data.getPictureUrl());
                        mPhotoAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(getResources().getString(R.string.unkown_net_error_msg));
                    }
                    break;
                }

                case 11018: {
                    IconData iconData = (IconData) ((DataResult) baseResult).getData();
                    if (iconData != null) {
                        // A successful icon change reloads all data and shows the loading view, so
                        // the header shows the new icon and its status. Any message from the
                        // server is also shown as a toast.
                        sendMineDataMessage();
                        startLoadView();
                        String msg = iconData.getIconMsg();
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showToast(msg);
                        }
                    } else {
                        ToastUtils.showToast(getResources().getString(R.string.unkown_net_error_msg));
                    }
                    break;
                }
                // A countdown of 0 leaves the promotion text as it was. Otherwise any running
                // timer is cancelled first, so two timers never write to the same TextView, and a
                // new one is started with the promotion prefix.
                case 14001: {
                    long time = CommonUtils.getCountDownTime(baseResult);
                    String prefix = CommonUtils.getPromotionInfo(baseResult);
                    if(time != 0) {
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        mTimer = new PromotionCountDownTimer(time, mPromotionText, mPromotionText);
                        mTimer.setPromotionInfo(prefix);
                        mPromotionText.setVisibility(View.VISIBLE);
                        mTimer.start();
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Fades the title bar in as the content scrolls over the cover.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if (mImageHeight > 0) {
            int baseColor = getResources().getColor(R.color.white);
            // alpha grows linearly with scroll and is capped at 1. With a cover of 1080 pixels and
            // a 144-pixel title, scrollY 468 gives 468 / 936 = 0.5, and any scrollY of 936 or more
            // gives 1.
            float alpha = Math.min(1, (float) scrollY / (mImageHeight - TITLE_HEIGHT));

            mMineTitleLayout.setBackgroundColor(ScrollColorUtils.evaluateColor(alpha, baseColor));
            mMineTitle.setAlpha(alpha);
            mMineTitleLine.setAlpha(alpha);

            // Only at full opacity, when the bar is white, does the settings icon switch to black;
            // at every lower alpha it stays white over the photo.
            if (alpha == 1) {
                mMineAccountInfoSetting.setImageResource(R.drawable.setting_icon_black);
            } else {
                mMineAccountInfoSetting.setImageResource(R.drawable.setting_icon_white);
            }
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    /**
     * The countdown is cancelled so it stops updating mPromotionText after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
