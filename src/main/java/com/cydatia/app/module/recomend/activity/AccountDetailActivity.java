/*
 * Shows one user's profile page. start launches it with a user id and an ali id. It builds a
 * pull-to-zoom scroll view from three inflated layouts, shows a loading state, and sends an
 * AccountDetailRequest carrying those ids and the current user token. The reply is handled in
 * onMessage, which stops the loader and then either shows the error view or fills the page through
 * showDetailView: photos, three verification rows, and two tag flows. mList is shared by the photo
 * grid adapter and the photo viewer opened from the grid, and scrolling fades the title bar in
 * over the header image.
 */
package com.cydatia.app.module.recomend.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseCommonActivity;

import com.norreza.message.AsyncMessage;
import com.norreza.message.DataMessage;
import com.util.DisplayUtil;
import com.base.common.util.ToastUtil;
import com.base.common.module.mine.helper.MineInfoHelper;
import com.base.common.module.mine.data.MateInfo;
import com.base.common.module.mine.data.MyselfInfo;
import com.base.common.module.mine.data.RealAuthInfo;
import com.base.common.module.mine.data.SchoolAuthInfo;
import com.base.common.module.mine.data.WorkAuthInfo;
import com.base.common.module.recomend.request.AccountDetailRequest;
import com.base.common.module.recomend.data.AccountDetailData;
import com.base.common.view.observablescrollview.ColorUtils;
import com.base.common.view.observablescrollview.ObservableScrollViewCallbacks;
import com.base.common.view.observablescrollview.ScrollState;
import com.base.common.view.pulltozoomview.PullToZoomObservableScrollViewEx;
import com.bumptech.glide.e;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.module.mine.activity.PhotoViewActivity;
import com.cydatia.app.module.recomend.adapter.AccountDetailPhotoAdapter;
import com.cydatia.app.utils.AppUtils;
import com.cydatia.app.view.AccountDetailTextView;
import com.cydatia.app.view.FlowLayout;
import com.cydatia.app.view.LoadingView;
import com.cydatia.app.view.TitleBar;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页
 */
public class AccountDetailActivity extends BaseCommonActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        ObservableScrollViewCallbacks,
        TitleBar.OnTitleBarClickListener {
    /**
     * Intent extra key written by start and read back in onCreate, so both sides must use this
     * same constant.
     */
    public static final String USER_ID_KEY = "userId";
    public static final String ALI_ID_KEY = "aliId";
    /**
     * Title bar height in pixels, computed once when the class loads; onScrollChanged subtracts it
     * from the header height to get the fade distance.
     */
    private static final int TITLE_HEIGHT = DisplayUtil.dpToPx(48);
    private ImageView mAccountDetailBack;
    private TextView mAccountDetailTitle;
    private View mAccountDetailTitleLayout;
    private View mAccountDetailTitleLine;
    private FlowLayout mAccountDetailMyselfInfo;
    private FlowLayout mAccountDetailMateInfo;
    // 头部
    private AccountDetailTextView mAccountDetailInfo;
    // 照片列表
    private GridView mAccountDetailContentGridView;
    // 照片列表为空提示
    private TextView mAccountDetailContentNoPictureText;
    // 聊天按钮
    private View mAccountDetailButtonLayout;
    private PullToZoomObservableScrollViewEx mScrollView;
    private TextView mAccountDetailName;
    private TextView mAccountDetailContentRealNameLabel;
    private TextView mAccountDetailContentRealName;
    private TextView mAccountDetailContentCompanyNameLabel;
    private TextView mAccountDetailContentCompanyName;
    private TextView mAccountDetailContentSchoolNameLabel;
    private TextView mAccountDetailContentSchoolName;

    /**
     * Picture strings for the current profile, cleared and refilled in place by showDetailView;
     * the grid adapter is built on this list and onItemClick passes it whole to the photo viewer.
     */
    private ArrayList<String> mList = new ArrayList<String>();
    /**
     * Both ids come from the launching intent and are sent with every request, including retries;
     * if an extra is missing the field stays null and is still added as a parameter.
     */
    private String mUserId;
    private String mAliId;
    private ImageView mZoomView;
    private AccountDetailPhotoAdapter mAccountDetailPhotoAdapter;
    /**
     * Header image height in pixels (two-thirds of the screen width); it stays 0 until
     * loadViewForCode runs, and onScrollChanged does nothing while it is 0.
     */
    private int mImageHeight;
    /**
     * 加载
     */
    private LoadingView rotateLoading;
    /**
     * 出错
     */
    private View errorView;

    /**
     * Entry point for opening the page: it packs both ids into the intent under the key constants
     * that onCreate reads.
     */
    public static void start(Context context, String userId, String aliId) {
        Intent intent = new Intent(context, AccountDetailActivity.class);
        intent.putExtra(USER_ID_KEY, userId);
        intent.putExtra(ALI_ID_KEY, aliId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before any view setup so the request sent at the end of onCreate carries
        // the ids.
        if (getIntent() != null) {
            mUserId = getIntent().getStringExtra(USER_ID_KEY);
            mAliId = getIntent().getStringExtra(ALI_ID_KEY);
        }
        setContentView(R.layout.activity_account_detail);

        // Order matters: initView looks up views inside the header and content layouts, which
        // loadViewForCode must first attach to the scroll view; startLoad then hides everything
        // until sendAccountDetailDataMessage gets its reply.
        loadViewForCode();
        initView();
        startLoad();
        sendAccountDetailDataMessage();
    }

    /**
     * Puts the page into its waiting state: spinner running, and error view, content and chat
     * button all hidden. It is called on first load and again on each retry from the error view.
     */
    private void startLoad() {
        rotateLoading.startWhiteLoading();
        errorView.setVisibility(View.GONE);
        mScrollView.setVisibility(View.GONE);
        mAccountDetailButtonLayout.setVisibility(View.GONE);
    }

    /**
     * Only stops the spinner; which view becomes visible afterwards is decided by onMessage.
     */
    private void stopLoad() {
        rotateLoading.stopLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Begins page-time tracking; it is paired with trackEndPage in onPause, and both must use
        // the same page id string.
        StatService.trackBeginPage(this, "user_detail_page_id");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "user_detail_page_id");
    }

    /**
     * Builds the screen from code: the scroll view gets a header, a zoomable image and a content
     * view, each inflated separately. The title and its divider start fully transparent so
     * onScrollChanged can fade them in.
     */
    private void loadViewForCode() {
        rotateLoading = (LoadingView) this.findViewById(R.id.rotateloading);
        errorView = this.findViewById(R.id.errorView);
        // Tapping the error view triggers a retry through onClick.
        errorView.setOnClickListener(this);
        mAccountDetailTitleLayout = this.findViewById(R.id.accountDetailTitleLayout);
        mAccountDetailButtonLayout = this.findViewById(R.id.accountDetailButtonLayout);
        mAccountDetailButtonLayout.setOnClickListener(this);
        mAccountDetailTitle = (TextView) this.findViewById(R.id.accountDetailTitle);
        mAccountDetailTitle.setAlpha(0);
        mAccountDetailTitleLine = this.findViewById(R.id.accountDetailTitleLine);
        mAccountDetailTitleLine.setAlpha(0);
        mScrollView = (PullToZoomObservableScrollViewEx) findViewById(R.id.scroll_view);
        // Inflate header's views.
        final View headerView = LayoutInflater.from(this).inflate(R.layout.activity_account_detail_header_lalyout, null, false);
        mZoomView = (ImageView) LayoutInflater.from(this).inflate(R.layout.activity_account_detail_zoom_layout, null, false);

        final View contentView = LayoutInflater.from(this).inflate(R.layout.activity_account_detail_content_layout, null, false);

        // Header layout: full width, 200dp high.
        final LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(200));

        // Set PullToZoomView's settings.
        mScrollView.setHeaderView(headerView);
        // The 200dp layout params are applied first, and the header size is then set again below
        // from the screen width.
        mScrollView.setHeaderLayoutParams(headerParams);
        mScrollView.setZoomView(mZoomView);
        mScrollView.setScrollContentView(contentView);
        int screenWidth = DisplayUtil.getScreenWidth();
        // Integer multiply then floating division, truncated by the cast: a 1080-pixel-wide screen
        // gives 1080 * 2 / 3.0 = 720.
        mImageHeight = (int) (screenWidth * 2 / 3.0);
        mScrollView.setHeaderViewSize(screenWidth, mImageHeight);
    }

    private void initView() {
        // Registers this activity so scrolling drives the title-bar fade in onScrollChanged.
        mScrollView.getPullRootView().setScrollViewCallbacks(this);

        // Content views are found through the scroll view's root, because they live in the layouts
        // that loadViewForCode inflated and attached.
        mAccountDetailContentGridView = (GridView) mScrollView.getRootView().findViewById(R.id.accountDetailContentGridView);
        mAccountDetailContentGridView.setOnItemClickListener(this);

        mAccountDetailBack = (ImageView) mScrollView.getRootView().findViewById(R.id.accountDetailBack);
        mAccountDetailBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountDetailActivity.this.finish();
            }
        });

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
    }

    /**
     * Failure state: only the error view is visible, and tapping it retries the request.
     */
    private void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.GONE);
        mAccountDetailButtonLayout.setVisibility(View.GONE);
    }

    /**
     * Fills the page from one response. Each of the three verification blocks shows dark text and
     * the value only when its auth state equals 3; otherwise it shows 未认证 in grey. The age, city
     * and job line needs a non-empty age and city.
     */
    private void showDetailView(AccountDetailData accountDetailData) {
        errorView.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
        mAccountDetailButtonLayout.setVisibility(View.VISIBLE);
        // The list is refilled in place rather than replaced, so the adapter built on it and the
        // photo viewer both see the new pictures.
        mList.clear();
        if (accountDetailData.lifePictures != null && accountDetailData.lifePictures.size() > 0) {
            mAccountDetailContentNoPictureText.setVisibility(View.GONE);
            mAccountDetailContentGridView.setVisibility(View.VISIBLE);
            mList.addAll(accountDetailData.lifePictures);
        } else {
            mAccountDetailContentNoPictureText.setVisibility(View.VISIBLE);
            mAccountDetailContentGridView.setVisibility(View.GONE);
        }
        // The adapter is created only once, on the first response, with mList; later responses
        // just refill mList and notify the adapter.
        if (mAccountDetailPhotoAdapter == null) {
            mAccountDetailPhotoAdapter = new AccountDetailPhotoAdapter(this, mList);
            mAccountDetailContentGridView.setAdapter(mAccountDetailPhotoAdapter);
        } else {
            mAccountDetailPhotoAdapter.notifyDataSetChanged();
        }

        String age = "";
        String city = "";
        String title = "";
        RealAuthInfo realAuthInfo = accountDetailData.realAuthInfo;
        // Only this branch sets the title, the name and the header image, and age stays empty
        // unless it runs, which also hides the info line below.
        if (realAuthInfo != null && realAuthInfo.getAuthState() == 3) {
            mAccountDetailContentRealNameLabel.setTextColor(Color.parseColor("#444444"));
            mAccountDetailContentRealName.setTextColor(Color.parseColor("#444444"));
            mAccountDetailContentRealName.setText(realAuthInfo.getName());
            mAccountDetailTitle.setText(realAuthInfo.getName());
            mAccountDetailName.setText(realAuthInfo.getName());
            // String concatenation never yields an empty string, so age is non-empty exactly when
            // this branch ran.
            age = realAuthInfo.getAge() + "";
            e.a(this).a(realAuthInfo.getIcon() + "&type=cover").a().b(R.drawable.default_image_bg_shape)
                    .c(R.drawable.default_image_bg_shape).d().b().a(mZoomView);
        } else {
            mAccountDetailContentRealName.setText("未认证");
            mAccountDetailContentRealName.setTextColor(Color.parseColor("#999999"));
            mAccountDetailContentRealNameLabel.setTextColor(Color.parseColor("#999999"));
        }
        WorkAuthInfo workAuthInfo = accountDetailData.workAuthInfo;
        if (workAuthInfo != null && workAuthInfo.getAuthState() == 3) {
            mAccountDetailContentCompanyNameLabel.setTextColor(Color.parseColor("#444444"));
            mAccountDetailContentCompanyName.setTextColor(Color.parseColor("#444444"));
            mAccountDetailContentCompanyName.setText(workAuthInfo.getName());
            // The job title is optional for the info line: it stays empty when work auth is not in
            // state 3, but the line can still show.
            title = workAuthInfo.getJobName();
        } else {
            mAccountDetailContentCompanyName.setText("未认证");
            mAccountDetailContentCompanyNameLabel.setTextColor(Color.parseColor("#999999"));
            mAccountDetailContentCompanyName.setTextColor(Color.parseColor("#999999"));
        }

        // Both checks guard against a missing myselfInfo or workPlace; the city name itself may
        // still be null, which TextUtils.isEmpty treats as empty.
        if (accountDetailData.myselfInfo != null && accountDetailData.myselfInfo.getWorkPlace() != null) {
            city = accountDetailData.myselfInfo.getWorkPlace().getCityName();
        }

        // Example: real auth in state 3 with age 28 and a work city set gives a visible line with
        // age "28" and that city; without a city the line is hidden even though age is known.
        if (!TextUtils.isEmpty(age) && !TextUtils.isEmpty(city)) {
            mAccountDetailInfo.setVisibility(View.VISIBLE);
            mAccountDetailInfo.setData(age, city, title);
        } else {
            mAccountDetailInfo.setVisibility(View.GONE);
        }


        SchoolAuthInfo schoolAuthInfo = accountDetailData.schoolAuthInfo;
        if (schoolAuthInfo != null && schoolAuthInfo.getAuthState() == 3) {
            mAccountDetailContentSchoolNameLabel.setTextColor(Color.parseColor("#444444"));
            mAccountDetailContentSchoolName.setTextColor(Color.parseColor("#444444"));
            mAccountDetailContentSchoolName.setText(schoolAuthInfo.getName());
        } else {
            mAccountDetailContentSchoolName.setText("未认证");
            mAccountDetailContentSchoolNameLabel.setTextColor(Color.parseColor("#999999"));
            mAccountDetailContentSchoolName.setTextColor(Color.parseColor("#999999"));

        }

        // The tag sections take the raw info objects, and each one handles a null by hiding its
        // flow.
        showMyselfView(accountDetailData.myselfInfo);
        showMateView(accountDetailData.mateInfo);


    }


    /**
     * 自身的内容
     */
    private void showMyselfView(MyselfInfo myselfInfo) {
        if (myselfInfo != null) {
            List<String> myselfStrings = MineInfoHelper.getMyselfTags(myselfInfo);
            if (myselfStrings != null && myselfStrings.size() > 0) {
                mAccountDetailMyselfInfo.setVisibility(View.VISIBLE);
                mAccountDetailMyselfInfo.removeAllViews();
                for (String myself : myselfStrings) {
                    mAccountDetailMyselfInfo.addView(getTextView(myself, R.drawable.account_detail_item_mate_bg_shape));
                }
            } else {
                mAccountDetailMyselfInfo.setVisibility(View.GONE);
            }
        } else {
            mAccountDetailMyselfInfo.setVisibility(View.GONE);
        }
    }

    /**
     * 伴侣的内容
     */
    private void showMateView(MateInfo mateInfo) {
        if (mateInfo != null) {
            List<String> mateStrings = MineInfoHelper.getMateTags(mateInfo);
            if (mateStrings != null && mateStrings.size() > 0) {
                mAccountDetailMateInfo.setVisibility(View.VISIBLE);
                mAccountDetailMateInfo.removeAllViews();
                for (String mate : mateStrings) {
                    mAccountDetailMateInfo.addView(getTextView(mate, R.drawable.account_detail_item_bg_shape));
                }
            } else {
                mAccountDetailMateInfo.setVisibility(View.GONE);
            }
        } else {
            mAccountDetailMateInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one tag chip for a FlowLayout: 6dp margins on every side, 8dp horizontal and 6dp
     * vertical padding, and dark 12dp text on the given background drawable. Because the size is
     * in dip rather than sp, the text does not follow the system font scale.
     */
    private TextView getTextView(String val, int resId) {
        TextView textView = new TextView(this);
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
                FlowLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DisplayUtil.dpToPx(6);
        layoutParams.rightMargin = DisplayUtil.dpToPx(6);
        layoutParams.topMargin = DisplayUtil.dpToPx(6);
        layoutParams.bottomMargin = DisplayUtil.dpToPx(6);
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(Color.parseColor("#444444"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setBackgroundResource(resId);
        textView.setPadding(DisplayUtil.dpToPx(8), DisplayUtil.dpToPx(6), DisplayUtil.dpToPx(8), DisplayUtil.dpToPx(6));
        textView.setText(val);
        return textView;
    }

    /**
     * Title-bar back callback; it closes the page just as the in-header back arrow does.
     */
    @Override
    public void onLeftBtnClick() {
        AccountDetailActivity.this.finish();
    }

    @Override
    public void onRightBtnClick() {
    }

    /**
     * The grid position is used as an index into mList, so the grid and mList must stay in the
     * same order; the whole list is handed over so the viewer can page through all photos.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StatService.trackCustomEvent(this, "account_detail_photo_view", "account_detail_photo_view");
        PhotoViewActivity.start(this, mList, position, false);
    }

    /**
     * The ids are re-read from the fields each time, so a retry sends the same parameters as the
     * first load.
     */
    private void sendAccountDetailDataMessage() {
        AccountDetailRequest accountDetailRequest = new AccountDetailRequest();
        accountDetailRequest.addParam("userToken", AppUtils.getUserToken());
        accountDetailRequest.addParam("userId", mUserId);
        accountDetailRequest.addParam("aliId", mAliId);
        sendMessage(accountDetailRequest);
    }

    @Override
    public void onMessage(AsyncMessage<?> message) {
        super.onMessage(message);
        stopLoad();
        if (message.hasError()) {
            showErrorView();
            ToastUtil.showToast(message.getErrorMessage());
        } else {
            switch (message.getRequest().getMessageId()) {
                case 12002:
                    // The cast relies on a message with id 12002 being a DataMessage carrying
                    // AccountDetailData.
                    AccountDetailData accountDetailData = (AccountDetailData) ((DataMessage) message).getData();
                    if (accountDetailData != null) {
                        showDetailView(accountDetailData);
                    } else {
                        ToastUtil.showToast(getResources().getString(R.string.unkown_net_error_msg));
                        showErrorView();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.errorView:
                startLoad();
                sendAccountDetailDataMessage();
                break;
            case R.id.accountDetailButtonLayout:

                StatService.trackCustomEvent(this,
                        "account_detail_talk_button",
                        "account_detail_talk_button");
                // When the IM kit is null the tap does nothing, not even a toast; a toast is shown
                // only when the kit exists but returns no intent.
                if (MyApplication.getMyApplication().getIMKit() != null) {
                    Intent intent = MyApplication.getMyApplication().getIMKit()
                            .getChattingActivityIntent(mAliId, "YOUR_IM_APP_KEY");
                    if (intent != null) {
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast(getResources().getString(R.string.unkown_net_error_msg));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if (mImageHeight > 0) {
            int baseColor = getResources().getColor(R.color.white);
            // Example: with a 720-pixel header and a 144-pixel title bar the distance is 576, so
            // scrollY 288 gives alpha 0.5 and scrollY 900 is capped at 1.
            float alpha = Math.min(1, (float) scrollY / (mImageHeight - TITLE_HEIGHT));
            mAccountDetailTitleLayout.setBackgroundColor(ColorUtils.getColorWithAlpha(alpha, baseColor));
            mAccountDetailTitle.setAlpha(alpha);
            mAccountDetailTitleLine.setAlpha(alpha);
            // Past half opacity the background is mostly white, so the dark back arrow replaces
            // the white one; at exactly 0.5 the white arrow is still used.
            if (alpha > 0.5) {
                mAccountDetailBack.setImageResource(R.drawable.title_back);
            } else {
                mAccountDetailBack.setImageResource(R.drawable.title_back_white);
            }
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

}
