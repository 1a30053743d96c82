/*
 * Shows a single recommended match with its details, or a prompt to start a search when the reply
 * has no entries, plus loading and error states and a header that offers another search or counts
 * down until one is allowed. Requests go out through sendMessage and replies arrive in onMessage,
 * which dispatches on the request command. Recommendation data goes through updateView to
 * showListView or showObtainView, mate info feeds the filter dialog and the save request, and
 * product details drive the promotion dialog. Profile and chat taps first pass checkAuthState,
 * which gates on the user's real-name state held in mRecomendData. The flags isCurrentManual,
 * isInAuthing and isDailyOrNormalAuthCheck carry context from a request or tap to the reply that
 * follows it.
 */
package com.cydatia.app.module.recommend.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseCommonFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.YWIMKit;
import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.base.common.util.IncomeFormatter;
import com.base.common.util.ToastUtils;
import com.base.common.module.global.data.UserInitClientData;
import com.base.common.module.mine.data.MateInfoData;
import com.base.common.module.mine.data.SaveUserInfo;
import com.base.common.module.mine.message.SaveMateInfoMessage;
import com.base.common.module.mine.message.SelfMateInfoMessage;
import com.base.common.module.pay.data.ProductDetailData;
import com.base.common.module.recommend.account.RecommendResourceRequest;
import com.base.common.module.recommend.data.RecommendData;
import com.base.common.module.recommend.data.ResourceInfo;
import com.base.common.view.countdown.CountdownView;
import com.base.common.view.sweetAlert.SweetAlertDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.util.DensityUtils;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.module.mine.activity.FullInfoActivity;
import com.cydatia.app.module.mine.activity.RealAuthActivity;
import com.cydatia.app.module.mine.activity.SchoolAuthActivity;
import com.cydatia.app.module.mine.activity.WorkAuthActivity;
import com.cydatia.app.module.recommend.activity.AccountDetailActivity;
import com.cydatia.app.utils.AppConfig;
import com.cydatia.app.utils.BitmapUtils;
import com.cydatia.app.utils.CommonUtils;
import com.cydatia.app.utils.EventDefaults;
import com.cydatia.app.utils.ValueEvent;
import com.cydatia.app.view.AuthPromotionDialog;
import com.cydatia.app.view.LoadingView;
import com.cydatia.app.view.MateFilterDialogs;
import com.tencent.stat.StatService;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements OnClickListener so findViews can route the error view, the none-reason tip, the
 * obtain button and both header buttons into the single switch in onClick.
 */
public class RecommendFragment extends BaseCommonFragment implements View.OnClickListener {
    private ViewGroup mContainer;

    private View mTitleLayout;
    private View mHeaderView;
    private View mMainObtainView;
    private TextView mMainObtainText;
    private Button mMainObtainButton;
    private TextView mMainObtainNoneTextTip;
    private View mErrorView;
    private LoadingView mLoadingView;
    private ImageView mFilterIcon;

    private View mMainReobtainHeaderViewHaveChance;
    private View mMainReobtainHeaderViewNoChance;
    private TextView mMainReobtainHeaderText;
    private View mMainReobtainHeaderButton;
    private View mMainFilterHeaderButton;
    private CountdownView mMainReobtainHeaderCountdownView;

    private View mRecommendContent;

    /**
     * Last successful recommendation reply. It stays null until one arrives, and while it is null
     * checkAuthState lets every tap through. showObtainView also reads it to build the none-reason
     * tip.
     */
    private RecommendData mRecomendData;
    /**
     * Null until the mate info request succeeds. While it is null the filter button does nothing,
     * and it must be set before sendSaveMateInfoDataMessage runs.
     */
    private MateInfoData mMateInfoData;
    /**
     * First entry of the last non-empty resource list. Profile and chat taps use its id and aliId.
     */
    private ResourceInfo mResourceInfo;

    /**
     * When a recommendation request fails with this status, onMessage requests again once instead
     * of showing an error.
     */
    private static final int NO_TIME = 20001;
    private boolean isNoTimeRetried;
    /**
     * Dialog types passed to showAuthDialog; the confirm listener switches on them to pick the
     * action.
     */
    public static final int OVERWRITE_DATA_TYPE = 1;
    public static final int REAL_NOAUTH_TYPE = 2;
    public static final int WORK_NOAUTH_TYPE = 3;
    public static final int SCHOOL_NOAUTH_TYPE = 4;
    public static final int MYSELF_INFO_TYPE = 5;

    /**
     * Whether the latest request was started by the user. Each sendRecomendDataMessage overwrites
     * it, and it decides whether updateView and showListView show their match toasts.
     */
    private boolean isCurrentManual;
    /**
     * Set by showObtainView when the tip is shown; goMoreTa reads its type when the tip is tapped.
     */
    private NoneReason mNoneReason;

    private AuthPromotionDialog mAuthPromotionDialog;
    /**
     * Set by setAuthState when any auth state in a reply is 1, and not cleared anywhere here.
     * While it is true, each onVisiable requests recommendations again.
     */
    private boolean isInAuthing;
    /**
     * Starts true and turns false when an item tap reaches the unauthenticated branch of
     * checkAuthState, or when the promotion dialog is dismissed. The product reply handler passes
     * its negation as isAuthPromotion and uses it to decide whether a failed reply still shows the
     * plain dialog.
     */
    private boolean isDailyOrNormalAuthCheck = true;

    public static RecommendFragment createInstance() {
        return new RecommendFragment();
    }

    /**
     * Returns the cached container once inflated, so findViews and the EventBus registration run
     * only once per fragment instance; onDestroy unregisters.
     */
    @Override
    public View initView(LayoutInflater inflater) {
        if (mContainer != null) {
            return mContainer;
        }
        mContainer = (ViewGroup) inflater.inflate(R.layout.fragment_recomend, mViewRootGroup, false);
        findViews();

        EventBus.getDefault().register(this);

        return mContainer;
    }

    private void findViews() {
        mTitleLayout = mContainer.findViewById(R.id.title_layout);
        mHeaderView = mContainer.findViewById(R.id.recomendHeaderLayout);
        mLoadingView = (LoadingView) mContainer.findViewById(R.id.rotateloading);
        mErrorView = mContainer.findViewById(R.id.errorView);
        mErrorView.setOnClickListener(this);
        mMainObtainNoneTextTip = (TextView) mContainer.findViewById(R.id.mainObtainNoneTextTip);
        mMainObtainNoneTextTip.setOnClickListener(this);

        mMainObtainView = mContainer.findViewById(R.id.mainObtainView);
        mMainObtainText = (TextView) mContainer.findViewById(R.id.mainObtainText);
        mMainObtainButton = (Button) mContainer.findViewById(R.id.mainObtainButton);
        mMainObtainButton.setOnClickListener(this);

        mMainReobtainHeaderViewHaveChance = mContainer.findViewById(R.id.mainReobtainHeaderViewHaveChance);
        mMainReobtainHeaderViewNoChance = mContainer.findViewById(R.id.mainReobtainHeaderViewNoChance);
        mMainReobtainHeaderText = (TextView) mContainer.findViewById(R.id.mainReobtainHeaderText);
        mMainReobtainHeaderButton = mContainer.findViewById(R.id.mainReobtainHeaderButton);
        mMainFilterHeaderButton = mContainer.findViewById(R.id.mainFilterHeaderButton);
        mFilterIcon = (ImageView) mContainer.findViewById(R.id.filter_icon);
        mMainReobtainHeaderButton.setOnClickListener(this);
        mMainReobtainHeaderButton.setVisibility(View.GONE);
        mMainFilterHeaderButton.setOnClickListener(this);

        mMainReobtainHeaderCountdownView = (CountdownView) mContainer.findViewById(R.id.mainReobtainHeaderCountdownView);
        mMainReobtainHeaderCountdownView.setVisibility(View.GONE);
        // When the wait runs out, the countdown is swapped back for the header button and a
        // non-manual request fetches fresh chances and delay.
        mMainReobtainHeaderCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                stopReobtainCountdown();
                sendRecomendDataMessage(false);
            }
        });

        mRecommendContent = mContainer.findViewById(R.id.recommend_content);
        mRecommendContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecommendContentClick();
            }
        });
    }

    /**
     * Takes milliseconds. The header button stays hidden while the countdown runs; showListView
     * converts the server's seconds before calling.
     */
    private void startReobtainCountdown(long time) {
        mMainReobtainHeaderButton.setVisibility(View.GONE);
        mMainReobtainHeaderCountdownView.setVisibility(View.VISIBLE);
        mMainReobtainHeaderCountdownView.start(time);
    }

    private void stopReobtainCountdown() {
        mMainReobtainHeaderButton.setVisibility(View.VISIBLE);
        mMainReobtainHeaderCountdownView.setVisibility(View.GONE);
        mMainReobtainHeaderCountdownView.stop();
    }

    @Override
    protected void onVisiable() {
        super.onVisiable();
        if (MyApplication.getMyApplication().isMineMateInfoChanged() ||
                MyApplication.getMyApplication().isMineMyselfInfoChanged() ) {
            sendGetMateInfoDataMessage();
            MyApplication.getMyApplication().setMineMateInfoChangedStatus(false);
            MyApplication.getMyApplication().setMineMyselfInfoChanged(false);
        }
        if (isInAuthing) {
            sendRecomendDataMessage(false);
        }
        boolean isShowing = false;
        if (mAuthPromotionDialog != null && mAuthPromotionDialog.isShowing()) {
            isShowing = true;
        }
        if (isShowing) {
            CommonUtils.requestAuthPromotion(this, AppConfig.getAuthProductId());
        }
    }

    /**
     * Called only when a reply has realAuthState 0. A promotion is requested only when the
     * application reports one and AppConfig allows showing it; the reply is handled under command
     * 14001.
     */
    private void getPromotion() {
        boolean hasPromotion = MyApplication.getMyApplication().isNotAuthAndHasPromotion();
        boolean isCanShow = AppConfig.canShowAuthPromotion(getContext());
        if (hasPromotion && isCanShow) {
            CommonUtils.requestAuthPromotion(this, AppConfig.getAuthProductId());
        }
    }

    @Subscribe
    public void handleMsg(ValueEvent event) {
        if (event != null && event.getValue() == EventDefaults.Companion.getDefaultValue()) {
            sendRecomendDataMessage(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Begin and end use the same page id, so the stats service can pair the visible time of
        // this page.
        StatService.trackBeginPage(getActivity(), "recomend_page_id");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        StatService.trackEndPage(getActivity(), "recomend_page_id");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        stopReobtainCountdown();
        if (mAuthPromotionDialog != null) {
            mAuthPromotionDialog.stopCountDown();
        }
    }

    @Override
    public void initData() {
        startLoad();
        sendRecomendDataMessage(false);
        sendGetMateInfoDataMessage();
    }

    /**
     * Hides all content views so that showErrorView, which only acts when nothing is visible,
     * shows the error view if the next request fails.
     */
    private void startLoad() {
        mLoadingView.startWhiteLoading();
        mErrorView.setVisibility(View.GONE);
        mMainObtainView.setVisibility(View.GONE);
        mHeaderView.setVisibility(View.GONE);
        mRecommendContent.setVisibility(View.GONE);
    }

    private void stopLoad() {
        mLoadingView.stopLoading();
    }

    /**
     * Opens the detail screen only when checkAuthState allows it; otherwise checkAuthState has
     * already shown a dialog or requested a promotion.
     */
    private void onRecommendContentClick() {
        StatService.trackCustomEvent(getContext(), "recomend_list_item_click", "recomend_list_item_click");
        if (checkAuthState(mRecomendData, 0)) {
            AccountDetailActivity.start(getActivity(), mResourceInfo.id, mResourceInfo.aliId);
        }
    }

    /**
     * When the IM kit is null nothing happens. A null chat intent shows the generic network error
     * toast instead.
     */
    private void onRecommendChatClick() {
        StatService.trackCustomEvent(getContext(), "recomend_list_item_talk_button", "recomend_list_item_talk_button");
        if (checkAuthState(mRecomendData, 0)) {
            YWIMKit imKit = MyApplication.getMyApplication().getIMKit();
            if (imKit != null) {
                Intent chattingActivityIntent = imKit.getChattingActivityIntent( mResourceInfo.aliId, "YOUR_APP_KEY");
                if (chattingActivityIntent != null) {
                    startActivity(chattingActivityIntent);
                } else {

                    ToastUtils.showToast(getResources().getString(R.string.unkown_net_error_msg));
                }
            }
        }
    }

    /**
     * Any of the three states equal to 1 sets isInAuthing. A reply with no state at 1 leaves the
     * flag as it was.
     */
    private void setAuthState(RecommendData data) {
        if (data.realAuthState == 1 || data.workAuthState == 1 || data.schoolAuthState == 1) {
            isInAuthing = true;
        }
    }

    /**
     * Returns true only for realAuthState 3 or null data; the type argument is not read. State 1
     * shows the in-progress dialog. Any other state marks the check as an item check, then either
     * requests the promotion (the reply opens the promotion dialog) or shows the plain real-auth
     * dialog.
     */
    private boolean checkAuthState(RecommendData data, int type) {
        boolean canCheck = false;
        if (data != null) {
            if (data.realAuthState == 3) {
                canCheck = true;
            } else if (data.realAuthState == 1) {
                showAuthDialog("您正在实名认证中，对方已经实名认证，不能查看对方信息或与对方聊天！",
                        "取消", "查看", REAL_NOAUTH_TYPE);
            } else {
                isDailyOrNormalAuthCheck = false;
                if (MyApplication.getMyApplication().isNotAuthAndHasPromotion()) {
                    CommonUtils.requestAuthPromotion(this, AppConfig.getAuthProductId());
                } else {
                    showAuthDialog("您尚未实名认证，对方已经实名认证，你不能查看对方信息或与对方聊天",
                            "取消", "去认证", REAL_NOAUTH_TYPE);
                }
            }
        } else {
            canCheck = true;
        }
        return canCheck;
    }

    /**
     * Builds a fresh two-button dialog on each call. The confirm action depends on type, while the
     * cancel button only acts for OVERWRITE_DATA_TYPE.
     */
    private void showAuthDialog(String contentText, String cancelBtnText, String confirmBtnText, final int type) {
        new SweetAlertDialog(getActivity())
                .setContentText(contentText)
                .setConfirmButtonText(confirmBtnText)
                .setConfirmBold(true)
                .setCancelButtonText(cancelBtnText)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        switch (type) {
                        case OVERWRITE_DATA_TYPE:
                            sendRecomendDataMessage(true);
                            break;
                        case REAL_NOAUTH_TYPE:
                            RealAuthActivity.start(getActivity());
                            break;
                        case WORK_NOAUTH_TYPE:
                            WorkAuthActivity.start(getActivity());
                            break;
                        case SCHOOL_NOAUTH_TYPE:
                            SchoolAuthActivity.start(getActivity());
                            break;
                        case MYSELF_INFO_TYPE:
                            FullInfoActivity.startForResult(getActivity());
                            break;
                        }
                        sweetAlertDialog.dismiss();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Both buttons of the overwrite dialog start a manual request; cancel also
                        // stores the no-remind setting, so later header taps skip this dialog.
                        if (type == OVERWRITE_DATA_TYPE) {
                            AppConfig.setReobtainNoRemind(true);
                            sendRecomendDataMessage(true);
                        }
                        sweetAlertDialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        // May be null. Both obtain buttons treat null the same as info that is not yet submitted
        // and show the fill-in dialog.
        UserInitClientData data = MyApplication.getMyApplication().getUserInitClientData();

        switch(v.getId()) {
        case R.id.errorView:
            startLoad();
            sendRecomendDataMessage(false);
            break;
        case R.id.mainObtainNoneTextTip:
            goMoreTa();
            break;
        case R.id.mainObtainButton:
            StatService.trackCustomEvent(getContext(), "recomend_init_button", "recomend_init_button");
            if (data != null && data.isSubmit()) {
                sendRecomendDataMessage(true);
            } else {
                showAuthDialog("完成个人信息之后才可进行寻觅", "取消", "填写", MYSELF_INFO_TYPE);
            }
            break;
        case R.id.mainFilterHeaderButton:
            StatService.trackCustomEvent(getContext(), "recommend_mate_filter_click", "recommend_mate_filter_click");
            // Flips the icon up and hides the reobtain button while the filter is open;
            // handleMateInfoSelectDialogDismiss restores both and saves the mate info.
            if (mMateInfoData != null) {
                mFilterIcon.setImageResource(R.drawable.filter_icon_up);
                mMainReobtainHeaderButton.setVisibility(View.INVISIBLE);
                MateFilterDialogs.showMateFilter(this, mTitleLayout, mMateInfoData.getMateInfo());
            }
            break;
        case R.id.mainReobtainHeaderButton:
            StatService.trackCustomEvent(getContext(), "recomend_header_seek_button", "recomend_header_seek_button");
            if (data != null && data.isSubmit()) {
                // With no-remind stored, a header tap reobtains at once without the overwrite
                // warning.
                if (AppConfig.isReobtainNoRemind(getActivity())) {
                    StatService.trackCustomEvent(getContext(), "recomend_header_seek_dialog_ok_button", "recomend_header_seek_dialog_ok_button");
                    sendRecomendDataMessage(true);
                } else {
                    showAuthDialog("重新获取资源会覆盖现在的资源，你是否要重新获取呢",
                            "不再提醒", "确定", OVERWRITE_DATA_TYPE);
                }
            } else {
                showAuthDialog("完成个人信息之后才可进行寻觅", "取消", "填写", MYSELF_INFO_TYPE);
            }

            break;
        default:
            break;
        }
    }

    /**
     * Only types 1 to 3 open an auth screen; type 0 and a null reason make the tap do nothing.
     */
    private void goMoreTa() {
        if (mNoneReason != null) {
            switch (mNoneReason.type) {
            case 1:
                StatService.trackCustomEvent(getActivity(), "recomend_none_reason_real_auth_click", "recomend_none_reason_real_auth_click");
                RealAuthActivity.start(getActivity());
                break;
            case 2:
                StatService.trackCustomEvent(getActivity(), "recomend_none_reason_work_auth_click", "recomend_none_reason_work_auth_click");
                WorkAuthActivity.start(getActivity());
                break;
            case 3:
                StatService.trackCustomEvent(getActivity(), "recomend_none_reason_school_auth_click", "recomend_none_reason_school_auth_click");
                SchoolAuthActivity.start(getActivity());
                break;
            default:
                break;
            }
        }
    }

    /**
     * Stores whether chances remain in the application, where handleMateInfoSelectDialogDismiss
     * reads it. A null or empty list takes the obtain view instead of the list.
     */
    private void updateView(RecommendData data) {
        MyApplication.getMyApplication().setHasMitaCount(data.chanceCount > 0);

        if (data.resourceList != null && data.resourceList.size() > 0) {
            showListView(data.resourceList, data.chanceCount, data.timeDelay, data.isAccurate);
        } else {
            showObtainView(data.chanceCount, data.isObtain);
            // isCurrentManual is left set here, unlike the inexact-match case in showListView.
            if (isCurrentManual) {
                ToastUtils.showToast("未匹配到适合您的Ta，我们正在努力，请耐心等待");
            }
        }
    }

    private void showListView(List<ResourceInfo> resourceList, int chanceCount, long timeDelay, boolean isAccurate) {
        mErrorView.setVisibility(View.GONE);
        mMainObtainView.setVisibility(View.GONE);
        mRecommendContent.setVisibility(View.VISIBLE);
        mHeaderView.setVisibility(View.VISIBLE);
        mMainReobtainHeaderButton.setVisibility(View.VISIBLE);

        // The inexact-match toast appears once per manual request because the flag is cleared
        // right after it.
        if (!isAccurate && isCurrentManual) {
            isCurrentManual = false;
            ToastUtils.showToast("没有精确匹配到Ta，精心为你推荐相似度颇高的Ta");
        }

        // Only the first entry is displayed; updateView has already checked that the list is not
        // empty.
        mResourceInfo = resourceList.get(0);
        refreshRecommendContent(mResourceInfo);

        // With chances left the header shows the count and the reobtain button; with none it shows
        // the no-chance header and, when a delay is given, a countdown.
        if (chanceCount > 0) {
            // 显示寻觅
            mMainReobtainHeaderViewHaveChance.setVisibility(View.VISIBLE);
            mMainReobtainHeaderViewNoChance.setVisibility(View.GONE);

            mMainReobtainHeaderText.setText("都不喜欢?您还能寻觅" + chanceCount + "次");
            mMainReobtainHeaderButton.setVisibility(View.VISIBLE);
        } else {
            mMainReobtainHeaderViewHaveChance.setVisibility(View.GONE);
            mMainReobtainHeaderViewNoChance.setVisibility(View.VISIBLE);

            mMainReobtainHeaderButton.setVisibility(View.GONE);
            if (timeDelay > 0) {
                // 开始计时
                startReobtainCountdown(timeDelay * 1000);
            }
        }
    }

    /**
     * Looks up views by id on each call. A view whose info block is null keeps whatever the
     * previous resource set in it, and the chat listener is attached again on every refresh.
     */
    private void refreshRecommendContent(ResourceInfo resourceInfo) {
        // 匹配度
        TextView matchText = (TextView)mContainer.findViewById(R.id.match_text);
        // A percent of 100 hides the label; for example 85 shows "85%" followed by the match text.
        if (resourceInfo.matchPercent != 100) {
            matchText.setVisibility(View.VISIBLE);
            matchText.setText(resourceInfo.matchPercent + "%匹配");
        } else {
            matchText.setVisibility(View.GONE);
        }

        // 自己信息
        if (resourceInfo.myselfInfo != null) {
            String incomeText = "";
            String workPlaceText = "";

            if (resourceInfo.myselfInfo.getIncome() != null) {
                // The branch order matters. Min 0 formats as a maximum: min 0, max 50 gives
                // appendWanBelow("50"), and min 0, max 200 also lands here. Max 200 formats as a
                // minimum: min 30, max 200 gives appendWanAbove("30"). Min 30, max 50 gives a
                // range, and min above max leaves the text empty.
                if (resourceInfo.myselfInfo.getIncome().getMinIncome() == 0) {
                    // Numbers are turned into strings before formatting; IncomeFormatter builds
                    // the displayed unit text.
                    incomeText = IncomeFormatter.appendWanBelow(resourceInfo.myselfInfo.getIncome().getMaxIncome() + "");
                } else if (resourceInfo.myselfInfo.getIncome().getMaxIncome() == 200) {
                    incomeText = IncomeFormatter.appendWanAbove(resourceInfo.myselfInfo.getIncome().getMinIncome() + "");
                } else {
                    if (resourceInfo.myselfInfo.getIncome().getMinIncome() <= resourceInfo.myselfInfo.getIncome().getMaxIncome()) {
                        incomeText = IncomeFormatter.rangeWan(resourceInfo.myselfInfo.getIncome().getMinIncome() + "", resourceInfo.myselfInfo.getIncome().getMaxIncome() + "");
                    }
                }
            }

            if (resourceInfo.myselfInfo.getWorkPlace() != null) {
                workPlaceText = resourceInfo.myselfInfo.getWorkPlace().getCityName();
            }
            TextView matchHeight = (TextView)mContainer.findViewById(R.id.height);
            matchHeight.setText((resourceInfo.myselfInfo.getHeight()) + "cm");
            TextView matchWeight = (TextView)mContainer.findViewById(R.id.weight);
            matchWeight.setText((resourceInfo.myselfInfo.getWeight()) + "kg");
            TextView matchWorkplace = (TextView)mContainer.findViewById(R.id.workplace);
            matchWorkplace.setText(workPlaceText);
            TextView matchIncome = (TextView)mContainer.findViewById(R.id.income);
            matchIncome.setText(incomeText);
        }


        if (resourceInfo.realAuthInfo != null) {
            TextView name = (TextView)mContainer.findViewById(R.id.name);
            name.setText(resourceInfo.realAuthInfo.getName());
            TextView age = (TextView)mContainer.findViewById(R.id.age);
            age.setText(resourceInfo.realAuthInfo.getAge() + "");
            // Appends "&type=cover" to the icon URL, loads it at its original size as a bitmap,
            // then rounds its corners by 8 dp converted to pixels before setting it on the avatar.
            Glide.with(this.getContext()).load(resourceInfo.realAuthInfo.getIcon() + "&type=cover")
                .asBitmap()
                .into(new SimpleTarget(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation anim) {
                        setAvatarBitmap((Bitmap) resource, anim);
                    }

                    public void setAvatarBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        ImageView imageView = (ImageView)mContainer.findViewById(R.id.avatar);

                        resource = BitmapUtils.toRoundCorner(resource, DensityUtils.dp2px(8.0F));
                        imageView.setImageBitmap(resource);
                    }
                });
            // 实名认证状态
            ImageView realAuthImage = (ImageView)mContainer.findViewById(R.id.real_auth_image);

            // State 3 shows the success icon; any other value shows the fail icon. The school and
            // work badges below follow the same rule.
            if (resourceInfo.realAuthInfo.getAuthState() == 3) {
                realAuthImage.setImageResource(R.drawable.recomend_item_real_icon_success);
            } else {
                realAuthImage.setImageResource(R.drawable.recomend_item_real_icon_fail);
            }
        }

        // Looked up even when the school info is null, but only updated inside the check, so a
        // null keeps the previous icon.
        ImageView schoolAuthImage = (ImageView)mContainer.findViewById(R.id.school_auth_image);
        if (resourceInfo.schoolAuthInfo != null) {
            if (resourceInfo.schoolAuthInfo.getAuthState() == 3) {
                schoolAuthImage.setImageResource(R.drawable.recomend_item_school_icon_success);
            } else {
                schoolAuthImage.setImageResource(R.drawable.recomend_item_school_icon_fail);
            }
        }

        if (resourceInfo.workAuthInfo != null) {
            TextView work = (TextView)mContainer.findViewById(R.id.work);
            work.setText(resourceInfo.workAuthInfo.getJobName());

            // 工作认证状态
            ImageView workAuthImage = (ImageView)mContainer.findViewById(R.id.work_auth_image);

            if (resourceInfo.workAuthInfo.getAuthState() == 3) {
                workAuthImage.setImageResource(R.drawable.recomend_item_work_icon_success);
            } else {
                workAuthImage.setImageResource(R.drawable.recomend_item_work_icon_fail);
            }
        }

        View chatBtn = mContainer.findViewById(R.id.chat);
        chatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecommendChatClick();
            }
        });
    }

    /**
     * Swaps the list for the obtain prompt with the remaining chance count. The reason tip appears
     * only when the reply says a search was already made.
     */
    private void showObtainView(int chanceCount, boolean isAlreadyObtain) {
        mErrorView.setVisibility(View.GONE);
        mMainObtainView.setVisibility(View.VISIBLE);
        mRecommendContent.setVisibility(View.GONE);
        mHeaderView.setVisibility(View.GONE);
        mMainReobtainHeaderButton.setVisibility(View.GONE);

        mMainObtainText.setText("今天还有" + chanceCount + "次寻觅机会");

        if (isAlreadyObtain) {
            // Reads mRecomendData, which onMessage assigns before calling updateView, so the
            // reason matches the reply being shown.
            mNoneReason = getNoneReason(mRecomendData);
            // The reason and action texts fill the format string, and the result is parsed as
            // HTML.
            mMainObtainNoneTextTip.setText(Html.fromHtml(String.format(getResources().getString(R.string.recomend_none_reason), mNoneReason.reasonText, mNoneReason.actionText)));

            mMainObtainNoneTextTip.setVisibility(View.VISIBLE);
        } else {
            mMainObtainNoneTextTip.setVisibility(View.GONE);
        }
    }

    /**
     * Checks real, then work, then school auth; the first state that is not 3 decides the reason.
     * For example, real 3 and work 1 give type 2, and all three at 3, or null data, give type 0
     * with an empty action.
     */
    private NoneReason getNoneReason(RecommendData data) {
        NoneReason reason = new NoneReason();

        if (data != null) {
            if (data.realAuthState != 3) {
                reason.type = 1;
                reason.reasonText = "您还没有完成实名认证，完成后可以开启二度人脉圈和老乡圈匹配圈中的TA";
                reason.actionText = "去认证";
            } else {
                if (data.workAuthState != 3) {
                    reason.type = 2;
                    reason.reasonText = "您还没有完成工作认证，完成后可以开启同事圈匹配圈中的TA";
                    reason.actionText = "去认证";
                } else {
                    if (data.schoolAuthState != 3 ) {
                        reason.type = 3;
                        reason.reasonText = "您还没有完成学校认证，完成后可以开启校友圈匹配圈中的TA";
                        reason.actionText = "去认证";
                    } else {
                        reason.type = 0;
                        reason.reasonText = "已经很努力的为你寻觅了，请耐心等待一段时间";
                        reason.actionText = "";
                    }
                }
            }
        } else {
            reason.type = 0;
            reason.reasonText = "已经很努力的为你寻觅了，请耐心等待一段时间";
            reason.actionText = "";
        }

        return reason;
    }

    /**
     * Shows the error view only when neither the obtain view nor the content is visible, so a
     * failed refresh keeps what is already on screen. After startLoad both are hidden, so the
     * error appears.
     */
    private void showErrorView() {
        if (!(mMainObtainView.getVisibility() == View.VISIBLE || mRecommendContent.getVisibility() == View.VISIBLE)) {
            mErrorView.setVisibility(View.VISIBLE);
            mMainObtainView.setVisibility(View.GONE);
            mRecommendContent.setVisibility(View.GONE);
        }
    }

    /**
     * Type 0 to 3 selects the screen that goMoreTa opens; reasonText and actionText fill the tip's
     * format string.
     */
    public static class NoneReason {
        public int type;
        public String reasonText;
        public String actionText;
    }

    private void sendGetMateInfoDataMessage() {
        SelfMateInfoMessage message = new SelfMateInfoMessage();
        sendMessage(message);
    }

    /**
     * Wraps the current mate info in a SaveUserInfo, serializes it with fastjson into the userInfo
     * body param, and sends it. It dereferences mMateInfoData, so it needs the mate info reply to
     * have succeeded.
     */
    private void sendSaveMateInfoDataMessage() {
        SaveMateInfoMessage message = new SaveMateInfoMessage();
        SaveUserInfo userInfo = new SaveUserInfo();
        userInfo.setMateInfo(mMateInfoData.getMateInfo());
        message.addBodyParam("userInfo", JSON.toJSONString(userInfo));
        sendMessage(message);
    }

    /**
     * Restores the down icon, and shows the reobtain button again only when a resource is
     * displayed and chances remain, then saves the mate info.
     */
    public void handleMateInfoSelectDialogDismiss() {
        mFilterIcon.setImageResource(R.drawable.filter_icon_down);
        if (mResourceInfo != null && MyApplication.getMyApplication().hasMitaCount()) {
            mMainReobtainHeaderButton.setVisibility(View.VISIBLE);
        }

        sendSaveMateInfoDataMessage();
    }

    /**
     * Records isManual before sending so the reply handlers know which kind of request they are
     * answering; the flag goes out as the URL param "true" or "false".
     */
    private void sendRecomendDataMessage(boolean isManual) {
        isCurrentManual = isManual;
        RecommendResourceRequest recommendResourceRequest = new RecommendResourceRequest();
        recommendResourceRequest.addUrlParam("isManual", isManual + "");
        sendMessage(recommendResourceRequest);
    }

    @Override
    public void onMessage(BaseResult message) {
        // Every reply stops the spinner, whatever its command.
        super.onMessage(message);
        stopLoad();
        switch (message.getRequest().getCmd()) {
        case 12001:
            if (message.isFailed()) {
                // Status NO_TIME starts one fresh non-manual request instead of showing the error
                // view, until a success. The server message is toasted in every failed case.
                if (message.getStatus() == NO_TIME && !isNoTimeRetried) {
                    isNoTimeRetried = true;
                    sendRecomendDataMessage(false);
                } else {
                    showErrorView();
                }
                ToastUtils.showToast(message.getMessage());
            } else {
                isNoTimeRetried = false;
                mRecomendData = (RecommendData)((DataResult)message).getData();

                if (mRecomendData != null) {
                    // Only state 0 looks for a promotion; states 1 and 3 skip it.
                    if (mRecomendData.realAuthState == 0) {
                        getPromotion();
                    }
                    setAuthState(mRecomendData);
                    updateView(mRecomendData);
                } else {
                    ToastUtils.showToast(getResources().getString(R.string.unkown_net_error_msg));
                    showErrorView();
                }
            }
            break;
        case 11023:
            // The stored mate info feeds the filter dialog and the save request; a failure keeps it.
            if (!message.isFailed()) {
                mMateInfoData = (MateInfoData)((DataResult)message).getData();
            }
            break;
        case 11024:
            // Marks the mate info as changed in the application whether the save succeeded or
            // failed.
            MyApplication.getMyApplication().setHomeMateInfoChangedStatus(true);
            break;
        case 14001:
            if (!message.isFailed()) {
                // Without a promotion in the reply, the plain real-auth dialog is shown. With one,
                // the promotion dialog is shown and marked as an auth promotion when it came from
                // an item check.
                ProductDetailData detailData = (ProductDetailData)((DataResult)message).getData();
                if (detailData == null || detailData.getPromotion() == null) {
                    showAuthDialog("您尚未实名认证，对方已经实名认证，你不能查看对方信息或与对方聊天",
                                   "取消", "去认证", REAL_NOAUTH_TYPE);
                } else {
                    boolean isAuthPromotion = !isDailyOrNormalAuthCheck;
                    showAuthDialog(message, isAuthPromotion);
                }
            } else if (!isDailyOrNormalAuthCheck) {
                // A failed request of an item check still gates with the plain dialog.
                showAuthDialog("您尚未实名认证，对方已经实名认证，你不能查看对方信息或与对方聊天",
                               "取消", "去认证", REAL_NOAUTH_TYPE);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Creates the promotion dialog once and reuses it. Dismissing it clears
     * isDailyOrNormalAuthCheck and stops its countdown, and its action button dismisses it and
     * opens real-name auth.
     */
    private void showAuthDialog(BaseResult message, boolean isAuthPromotion) {
        if (mAuthPromotionDialog == null) {
            mAuthPromotionDialog = new AuthPromotionDialog(getContext());
            mAuthPromotionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isDailyOrNormalAuthCheck = false;
                    mAuthPromotionDialog.stopCountDown();
                }
            });
        }

        mAuthPromotionDialog.showPromotion(message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAuthPromotionDialog.dismiss();
                RealAuthActivity.start(getActivity());
            }
        }, isAuthPromotion);

        mAuthPromotionDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request code 1 result marks the user info as submitted, so the obtain buttons proceed
        // without the fill-in dialog; the client data may be null (see onClick).
        if (resultCode == Activity.RESULT_OK) {
            switch(requestCode) {
            case 1:
                UserInitClientData clientData = MyApplication.getMyApplication().getUserInitClientData();
                if (clientData != null) {
                    clientData.setSubmit(true);
                }
                break;
            default:
                break;
            }
        }
    }
}
