/*
 * Shows another user's profile page. It reads a user id, an IM id and a consume flag from the
 * launching Intent, sends one detail request, and fills a pull-to-zoom scroll view with a photo
 * grid, three verification rows, self and mate description chips and a card fragment. startLoad,
 * showErrorView and showDetailView switch between the loading, error and content states, and
 * onMessage routes each reply by its command id. Scrolling fades the title bar in over the square
 * cover and flips the back and report icons between white and dark. The chat button opens an IM
 * conversation and can arm a single reload for the next onResume.
 */
package com.cydatia.app.module.recommend.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseCommonActivity;

import com.alibaba.mobileim.YWIMKit;
import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.norreza.message.UrlRequest;
import com.base.common.util.ToastUtils;
import com.base.common.module.report.ReportRequest;
import com.base.common.module.global.data.CardData;
import com.base.common.module.mine.data.MateInfo;
import com.base.common.module.mine.data.MyselfInfo;
import com.base.common.module.mine.data.RealAuthInfo;
import com.base.common.module.mine.data.SchoolAuthInfo;
import com.base.common.module.mine.data.WorkAuthInfo;
import com.base.common.module.mine.summary.MineInfoHelper;
import com.base.common.module.recommend.account.AccountDetailRequest;
import com.base.common.module.recommend.account.OpenUserInTopicRequest;
import com.base.common.module.recommend.data.AccountDetailData;
import com.base.common.view.observablescrollview.ObservableScrollViewCallbacks;
import com.base.common.view.observablescrollview.ScrollColorUtils;
import com.base.common.view.observablescrollview.ScrollState;
import com.base.common.view.pulltozoomview.PullToZoomObservableScrollViewEx;
import com.base.common.view.sweetAlert.SweetAlertDialog;
import com.bumptech.glide.Glide;
import com.util.DensityUtils;
import com.cydatia.app.MainActivity;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.fragment.CardFragment;
import com.cydatia.app.module.mine.activity.PhotoViewActivity;
import com.cydatia.app.module.recommend.adapter.AccountDetailPhotoAdapter;
import com.cydatia.app.utils.EventDefaults;
import com.cydatia.app.view.AccountDetailTextView;
import com.cydatia.app.view.FlowLayout;
import com.cydatia.app.view.LoadingView;
import com.cydatia.app.view.ReportDialog;
import com.cydatia.app.view.TitleBar;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for clicks on the back, report, chat and error views, for taps in the photo
 * grid, for scroll events from the zoom view and for the title bar buttons; the right title button
 * and the down, up and cancel motion hooks do nothing.
 */
public class AccountDetailActivity extends BaseCommonActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ObservableScrollViewCallbacks, TitleBar.OnTitleBarClickListener {
    /**
     * start() writes these Intent extra keys and onCreate reads them, so a key must be changed in
     * both places together.
     */
    public static final String USER_ID_KEY = "userId";
    public static final String ALI_ID_KEY = "aliId";
    public static final String CONSUME_KEY = "consume";

    private LoadingView rotateLoading;
    private PullToZoomObservableScrollViewEx mScrollView;

    /**
     * Holds the photo URLs and is shared by reference with the photo adapter and
     * PhotoViewActivity, so it is cleared and refilled in place rather than replaced; the adapter
     * is created only once and keeps reading this same list.
     */
    private ArrayList<String> mList = new ArrayList<>();

    private GridView mAccountDetailContentGridView;

    private View mAccountDetailButtonLayout;

    private View mAccountDetailTitleLayout;
    private TextView mAccountDetailTitle;
    private View mAccountDetailTitleLine;
    private TextView mAccountDetailContentRealNameLabel;
    private TextView mAccountDetailContentSchoolNameLabel;
    private TextView mAccountDetailContentCompanyNameLabel;

    private TextView mAccountDetailContentRealName;
    private TextView mAccountDetailContentCompanyName;
    private TextView mAccountDetailContentSchoolName;

    private FlowLayout mAccountDetailMyselfInfo;
    private FlowLayout mAccountDetailMateInfo;
    private View mAccountDetailMyselfInfoNothing;
    private View mAccountDetailMateInfoNothing;

    private String mUserId;
    private String mAliId;

    private AccountDetailPhotoAdapter mAccountDetailPhotoAdapter;

    private ImageView mZoomView;

    /**
     * Cover size in pixels, set to the screen width so the zoom header is square; onScrollChanged
     * also uses it as the distance over which the title fades in.
     */
    private int mImageHeight;

    /**
     * Title bar height of 48dp in pixels, computed once when the class loads and subtracted from
     * the cover height in onScrollChanged.
     */
    private final static int TITLE_HEIGHT = DensityUtils.dp2px(48);

    private ImageView mAccountDetailBack;
    private ImageView mAccountDetailReport;

    private AccountDetailTextView mAccountDetailInfo;

    private TextView mAccountDetailContentNoPictureText;
    private View errorView;
    private TextView mAccountDetailName;
    private ReportDialog mReportDialog;
    /**
     * Both come from the latest detail reply and decide whether a photo tap opens the viewer or
     * the upload prompt with these tips.
     */
    private boolean isMyPictureOK;
    private String pictureTips;

    /**
     * Created and added on the first successful load, then reused for every later load.
     */
    private CardFragment mCardFragment;

    /**
     * goChat sets needRefresh only when hasRefreshData is true, and onResume clears it after one
     * reload; needConsumeCount comes from the Intent and picks the request class.
     */
    private boolean needRefresh;
    private boolean hasRefreshData;
    private boolean needConsumeCount;

    /**
     * Opens the page with the consume flag set to false, so the plain detail request is used.
     */
    public static void start(Context context, String userId, String aliId) {
        start(context, userId, aliId, false);
    }

    public static void start(Context context, String userId, String aliId, boolean consume) {
        Intent intent = new Intent(context, AccountDetailActivity.class);
        intent.putExtra(USER_ID_KEY, userId);
        intent.putExtra(ALI_ID_KEY, aliId);
        intent.putExtra(CONSUME_KEY, consume);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatService.trackCustomEvent(this, "account_detail_enter");
        // Without an Intent the ids stay null and the flag stays false; they are read before
        // anything else so the request sent at the end of onCreate can carry them.
        if (getIntent() != null) {
            mUserId = getIntent().getStringExtra(USER_ID_KEY);
            mAliId = getIntent().getStringExtra(ALI_ID_KEY);
            needConsumeCount = getIntent().getBooleanExtra(CONSUME_KEY, false);
        }
        setContentView(R.layout.activity_account_detail);
        // loadViewForCode must run before initView, because initView looks up views inside layouts
        // that loadViewForCode attaches to the scroll view; startLoad then hides all content until
        // the reply arrives.
        loadViewForCode();
        initView();
        startLoad();
        sendAccountDetailDataMessage();
    }

    /**
     * Shows the spinner and hides the error view, the content and the chat button; stopLoad only
     * stops the spinner, and the view that then appears is chosen by showErrorView or
     * showDetailView.
     */
    private void startLoad() {
        rotateLoading.startWhiteLoading();
        errorView.setVisibility(View.GONE);
        mScrollView.setVisibility(View.GONE);
        mAccountDetailButtonLayout.setVisibility(View.GONE);
    }

    private void stopLoad() {
        rotateLoading.stopLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "user_detail_page_id");
        // The reload armed by goChat after a chat is opened; the flag is cleared once the request
        // is sent, so each return to this page reloads at most once.
        if (needRefresh) {
            startLoad();
            sendAccountDetailDataMessage();
            needRefresh = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "user_detail_page_id");
    }

    /**
     * Builds the pull-to-zoom view from three separately inflated layouts, the header, the zoom
     * image and the scrollable content; the title and its divider start fully transparent and
     * onScrollChanged raises their alpha.
     */
    private void loadViewForCode() {
        rotateLoading = (LoadingView) findViewById(R.id.rotateloading);
        errorView = findViewById(R.id.errorView);
        errorView.setOnClickListener(this);
        mAccountDetailTitleLayout = findViewById(R.id.accountDetailTitleLayout);
        mAccountDetailButtonLayout = findViewById(R.id.accountDetailButtonLayout);
        mAccountDetailButtonLayout.setOnClickListener(this);
        mAccountDetailTitle = (TextView) findViewById(R.id.accountDetailTitle);
        mAccountDetailTitle.setAlpha(0);
        mAccountDetailTitleLine = findViewById(R.id.accountDetailTitleLine);
        mAccountDetailTitleLine.setAlpha(0);
        mScrollView = (PullToZoomObservableScrollViewEx) findViewById(R.id.scroll_view);

        // Each layout is inflated without a parent, so the header is given explicit 200dp layout
        // params here and its real size is set further down.
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_account_detail_header_lalyout, null, false);
        mZoomView = (ImageView) LayoutInflater.from(this).inflate(R.layout.activity_account_detail_zoom_layout, null, false);
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_account_detail_content_layout, null, false);

        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(200));

        // 设置头部视图
        mScrollView.setHeaderView(headerView);
        mScrollView.setHeaderLayoutParams(headerParams);
        mScrollView.setZoomView(mZoomView);
        mScrollView.setScrollContentView(contentView);

        // Width and height are both the screen width, so a 1080 px wide screen gives a 1080 by
        // 1080 cover.
        mImageHeight = DensityUtils.getScreenWidth();
        mScrollView.setHeaderViewSize(mImageHeight, mImageHeight);

    }


    /**
     * Looks up the header and content children through the scroll view's root view, which only
     * works after loadViewForCode has attached those layouts.
     */
    private void initView() {
        // Registers this activity for onScrollChanged on the inner scrollable view, which drives
        // the title fade.
        mScrollView.getPullRootView().setScrollViewCallbacks(this);

        mAccountDetailContentGridView = (GridView) mScrollView.getRootView().findViewById(R.id.accountDetailContentGridView);
        mAccountDetailContentGridView.setOnItemClickListener(this);

        mAccountDetailBack = (ImageView) mScrollView.getRootView().findViewById(R.id.accountDetailBack);
        mAccountDetailReport = (ImageView) mScrollView.getRootView().findViewById(R.id.accountDetailReport);
        mAccountDetailBack.setOnClickListener(this);
        mAccountDetailReport.setOnClickListener(this);

        mAccountDetailName = (TextView) mScrollView.getRootView().findViewById(R.id.accountDetailName);
        mAccountDetailContentRealNameLabel = (TextView) mScrollView.getRootView().findViewById(R.id.accountDetailContentRealNameLabel);
        mAccountDetailContentSchoolNameLabel = (TextView) mScrollView.getRootView().findViewById(R.id.accountDetailContentSchoolNameLabel);
        mAccountDetailContentCompanyNameLabel = (TextView) mScrollView.getRootView().findViewById(R.id.accountDetailContentCompanyNameLabel);
        mAccountDetailInfo = (AccountDetailTextView) mScrollView.getRootView().findViewById(R.id.accountDetailInfo);

        mAccountDetailContentNoPictureText = (TextView) mScrollView.getRootView().findViewById(R.id.accountDetailContentNoPictureText);
        mAccountDetailContentRealName = (TextView) mScrollView.getRootView().findViewById(R.id.accountDetailContentRealName);
        mAccountDetailContentCompanyName = (TextView) mScrollView.getRootView().findViewById(R.id.accountDetailContentCompanyName);
        mAccountDetailContentSchoolName = (TextView) mScrollView.getRootView().findViewById(R.id.accountDetailContentSchoolName);

        mAccountDetailMyselfInfo = (FlowLayout) mScrollView.getRootView().findViewById(R.id.accountDetailMyselfInfo);
        mAccountDetailMateInfo = (FlowLayout) mScrollView.getRootView().findViewById(R.id.accountDetailMateInfo);

        mAccountDetailMateInfoNothing = mScrollView.getRootView().findViewById(R.id.accountDetailMateInfoNothing);
        mAccountDetailMyselfInfoNothing = mScrollView.getRootView().findViewById(R.id.accountDetailMyselfInfoNothing);
    }

    /**
     * Dark icons are chosen because the scroll view, and with it the cover image, is hidden while
     * the error view is shown.
     */
    private void showErrorView() {
        setImageBlackOrWhite(true);
        errorView.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.GONE);
        mAccountDetailButtonLayout.setVisibility(View.GONE);
    }

    /**
     * Fills every section from one reply and runs again on each retry or refresh; icons go back to
     * white to match the cover behind them.
     */
    private void showDetailView(AccountDetailData data) {
        setImageBlackOrWhite(false);
        isMyPictureOK = data.myPicture;
        pictureTips = data.pictureTips;

        errorView.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
        mAccountDetailButtonLayout.setVisibility(View.VISIBLE);
        // The list is cleared before it is refilled, so a reload with no photos leaves the grid
        // empty and shows the no-picture text instead.
        mList.clear();
        if (data.lifePictures != null && data.lifePictures.size() > 0) {
            mAccountDetailContentNoPictureText.setVisibility(View.GONE);
            mAccountDetailContentGridView.setVisibility(View.VISIBLE);
            mList.addAll(data.lifePictures);
        } else {
            mAccountDetailContentNoPictureText.setVisibility(View.VISIBLE);
            mAccountDetailContentGridView.setVisibility(View.GONE);
        }

        // The adapter is built once around mList; later loads only notify it, because the list
        // object it holds stays the same.
        if (mAccountDetailPhotoAdapter == null) {
            mAccountDetailPhotoAdapter = new AccountDetailPhotoAdapter(this, mList);
            mAccountDetailContentGridView.setAdapter(mAccountDetailPhotoAdapter);
        } else {
            mAccountDetailPhotoAdapter.notifyDataSetChanged();
        }

        RealAuthInfo realAuthInfo = data.realAuthInfo;
        String age = "";
        WorkAuthInfo workAuthInfo;
        String city = "";
        String iconUrl;
        String workName = "";

        // Only auth state 3 gives the real-name row dark text and the success icon and puts the
        // name in three places: the row, the fading title and the header name. It also supplies
        // the age and the cover image. A null info or any other state shows the grey unverified
        // text with the fail icon and leaves the age empty.
        if (realAuthInfo != null && realAuthInfo.getAuthState() == 3) {
            mAccountDetailContentRealNameLabel.setTextColor(Color.parseColor("#444444"));
            mAccountDetailContentRealName.setTextColor(Color.parseColor("#444444"));
            mAccountDetailContentRealName.setText(realAuthInfo.getName());
            mAccountDetailTitle.setText(realAuthInfo.getName());
            mAccountDetailName.setText(realAuthInfo.getName());
            age = realAuthInfo.getAge() + "";
            iconUrl = realAuthInfo.getIcon();
            // The cover URL is the icon URL with a type parameter added after an ampersand; if
            // loading fails, the placeholder shape is shown instead.
            Glide.with(this)
                    .load(iconUrl + "&type=cover")
                    .placeholder(R.drawable.default_image_bg_shape)
                    .error(R.drawable.default_image_bg_shape)
                    .into(mZoomView);

            setTextLeftDrawable(mAccountDetailContentRealNameLabel, R.drawable.recomend_item_real_icon_success);

        } else {
            mAccountDetailContentRealName.setText("未认证");
            mAccountDetailContentRealName.setTextColor(Color.parseColor("#999999"));
            mAccountDetailContentRealNameLabel.setTextColor(Color.parseColor("#999999"));
            setTextLeftDrawable(mAccountDetailContentRealNameLabel, R.drawable.recomend_item_real_icon_fail);
        }

        workAuthInfo = data.workAuthInfo;
        // Same pattern as the real-name row; the job name is only captured when the work auth is
        // in state 3, and it feeds the info line below.
        if (workAuthInfo != null && workAuthInfo.getAuthState() == 3) {
            mAccountDetailContentCompanyNameLabel.setTextColor(Color.parseColor("#444444"));
            mAccountDetailContentCompanyName.setTextColor(Color.parseColor("#444444"));
            mAccountDetailContentCompanyName.setText(workAuthInfo.getName());
            workName = workAuthInfo.getJobName();
            setTextLeftDrawable(mAccountDetailContentCompanyNameLabel, R.drawable.recomend_item_work_icon_success);
        } else {
            mAccountDetailContentCompanyName.setText("未认证");
            mAccountDetailContentCompanyNameLabel.setTextColor(Color.parseColor("#999999"));
            mAccountDetailContentCompanyName.setTextColor(Color.parseColor("#999999"));
            setTextLeftDrawable(mAccountDetailContentCompanyNameLabel, R.drawable.recomend_item_work_icon_fail);
        }

        // The city is taken from the self info's work place; a null self info or a missing work
        // place leaves it empty.
        if (data.myselfInfo != null && data.myselfInfo.getWorkPlace() != null) {
            city = data.myselfInfo.getWorkPlace().getCityName();
        }

        // The info line needs both a verified age and a city. For example, age 25 with a city set
        // shows the line, while age 25 with no city hides it; the job name may be empty either
        // way.
        if (!TextUtils.isEmpty(age) && !TextUtils.isEmpty(city)) {
            mAccountDetailInfo.setVisibility(View.VISIBLE);
            mAccountDetailInfo.setData(age, city, workName);
        } else {
            mAccountDetailInfo.setVisibility(View.GONE);
        }

        SchoolAuthInfo schoolAuthInfo = data.schoolAuthInfo;
        if (schoolAuthInfo != null && schoolAuthInfo.getAuthState() == 3) {
            mAccountDetailContentSchoolNameLabel.setTextColor(Color.parseColor("#444444"));
            mAccountDetailContentSchoolName.setTextColor(Color.parseColor("#444444"));
            mAccountDetailContentSchoolName.setText(schoolAuthInfo.getName());
            setTextLeftDrawable(mAccountDetailContentSchoolNameLabel, R.drawable.recomend_item_school_icon_success);

        } else {
            mAccountDetailContentSchoolName.setText("未认证");
            mAccountDetailContentSchoolNameLabel.setTextColor(Color.parseColor("#999999"));
            mAccountDetailContentSchoolName.setTextColor(Color.parseColor("#999999"));
            setTextLeftDrawable(mAccountDetailContentSchoolNameLabel, R.drawable.recomend_item_school_icon_fail);
        }

        // The self and mate sections are only touched when the helper reports that conditions
        // exist; otherwise their placeholders and any chips from an earlier load stay as they are.
        if (!MineInfoHelper.hasNoMyselfCondition(data.myselfInfo)) {
            mAccountDetailMyselfInfoNothing.setVisibility(View.GONE);
            showMyselfView(data.myselfInfo);
        }

        if (!MineInfoHelper.hasNoMateCondition(data.mateInfo)) {
            mAccountDetailMateInfoNothing.setVisibility(View.GONE);
            showMateView(data.mateInfo);
        }
        // Cards are handed over on every successful load, after all other sections are filled.
        showCardView(data.cards);
    }

    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
     * here from the drawable's minimum size.
     */
    private void setTextLeftDrawable(TextView textView, int drawableId) {
        Drawable leftDrawable = getResources().getDrawable(drawableId);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        textView.setCompoundDrawables(leftDrawable, null, null, null);
    }

    /**
     * Rebuilds the self chips from the helper's text list; removeAllViews runs before adding, so a
     * reload does not duplicate chips, and a null info or an empty list hides the layout.
     */
    private void showMyselfView(MyselfInfo myselfInfo) {
        if (myselfInfo != null) {
            List<String> myself = MineInfoHelper.describeMyself(myselfInfo);
            if (myself != null && myself.size() > 0) {
                mAccountDetailMyselfInfo.setVisibility(View.VISIBLE);
                mAccountDetailMyselfInfo.removeAllViews();
                for (String myselfText : myself) {
                    mAccountDetailMyselfInfo.addView(getTextView(myselfText, R.drawable.account_detail_item_mate_bg_shape));
                }
            } else {
                mAccountDetailMyselfInfo.setVisibility(View.GONE);
            }
        } else {
            mAccountDetailMyselfInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Same rules as showMyselfView, but with the plain background (own chips take the other one,
     * as in PersonalView).
     */
    private void showMateView(MateInfo mateInfo) {
        if (mateInfo != null) {
            List<String> mate = MineInfoHelper.describeMate(mateInfo);
            if (mate != null && mate.size() > 0) {
                mAccountDetailMateInfo.setVisibility(View.VISIBLE);
                mAccountDetailMateInfo.removeAllViews();
                for (String mateText : mate) {
                    mAccountDetailMateInfo.addView(getTextView(mateText, R.drawable.account_detail_item_bg_shape));
                }
            } else {
                mAccountDetailMateInfo.setVisibility(View.GONE);
            }
        } else {
            mAccountDetailMateInfo.setVisibility(View.GONE);
        }
    }

    /**
     * The fragment is added with commitAllowingStateLoss, so adding it after the state is saved (a
     * reply arriving in the background) does not throw, though that transaction can be lost.
     * hasRefreshData is recomputed from each new card list before setData is called.
     */
    private void showCardView(ArrayList<CardData> cards) {
        if (mCardFragment == null) {
            mCardFragment = new CardFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.card_layout, mCardFragment).commitAllowingStateLoss();
        }

        hasRefreshData = mCardFragment.hasCreateButCannotOpenData(cards);
        mCardFragment.setData(cards, false);
    }


    /**
     * Builds one chip: 6dp margin on every side, 8dp horizontal and 6dp vertical padding, and 12
     * dip text, which does not follow the system font scale.
     */
    private TextView getTextView(String text, int bgId) {
        TextView textView = new TextView(this);
        FlowLayout.LayoutParams flParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flParams.leftMargin = DensityUtils.dp2px(6);
        flParams.rightMargin = DensityUtils.dp2px(6);
        flParams.topMargin = DensityUtils.dp2px(6);
        flParams.bottomMargin = DensityUtils.dp2px(6);
        textView.setLayoutParams(flParams);
        textView.setTextColor(Color.parseColor("#444444"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setBackgroundResource(bgId);
        textView.setPadding(DensityUtils.dp2px(8), DensityUtils.dp2px(6), DensityUtils.dp2px(8), DensityUtils.dp2px(6));
        textView.setText(text);
        return textView;
    }

    @Override
    public void onLeftBtnClick() {
        finish();
    }

    @Override
    public void onRightBtnClick() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StatService.trackCustomEvent(this, "account_detail_photo_view", "account_detail_photo_view");
        if (isMyPictureOK) {
            PhotoViewActivity.start(this, mList, position, PhotoViewActivity.ActionType.NONE);
        } else {
            showCreateMyPictureDialog(pictureTips);
            StatService.trackCustomEvent(this, "account_detail_life_picture_noupload_dialog_show");
        }
    }

    /**
     * The dialog body is the server-supplied tips text and a touch outside closes it; confirm
     * dismisses the dialog before switching MainActivity to tab index 3.
     */
    private void showCreateMyPictureDialog(String pictureTips) {
        new SweetAlertDialog(this).setCloseOnTouchOutside(true).setConfirmButtonText("去上传").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                MainActivity.jumpToMainTabWithIntent(AccountDetailActivity.this, 3, null);
                StatService.trackCustomEvent(AccountDetailActivity.this, "account_detail_life_picture_noupload_dialog_ok");
            }
        }).setContentText(pictureTips).show();
    }

    /**
     * The request class depends on needConsumeCount, and both classes get the same two URL params;
     * after a successful reply, these ids may already have been replaced by the ones the server
     * returned.
     */
    private void sendAccountDetailDataMessage() {
        UrlRequest request;
        if (needConsumeCount) {
            request = new OpenUserInTopicRequest();
        } else {
            request = new AccountDetailRequest();
        }
        request.addUrlParam("userId", mUserId);
        request.addUrlParam("aliId", mAliId);
        sendMessage(request);
    }

    @Override
    public void onMessage(BaseResult result) {
        super.onMessage(result);
        stopLoad();

        if (result.isFailed()) {
            switch (result.getRequest().getCmd()) {
                case 12002:
                    showErrorView();
                    break;
            }

            ToastUtils.showToast(result.getMessage());
        } else {
            switch (result.getRequest().getCmd()) {
                case 12002:

                    // The 12002 result is cast to a DataResult carrying AccountDetailData; a null
                    // payload is treated like a failure and shows the error view.
                    AccountDetailData data = (AccountDetailData) ((DataResult) result).getData();

                    if (data != null) {
                        // Non-empty ids from the reply overwrite the ones passed in, so the later
                        // chat, report and reload calls use the server's values.
                        if (data.myselfInfo != null && !TextUtils.isEmpty(data.myselfInfo.aliId)) {
                            mAliId = data.myselfInfo.aliId;
                        }

                        if (data.myselfInfo != null && !TextUtils.isEmpty(data.myselfInfo.id)) {
                            mUserId = data.myselfInfo.id;
                        }
                        showDetailView(data);
                    } else {
                        ToastUtils.showToast(getResources().getString(R.string.unkown_net_error_msg));
                        showErrorView();
                    }

                    // In consume mode the shared EventDefaults state is reset after every detail
                    // reply, even when the payload was null.
                    if (needConsumeCount) {
                        EventDefaults.Companion.reset();
                    }

                    break;

                // Closes the report dialog only if one is still showing, then confirms the report
                // with a toast.
                case 12003:
                    if (mReportDialog != null && mReportDialog.isShowing()) {
                        mReportDialog.dismiss();
                    }
                    ToastUtils.showToast("举报已经成功，我们会在24小时内处理");
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accountDetailButtonLayout:
                StatService.trackCustomEvent(this, "account_detail_talk_button", "account_detail_talk_button");
                goChat();
                break;

            case R.id.accountDetailBack:
                finish();
                break;

            case R.id.accountDetailReport:
                showReportDialog();
                break;

            // Tapping the error view retries the full load, from the spinner through the request.
            case R.id.errorView:
                startLoad();
                sendAccountDetailDataMessage();
                break;
        }
    }

    /**
     * Each tap creates a new dialog and replaces the stored reference, so a successful report
     * reply dismisses only the most recent one.
     */
    private void showReportDialog() {
        mReportDialog = new ReportDialog(this, 0);
        mReportDialog.show();
    }

    /**
     * Builds the report body from the chosen type, its title and free text, and names the reported
     * user by mAliId; the reply comes back through onMessage.
     */
    public void sendReportMessage(String reportType, String reportTitle, String reportContent) {
        ReportRequest request = new ReportRequest();
        request.addBodyParam("type", reportType);
        request.addBodyParam("content", reportContent);
        request.addBodyParam("reportedUserId", "-1");
        request.addBodyParam("reportedAliId", mAliId);
        request.addBodyParam("typeDes", reportTitle);
        sendMessage(request);
    }

    /**
     * Returns silently when the IM kit is not ready or mAliId is empty, and shows the generic
     * network error toast when no chat Intent is returned.
     */
    public void goChat() {
        YWIMKit ywimKit = MyApplication.getMyApplication().getIMKit();
        if (ywimKit == null) {
            return;
        }
        if (!TextUtils.isEmpty(mAliId)) {
            Intent intent = ywimKit.getChattingActivityIntent(mAliId, "YOUR_IM_APP_KEY");
            if (intent != null) {
                startActivity(intent);

                // A reload on return is armed only when the cards reported data that could not yet
                // be opened.
                if (hasRefreshData) {
                    needRefresh = true;
                }
            } else {
                ToastUtils.showToast(getResources().getString(R.string.unkown_net_error_msg));
            }
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if (mImageHeight > 0) {
            int color = getResources().getColor(R.color.white);
            float alpha = Math.min(1, (float) scrollY / (mImageHeight - TITLE_HEIGHT));
            mAccountDetailTitleLayout.setBackgroundColor(ScrollColorUtils.evaluateColor(alpha, color));
            mAccountDetailTitle.setAlpha(alpha);
            mAccountDetailTitleLine.setAlpha(alpha);
            setImageBlackOrWhite(alpha > 0.5);
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    /**
     * Dark icons go over light backgrounds (the opaque bar or the error page) and white icons go
     * over the cover image.
     */
    private void setImageBlackOrWhite(boolean isBlack) {
        if (isBlack) {
            mAccountDetailBack.setImageResource(R.drawable.title_back);
            mAccountDetailReport.setImageResource(R.drawable.report_black);
        } else {
            mAccountDetailBack.setImageResource(R.drawable.title_back_white);
            mAccountDetailReport.setImageResource(R.drawable.report_white);
        }
    }


    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }
}
