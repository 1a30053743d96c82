/*
 * Shows and edits a user's real-name verification record: portrait, real name, sex, birthday and
 * two ID photos. It either saves the record or first sends the user to the apply screen. Server
 * data lands in mRealAuthInfo through onMessage and reaches the views through updateView, and
 * picker and upload callbacks write back into both. The record and the on-screen texts are
 * compared with the loaded values in mRecordRealAuthInfo to decide whether the title-bar button is
 * enabled and whether leaving needs a confirm dialog. Every server reply, including uploads,
 * promotion and order checks, returns through onMessage and is routed by command number.
 * isFromFirst switches between a skippable first-run flow that ends in MainActivity and a normal
 * editing flow, and isBackFromPay changes what a successful save and a back press do.
 */
package com.cydatia.app.module.mine.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.base.BaseData;
import com.base.common.util.IncomeFormatter;
import com.base.common.util.ToastUtils;
import com.base.common.module.mine.data.IconData;
import com.base.common.module.mine.data.RealAuthData;
import com.base.common.module.mine.data.RealAuthInfo;
import com.base.common.module.mine.data.UploadPictureData;
import com.base.common.module.mine.message.RealAuthMessage;
import com.base.common.module.mine.message.SaveRealAuthMessage;
import com.base.common.module.mine.message.SetupIconMessage;
import com.base.common.module.mine.message.UploadPictureDataMessage;
import com.base.common.module.pay.message.GetOrderDetailMessage;
import com.base.common.module.pay.data.GetOrderDetailData;
import com.base.common.permission.PermissionCallback;
import com.base.common.system.imagepicker.AndroidImagePicker;
import com.base.common.system.imagepicker.bean.ImageItem;
import com.base.common.view.picker.wheelpicker.picker.DatePicker;
import com.base.common.view.picker.wheelpicker.picker.OptionPicker;
import com.base.common.view.sweetAlert.SweetAlertDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.util.DensityUtils;
import com.cydatia.app.MainActivity;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.activity.BaseAuthActivity;
import com.cydatia.app.dimens.ImageSizes;
import com.cydatia.app.module.mine.BottomMenuDialog;
import com.cydatia.app.module.talk.aliim.ContactHeadHelper;
import com.cydatia.app.utils.PromotionCountDownTimer;
import com.cydatia.app.utils.ActivityExitUtils;
import com.cydatia.app.utils.AppConfig;
import com.cydatia.app.utils.CommonUtils;
import com.cydatia.app.utils.DateUtils;
import com.cydatia.app.utils.PushManager;
import com.cydatia.app.utils.TagMaskUtils;
import com.cydatia.app.utils.auth.AuthStateResolver;
import com.cydatia.app.view.TitleBar;
import com.tencent.stat.StatService;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * 实名认证详情Activity
 */
public class RealAuthActivity extends BaseAuthActivity implements TitleBar.OnTitleBarClickListener {
    /**
     * Image views for the two ID photos; checkValid and onClick treat a null drawable as "no photo
     * yet", so failed loads clear the drawable to keep that meaning.
     */
    private ImageView mRealAuthAddHandID;
    private ImageView mRealAuthAddFaceID;
    private ImageView mRealAuthPublicIcon;
    private EditText mRealAuthNameEditText;
    private TextView mRealAuthSexual;
    private TextView mRealAuthStatus;
    private View mSubmitButton;
    private View mRealAuthSexualLayout;
    private View mRealAuthBirthdayLayout;
    private TextView mRealAuthBirthday;
    private View mRealAuthAddHandIDLayout;
    private View mRealAuthAddFaceIDLayout;
    private View mRealAuthPublicIconLayout;

    /**
     * Working copy of the record edited on this screen. It starts as an empty object so pickers
     * and checkValid can run before any data arrives, and it is replaced wholesale by the server
     * reply or, on a first run, by AuthStateResolver.
     */
    private RealAuthInfo mRealAuthInfo = new RealAuthInfo();
    private TextView mRealAuthAddHandText;
    private TextView mRealAuthAddFaceText;
    private TitleBar mTitleBar;
    /**
     * True only when opened through start(context, true); read once in onCreate and never changed
     * afterwards.
     */
    private boolean isFromFirst;
    /**
     * Values as loaded from the server, compared field by field in checkModify; it is only filled
     * by the RealAuthData reply, so on a first run every field stays null.
     */
    private RealAuthSnapshot mRecordRealAuthInfo = new RealAuthSnapshot();
    private TextView mPromotionInfoText;
    private View mPromotionLayout;
    private PromotionCountDownTimer mTimer;
    /**
     * Set when the apply screen returns RESULT_OK and cleared when the title-bar save is pressed;
     * it decides whether a successful save refetches or finishes, and whether onResume asks for
     * the promotion again.
     */
    private boolean isBackFromPay;
    private View mContentView;

    /**
     * Opens normal editing mode; with no extra present, onCreate reads isFromFirst as false.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RealAuthActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passing true gives the first-run flow, with a skip button and MainActivity as the exit.
     */
    public static void start(Context context, boolean isFromFirst) {
        Intent intent = new Intent(context, RealAuthActivity.class);
        intent.putExtra(FROM_FIRST_KEY, isFromFirst);
        context.startActivity(intent);
    }

    /**
     * Normal mode for a caller awaiting a result; RESULT_OK is set after a successful save or
     * portrait update, or on back after a return from payment.
     */
    public static void startForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, RealAuthActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * FROM_FIRST_KEY is read in onCreate; ORDER_ID_KEY is read from the data the apply screen
     * returns to onActivityResult.
     */
    public static final String FROM_FIRST_KEY = "from_first";
    public static final String ORDER_ID_KEY = "order_id";

    /**
     * initView must run before either branch because updateView writes into the views it looks up.
     * Normal mode fetches the record and leaves the form empty until the reply arrives; first-run
     * mode draws a local record at once and reports push tokens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.setSelectedTab(-1);
        this.isFromFirst = getIntent().getBooleanExtra(FROM_FIRST_KEY, false);
        initView();

        if (!isFromFirst) {
            sendGetRealAuthDataMessage();
        } else {
            //进入实名认证流程
            ActivityExitUtils.reset();
            // The first-run record comes from AuthStateResolver rather than the server, and the
            // snapshot is left unset.
            mRealAuthInfo = AuthStateResolver.getRealAuthInfo();
            updateView(mRealAuthInfo);
            PushManager.getInstance().reportTokens(this);
        }
    }

    /**
     * The right title button starts as an enabled skip button in first-run mode and as a hidden,
     * disabled save button otherwise; updateView later changes its text and visibility by
     * verification state.
     */
    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setTitleText("实名认证");

        if (isFromFirst) {
            mTitleBar.setRightBtnText("跳过");
            mTitleBar.setRightBtnEnabled(true);
            mTitleBar.setRightBtnVisible(View.VISIBLE);
        } else {
            mTitleBar.setRightBtnText("保存");
            mTitleBar.setRightBtnEnabled(false);
            mTitleBar.setRightBtnVisible(View.GONE);
        }

        mTitleBar.setOnTitleBarClickListener(this);

        mPromotionLayout = findViewById(R.id.promotion_layout);
        mPromotionInfoText = (TextView) findViewById(R.id.info);
        mSubmitButton = findViewById(R.id.submit);
        mRealAuthPublicIcon = (ImageView) findViewById(R.id.realAuthPublicIcon);
        mRealAuthNameEditText = (EditText) findViewById(R.id.realAuthNameEditText);
        mRealAuthNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mRealAuthNameEditText.setHint("");
                } else {
                    mRealAuthNameEditText.setHint("请输入真实姓名");
                }
            }
        });

        // Every edit reruns the modified check, so typing a name that differs from the snapshot
        // enables the title button and typing it back disables it again.
        mRealAuthNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkRightButtonEnable();
            }
        });

        mRealAuthSexual = (TextView) findViewById(R.id.realAuthSexual);
        mRealAuthSexualLayout = findViewById(R.id.realAuthSexualLayout);
        mRealAuthBirthday = (TextView) findViewById(R.id.realAuthBirthday);
        mRealAuthAddHandID = (ImageView) findViewById(R.id.realAuthAddHandID);
        mRealAuthAddFaceID = (ImageView) findViewById(R.id.realAuthAddFaceID);

        mRealAuthAddHandIDLayout = findViewById(R.id.realAuthAddHandIDLayout);
        mRealAuthAddFaceIDLayout = findViewById(R.id.realAuthAddFaceIDLayout);

        mRealAuthAddHandText = (TextView) findViewById(R.id.realAuthAddHandText);
        mRealAuthStatus = (TextView) findViewById(R.id.realAuthStatus);
        mRealAuthAddFaceText = (TextView) findViewById(R.id.realAuthAddFaceText);

        mRealAuthBirthdayLayout = findViewById(R.id.realAuthBirthdayLayout);
        mRealAuthPublicIconLayout = findViewById(R.id.realAuthPublicIconLayout);
        mContentView = findViewById(R.id.content);

        // All these rows and the submit button share the activity's onClick, which switches on the
        // view id.
        mRealAuthBirthdayLayout.setOnClickListener(this);
        mRealAuthAddHandIDLayout.setOnClickListener(this);
        mRealAuthAddFaceIDLayout.setOnClickListener(this);
        mRealAuthPublicIconLayout.setOnClickListener(this);
        mRealAuthSexualLayout.setOnClickListener(this);

        mSubmitButton.setOnClickListener(this);
    }

    /**
     * 更新认证状态数据
     */
    private void updateView(RealAuthInfo realAuthInfo) {
        // A null record leaves the screen untouched. The status text is the fixed not-verified
        // wording for the none state and the server's reason for every other state.
        if (realAuthInfo != null) {
            // The icon is read from the field rather than the argument; every caller passes that
            // same field.
            loadIcon(mRealAuthPublicIcon, this.mRealAuthInfo.getIcon());
            mRealAuthSexualLayout.setVisibility(View.VISIBLE);

            if (realAuthInfo.isAuthNone()) {
                mRealAuthStatus.setText("尚未认证");
            } else {
                mRealAuthStatus.setText(realAuthInfo.getReason());
            }

            // Verified hides submit and shows the title button, which then saves only the
            // portrait. None shows submit alone. Under review hides both, except in first-run
            // mode, where the title button becomes "完成". Failed shows the title button. A state
            // matching none of these leaves both buttons as they were.
            if (realAuthInfo.isAuthSuccess()) {
                mSubmitButton.setVisibility(View.GONE);
                mTitleBar.setRightBtnVisible(View.VISIBLE);
            } else if (realAuthInfo.isAuthNone()) {
                mSubmitButton.setVisibility(View.VISIBLE);
                mTitleBar.setRightBtnVisible(View.GONE);
            } else if (realAuthInfo.isAuthing()) {
                mSubmitButton.setVisibility(View.GONE);
                if (isFromFirst) {
                    mTitleBar.setRightBtnText("完成");
                    mTitleBar.setRightBtnVisible(View.VISIBLE);
                } else {
                    mTitleBar.setRightBtnVisible(View.GONE);
                }
            } else if (realAuthInfo.isAuthFail()) {
                mSubmitButton.setVisibility(View.GONE);
                mTitleBar.setRightBtnVisible(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(realAuthInfo.getName())) {
                mRealAuthNameEditText.setText(realAuthInfo.getName());
                mRealAuthNameEditText.clearFocus();
            }

            if (!TextUtils.isEmpty(realAuthInfo.getSexual())) {
                mRealAuthSexual.setText(realAuthInfo.getSexual());
                changeTextColor(mRealAuthSexual);
            }

            // Birthday is stored in seconds, and values below RealAuthInfo.MIN_TIME count as unset
            // and leave the row text alone. A stored 631152000 is formatted from 631152000000 ms.
            if (realAuthInfo.getBirthday() >= RealAuthInfo.MIN_TIME) {
                mRealAuthBirthday.setText(DateUtils.formatDate(realAuthInfo.getBirthday() * 1000L));
                changeTextColor(mRealAuthBirthday);
            }

            // Loads a cropped preview of the stored hand-held photo. Glide puts the placeholder in
            // the view while loading, so the drawable is non-null during the load. On failure the
            // drawable is cleared and the prompt shown again, which makes checkValid and onClick
            // treat the slot as empty.
            if (!TextUtils.isEmpty(realAuthInfo.getHandIdPath())) {
                mRealAuthAddHandText.setVisibility(View.GONE);
                Glide.with(this)
                        .load(TagMaskUtils.buildCropUrl(realAuthInfo.getHandIdPath(), ImageSizes.imageWidth, ImageSizes.imageHeight))
                        .placeholder(R.drawable.default_image_bg_corner_shape)
                        .error(R.drawable.default_image_bg_corner_shape)
                        .into(new GlideDrawableImageViewTarget(mRealAuthAddHandID) {
                            @Override
                            public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                super.onResourceReady(drawable, glideAnimation);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                mRealAuthAddHandID.setImageDrawable(null);
                                mRealAuthAddHandText.setVisibility(View.VISIBLE);
                            }
                        });
            } else {
                mRealAuthAddHandText.setVisibility(View.VISIBLE);
            }

            // Same load and failure handling for the ID-front photo slot.
            if (!TextUtils.isEmpty(realAuthInfo.getFaceIdPath())) {
                mRealAuthAddFaceText.setVisibility(View.GONE);
                Glide.with(this)
                        .load(TagMaskUtils.buildCropUrl(realAuthInfo.getFaceIdPath(), ImageSizes.imageWidth, ImageSizes.imageHeight))
                        .placeholder(R.drawable.default_image_bg_corner_shape)
                        .error(R.drawable.default_image_bg_corner_shape)
                        .into(new GlideDrawableImageViewTarget(mRealAuthAddFaceID) {
                            @Override
                            public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                super.onResourceReady(drawable, glideAnimation);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                mRealAuthAddFaceID.setImageDrawable(null);
                                mRealAuthAddFaceText.setVisibility(View.VISIBLE);
                            }
                        });
            } else {
                mRealAuthAddFaceText.setVisibility(View.VISIBLE);
            }

            // Only the name field and the sex and birthday rows are locked; the photo and portrait
            // rows stay tappable, and the under-review state is locked more widely by
            // setAuthingDisable next.
            if (realAuthInfo.isAuthSuccess()) {//若认证成功，则不能编辑
                mRealAuthNameEditText.setEnabled(false);
                mRealAuthSexualLayout.setClickable(false);
                mRealAuthBirthdayLayout.setClickable(false);
            } else {
                mRealAuthNameEditText.setEnabled(true);
                mRealAuthSexualLayout.setClickable(true);
                mRealAuthBirthdayLayout.setClickable(true);
            }
            // Recomputed last, after every view holds the loaded values, so checkModify compares
            // the final texts.
            checkRightButtonEnable();
            setAuthingDisable(realAuthInfo);
        }
    }

    /**
     * The portrait loads from its stored URL as is, without the crop helper, placeholder or
     * failure handling used for the ID photos.
     */
    private void loadIcon(ImageView coverIv, String path) {
        Glide.with(this)
                .load(path)
                .into(coverIv);
    }

    /**
     * Under review, every input row is disabled, the arrow and the sex and birthday row icons are
     * hidden, and the content's bottom padding drops to 0. Other states show the arrow and icons
     * and set a 40dp bottom padding, the same 40dp the promotion banner slides the content down
     * by.
     */
    private void setAuthingDisable(RealAuthInfo realAuthInfo) {
        if (realAuthInfo.isAuthing()) {
            mRealAuthNameEditText.setEnabled(false);
            mRealAuthSexualLayout.setEnabled(false);
            mRealAuthAddHandIDLayout.setEnabled(false);
            mRealAuthAddFaceIDLayout.setEnabled(false);
            mRealAuthBirthdayLayout.setEnabled(false);
            mRealAuthPublicIconLayout.setEnabled(false);
            findViewById(R.id.arrow).setVisibility(View.GONE);
            setRightBtnIconVisble(mRealAuthSexual, false);
            setRightBtnIconVisble(mRealAuthBirthday, false);
            mContentView.setPadding(mContentView.getPaddingLeft(), mContentView.getPaddingTop(), mContentView.getPaddingRight(), 0);
        } else {
            findViewById(R.id.arrow).setVisibility(View.VISIBLE);
            setRightBtnIconVisble(mRealAuthSexual, true);
            setRightBtnIconVisble(mRealAuthBirthday, true);
            mContentView.setPadding(mContentView.getPaddingLeft(), mContentView.getPaddingTop(), mContentView.getPaddingRight(), DensityUtils.dp2px(40.0F));
        }
    }

    /**
     * 右边按钮是否可用判断
     */
    private void checkRightButtonEnable() {
        // In first-run mode while under review the button reads "完成" and must stay tappable with
        // no edits; in every other case it is enabled only when checkModify finds a change.
        if (isFromFirst && mRealAuthInfo != null && mRealAuthInfo.isAuthing()) {
            mTitleBar.setRightBtnEnabled(true);
        } else {
            mTitleBar.setRightBtnEnabled(checkModify());
        }
    }

    /**
     * ORs six comparisons against the snapshot. Portrait and both photo URLs come from
     * mRealAuthInfo, while name, sex and birthday come from the on-screen text. Once one
     * comparison sets isChanged, later ones cannot clear it.
     */
    private boolean checkModify() {
        boolean isChanged = !IncomeFormatter.isSameOrBothEmpty(mRecordRealAuthInfo.icon, mRealAuthInfo.getIcon());
        isChanged = !IncomeFormatter.isSameOrBothEmpty(mRecordRealAuthInfo.name, mRealAuthNameEditText.getText().toString()) ? true : isChanged;
        isChanged = !IncomeFormatter.isSameOrBothEmpty(mRecordRealAuthInfo.sexual, mRealAuthSexual.getText().toString()) ? true : isChanged;
        // The birthday counts as changed only when the text differs and is not the "未选择"
        // placeholder, so an untouched birthday row alone does not mark the form dirty.
        isChanged = !IncomeFormatter.isSameOrBothEmpty(mRecordRealAuthInfo.birthday, mRealAuthBirthday.getText().toString()) && !"未选择".equals(mRealAuthBirthday.getText().toString()) ? true : isChanged;
        isChanged = !IncomeFormatter.isSameOrBothEmpty(mRecordRealAuthInfo.handIdPath, mRealAuthInfo.getHandIdPath()) ? true : isChanged;
        isChanged = !IncomeFormatter.isSameOrBothEmpty(mRecordRealAuthInfo.faceIdPath, mRealAuthInfo.getFaceIdPath()) ? true : isChanged;

        return isChanged;
    }

    /**
     * Confirming drops the edits. First-run mode moves on to MainActivity before finishing, and
     * neither mode sets a result.
     */
    @Override
    public void onExitConfirm(SweetAlertDialog dialog) {
        if (isFromFirst) {
            StatService.trackCustomEvent(this, "first_real_auth_info_edit_dialog_exit_click", "first_real_auth_info_edit_dialog_exit_click");
            dialog.dismiss();
            MainActivity.startClear(this);
        } else {
            StatService.trackCustomEvent(this, "real_auth_info_edit_dialog_exit_click", "real_auth_info_edit_dialog_exit_click");
            dialog.dismiss();
        }
        finish();
    }

    /**
     * The user stays on the screen after the base class's handling; only the analytics event
     * differs by mode.
     */
    @Override
    public void onExitCancel(SweetAlertDialog dialog) {
        super.onExitCancel(dialog);
        if (isFromFirst) {
            StatService.trackCustomEvent(this, "first_real_auth_info_edit_dialog_continue_click", "first_real_auth_info_edit_dialog_continue_click");
        } else {
            StatService.trackCustomEvent(this, "real_auth_info_edit_dialog_continue_click", "real_auth_info_edit_dialog_continue_click");
        }
    }

    /**
     * Unless the user has just returned from the apply screen, where the banner was hidden, the
     * promotion is requested on every resume. Normal mode requests it only when the application
     * reports no verification and an active promotion. The 14001 branch of onMessage builds the
     * banner from the reply.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isBackFromPay) {
            if (isFromFirst || MyApplication.getMyApplication().isNotAuthAndHasPromotion()) {
                CommonUtils.requestAuthPromotion(this, AppConfig.getAuthProductId());
            }
        }

        // Page tracking uses a separate id per mode, started here and ended under the same id in
        // onPause.
        if (isFromFirst) {
            StatService.trackBeginPage(this, "first_real_auth_page_id");
        } else {
            StatService.trackBeginPage(this, "real_auth_page_id");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (isFromFirst) {
            StatService.trackEndPage(this, "first_real_auth_page_id");
        } else {
            StatService.trackEndPage(this, "real_auth_page_id");
        }
    }

    @Override
    public void onLeftBtnClick() {
        onBackPressed();
    }

    /**
     * In first-run mode, under review the button reads "完成" and goes straight to MainActivity;
     * otherwise it is a skip that asks for confirmation. Normal mode saves: a verified record
     * sends only the portrait, since its other fields are locked, while any other state validates
     * and saves the whole record.
     */
    @Override
    public void onRightBtnClick() {
        if (isFromFirst) {
            if (mRealAuthInfo != null && mRealAuthInfo.isAuthing()) {
                MainActivity.startClear(this);
                finish();
            } else {
                StatService.trackCustomEvent(this, "first_real_auth_info_skip_click", "first_real_auth_info_skip_click");
                showSkipDialog();
            }
        } else {
            // Cleared so that a successful save reply finishes the screen instead of refetching as
            // it does after a payment.
            isBackFromPay = false;
            if (mRealAuthInfo != null && mRealAuthInfo.isAuthSuccess()) {
                sendIconPictureDataMessage();
            } else {
                saveRealAuthDataMessageWithCheck();
            }
        }
    }

    /**
     * Confirm leaves for MainActivity and closes this screen without saving anything; cancel only
     * closes the dialog.
     */
    private void showSkipDialog() {
        new SweetAlertDialog(this)
                .setContentText("实名认证尚未保存，确定要跳过吗？")
                .setConfirmBold(true)
                .setConfirmButtonText("确定")
                .setCancelButtonText("取消")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        MainActivity.startClear(RealAuthActivity.this);
                        finish();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Unsaved changes raise the exit dialog instead of leaving. Otherwise first-run mode moves on
     * to MainActivity, and after a return from payment RESULT_OK is set so a startForResult caller
     * learns of it.
     */
    @Override
    public void onBackPressed() {
        if (checkModify()) {
            showExitDialog();
        } else {
            if (isFromFirst) {
                MainActivity.startClear(this);
            } else if (isBackFromPay) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    /**
     * Asks for the order's state; the 14007 reply saves the record if it was paid and otherwise
     * reloads it.
     */
    private void checkOrderDetail(String orderId) {
        GetOrderDetailMessage message = new GetOrderDetailMessage();
        message.addUrlParam("orderId", orderId);
        sendMessage(message);
    }

    /**
     * 发送头像图片保存数据请求
     */
    private void sendIconPictureDataMessage() {
        // Sends the whole record as JSON; the IconData reply shows any server message and finishes
        // with RESULT_OK.
        SetupIconMessage message = new SetupIconMessage();
        message.addBodyParam("realAuthInfo", JSON.toJSONString(mRealAuthInfo));
        sendMessage(message);
    }

    /**
     * 检查保存数据有效性
     */
    private void saveRealAuthDataMessageWithCheck() {
        // When checkValid fails it has already shown a toast naming the first missing item, so
        // nothing more is done here.
        if (checkValid()) {
            sendSaveRealAuthDataMessage();
        }
    }

    /**
     * Checks in a fixed order and stops at the first gap with one toast: portrait URL, name, sex
     * (skipped in first-run mode), birthday, hand-held photo, ID-front photo. Photos are judged by
     * whether their ImageView holds a drawable, not by the stored URL. The typed name is copied
     * into mRealAuthInfo before the check, so even a failed check updates it.
     */
    private boolean checkValid() {
        boolean result = false;
        if (TextUtils.isEmpty(mRealAuthInfo.getIcon())) {
            ToastUtils.showToast("没有设置头像图片");
        } else {
            mRealAuthInfo.setName(mRealAuthNameEditText.getText().toString());
            if (TextUtils.isEmpty(mRealAuthNameEditText.getText().toString())) {
                ToastUtils.showToast("没有输入真实姓名");
            } else if (!isFromFirst && !isValidString(mRealAuthSexual.getText().toString())) {
                ToastUtils.showToast("没有选择性别");
            } else if (!isValidString(mRealAuthBirthday.getText().toString())) {
                ToastUtils.showToast("没有选择出生日期");
            } else if (mRealAuthAddHandID.getDrawable() == null) {
                ToastUtils.showToast("没有设置手持身份证照");
            } else if (mRealAuthAddFaceID.getDrawable() == null) {
                ToastUtils.showToast("没有设置身份证正面照");
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * False for empty text and for the "未选择" placeholder, so an unpicked row fails validation just
     * like a blank one.
     */
    private boolean isValidString(String check) {
        return !TextUtils.isEmpty(check) && !"未选择".equals(check);
    }

    /**
     * Preselects the stored sex, or index 0 when none is stored. A pick updates both the model and
     * the row text, because checkModify reads the text while saving reads the model.
     */
    public void onSexualPicker() {
        OptionPicker picker = new OptionPicker(this, new String[]{
                "男",
                "女"
        });

        if (!TextUtils.isEmpty(mRealAuthInfo.getSexual())) {
            picker.setSelectedItem(mRealAuthInfo.getSexual());
        } else {
            picker.setSelectedIndex(0);
        }

        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                mRealAuthInfo.setSexual(item);
                mRealAuthSexual.setText(item);
                changeTextColor(mRealAuthSexual);
                checkRightButtonEnable();
            }
        });
        picker.show();
    }

    public void onBirthDayPicker() {
        DatePicker picker = new DatePicker(this);
        // Offers years 1950 to 2030; with no stored birthday the wheels start at 1990, month 1,
        // day 1.
        picker.setRange(1950, 2030);

        if (mRealAuthInfo.getBirthday() >= RealAuthInfo.MIN_TIME) {
            // Calendar months count from 0 and the picker's from 1, so 1 is added: a stored March
            // date gives MONTH 2 and selects month 3.
            Calendar cal = DateUtils.toCalendar(mRealAuthInfo.getBirthday() * 1000L);
            picker.setSelectedItem(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        } else {
            picker.setSelectedItem(1990, 1, 1);
        }
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // parseDate yields milliseconds and the model stores seconds, so 631152000000
                // becomes 631152000; the same joined text is shown on the row.
                mRealAuthInfo.setBirthday(DateUtils.parseDate(year + "-" + month + "-" + day) / 1000);
                mRealAuthBirthday.setText(year + "-" + month + "-" + day);
                changeTextColor(mRealAuthBirthday);
                checkRightButtonEnable();
            }
        });
        picker.show();
    }

    /**
     * Switches a row's text to the accent blue once it holds a real value.
     */
    private void changeTextColor(TextView textView) {
        textView.setTextColor(Color.parseColor("#5d99ff"));
    }

    /**
     * The permission codes (0, 1, 2) are compared only in permissionResult and the edit codes (1,
     * 2) only in onEditBack, so their shared values never meet.
     */
    private static final int ADD_HAND_REQUEST_CODE = 0;
    private static final int ADD_FACE_REQUEST_CODE = 1;
    private static final int PORTRAIT_REQUEST_CODE = 2;
    private static final int EDIT_HAND_REQUEST_CODE = 1;
    private static final int EDIT_FACE_REQUEST_CODE = 2;
    /**
     * Kept in a field so the crop callback inside addIcon can dismiss the same dialog it belongs
     * to.
     */
    BottomMenuDialog iconMenuDialog;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.realAuthAddHandIDLayout:
                if (isFromFirst) {
                    StatService.trackCustomEvent(this, "first_real_auth_edit_hand_add_click", "first_real_auth_edit_hand_add_click");
                } else {
                    StatService.trackCustomEvent(this, "real_auth_edit_hand_add_click", "real_auth_edit_hand_add_click");
                }

                // An empty slot starts a pick, behind the storage permission on API 23 and later.
                // A filled slot opens the photo viewer with an edit code, and onEditBack reopens
                // the picker for that code.
                if (mRealAuthAddHandID.getDrawable() == null) {
                    if (Build.VERSION.SDK_INT > 22) {
                        checkPermission(ADD_HAND_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        addPicture("手持身份证", "mRealAuthAddHandID", R.layout.real_auth_hand_id_menu);
                    }
                } else {
                    seePhotoView(mRealAuthInfo.getHandIdPath(), EDIT_HAND_REQUEST_CODE);
                }
                break;
            case R.id.realAuthAddFaceIDLayout:
                if (isFromFirst) {
                    StatService.trackCustomEvent(this, "first_real_auth_edit_face_add_click", "first_real_auth_edit_face_add_click");
                } else {
                    StatService.trackCustomEvent(this, "real_auth_edit_face_add_click", "real_auth_edit_face_add_click");
                }

                if (mRealAuthAddFaceID.getDrawable() == null) {
                    if (Build.VERSION.SDK_INT > 22) {
                        checkPermission(ADD_FACE_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        addPicture("身份证正面", "mRealAuthAddFaceID", R.layout.real_auth_face_id_menu);
                    }
                } else {
                    seePhotoView(mRealAuthInfo.getFaceIdPath(), EDIT_FACE_REQUEST_CODE);
                }

                break;
            case R.id.realAuthPublicIconLayout:
                if (isFromFirst) {
                    StatService.trackCustomEvent(this, "first_real_auth_edit_public_icon_click", "first_real_auth_edit_public_icon_click");
                } else {
                    StatService.trackCustomEvent(this, "real_auth_edit_public_icon_click", "real_auth_edit_public_icon_click");
                }

                // The portrait row always starts a new pick; unlike the ID photos there is no
                // viewer step first.
                if (Build.VERSION.SDK_INT > 22) {
                    checkPermission(PORTRAIT_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    addIcon("portraitIcon", "头像");
                }
                break;
            case R.id.realAuthSexualLayout:
                onSexualPicker();
                break;
            case R.id.realAuthBirthdayLayout:
                onBirthDayPicker();
                break;
            case R.id.submit:
                if (isFromFirst) {
                    StatService.trackCustomEvent(this, "first_real_auth_info_save_click", "first_real_auth_info_save_click");
                } else {
                    StatService.trackCustomEvent(this, "real_auth_info_save_click", "real_auth_info_save_click");
                }
                // A record already paid for is validated and saved directly. Otherwise a valid
                // form opens the apply screen, and its RESULT_OK reply continues in
                // onActivityResult.
                if (mRealAuthInfo != null && mRealAuthInfo.isHasPayed()) {
                    saveRealAuthDataMessageWithCheck();
                } else {
                    if (checkValid()) {
                        RealAuthApplyActivity.startForResult(this, REAL_AUTH_APPLY_REQUEST_CODE);
                    }
                }
                break;
        }
    }

    /**
     * Only the first picked image is uploaded. Its tag travels with the upload request and
     * decides, in the 11001 reply, which slot receives the URL; the tag check above only picks the
     * analytics event.
     */
    @Override
    public void onBaseImagePickComplete(List<ImageItem> imagePathList, String tag) {
        if (tag.equals("mRealAuthAddFaceID")) {
            if (isFromFirst) {
                StatService.trackCustomEvent(this, "first_real_auth_edit_face_add_get_picture_click", "first_real_auth_edit_face_add_get_picture_click");
            } else {
                StatService.trackCustomEvent(this, "real_auth_edit_face_add_get_picture_click", "real_auth_edit_face_add_get_picture_click");
            }
        } else if (tag.equals("mRealAuthAddHandID")) {
            if (isFromFirst) {
                StatService.trackCustomEvent(this, "first_real_auth_edit_hand_add_get_picture_click", "first_real_auth_edit_hand_add_get_picture_click");
            } else {
                StatService.trackCustomEvent(this, "real_auth_edit_hand_add_get_picture_click", "real_auth_edit_hand_add_get_picture_click");
            }
        }

        if (imagePathList != null && imagePathList.size() > 0) {
            ImageItem imageItem = imagePathList.get(0);
            File file = new File(imageItem.path);
            sendUploadPictureDataMessage(file, tag);
        }
    }

    /**
     * Opens a bottom menu whose click starts pick-and-crop. When the crop completes the menu is
     * dismissed, and a non-null bitmap is uploaded under the given tag.
     */
    private void addIcon(final String tag, String title) {
        iconMenuDialog = new BottomMenuDialog();
        iconMenuDialog.showBottomMenu(this, title, R.layout.cover_auth_face_menu, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidImagePicker.getInstance().pickAndCrop(RealAuthActivity.this, true, new AndroidImagePicker.OnImageCropCompleteListener() {
                    @Override
                    public void onImageCropComplete(Bitmap bmp, float ratio) {
                        if (isFromFirst) {
                            StatService.trackCustomEvent(RealAuthActivity.this, "first_real_auth_edit_public_icon_get_picture_click", "first_real_auth_edit_public_icon_get_picture_click");
                        } else {
                            StatService.trackCustomEvent(RealAuthActivity.this, "real_auth_edit_public_icon_get_picture_click", "real_auth_edit_public_icon_get_picture_click");
                        }
                        iconMenuDialog.dismiss();
                        if (bmp != null) {
                            sendUploadPictureDataMessage(bmp, tag);
                        }
                    }
                });
            }
        });
    }

    /**
     * Resumes the action that asked for storage permission; any result other than SUCESS does
     * nothing further here.
     */
    @Override
    public void permissionResult(int requestCode, PermissionCallback.PermissionResult result) {
        super.permissionResult(requestCode, result);
        switch (requestCode) {
            case ADD_HAND_REQUEST_CODE:
                if (result == PermissionCallback.PermissionResult.SUCESS) {
                    addPicture("手持身份证", "mRealAuthAddHandID", R.layout.real_auth_hand_id_menu);
                }
                break;
            case ADD_FACE_REQUEST_CODE:
                if (result == PermissionCallback.PermissionResult.SUCESS) {
                    addPicture("身份证正面", "mRealAuthAddFaceID", R.layout.real_auth_face_id_menu);
                }
                break;
            case PORTRAIT_REQUEST_CODE:
                if (result == PermissionCallback.PermissionResult.SUCESS) {
                    addIcon("portraitIcon", "头像");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载时的认证信息，用于判断是否有修改
     */
    public static class RealAuthSnapshot {
        /**
         * Values as loaded. birthday holds the formatted text rather than seconds, because
         * checkModify compares it with the row text.
         */
        public String icon;
        public String name;
        public String sexual;
        public String birthday;
        public String handIdPath;
        public String faceIdPath;

        /**
         * Overwrites all six fields together; it is called once per record reply, so later edits
         * are measured against the most recent load.
         */
        public void set(String icon,
                        String name,
                        String sexual,
                        String birthday,
                        String handIdPath,
                        String faceIdPath) {
            this.icon = icon;
            this.name = name;
            this.sexual = sexual;
            this.birthday = birthday;
            this.handIdPath = handIdPath;
            this.faceIdPath = faceIdPath;
        }
    }

    /**
     * Request code for RealAuthApplyActivity, matched in onActivityResult together with RESULT_OK.
     */
    private static final int REAL_AUTH_APPLY_REQUEST_CODE = 3;

    /**
     * 保存实名信息
     */
    private void sendSaveRealAuthDataMessage() {
        // Posts the whole record as JSON, including the URLs set by uploads and the name copied in
        // checkValid.
        SaveRealAuthMessage message = new SaveRealAuthMessage();
        message.addBodyParam("realAuthInfo", JSON.toJSONString(mRealAuthInfo));
        sendMessage(message);
    }

    /**
     * 获取实名信息
     */
    private void sendGetRealAuthDataMessage() {
        // Fetches the record; the RealAuthData reply resets both mRealAuthInfo and the snapshot,
        // then redraws.
        RealAuthMessage message = new RealAuthMessage();
        sendMessage(message);
    }

    @Override
    public void onMessage(BaseResult result) {
        super.onMessage(result);
        // Successful replies are routed by the request's command number. Failures show the
        // server's message, except upload failures, which get a fixed prompt to upload again.
        if (!result.isFailed()) {
            switch (result.getRequest().getCmd()) {
                case 11014:
                    RealAuthData data = (RealAuthData) ((DataResult) result).getData();
                    // A missing record or missing data leaves the current form as is and only
                    // shows a generic network error.
                    if (data != null && data.realAuthInfo != null) {
                        mRealAuthInfo = data.realAuthInfo;
                        mRecordRealAuthInfo.set(mRealAuthInfo.getIcon(),
                                mRealAuthInfo.getName(),
                                mRealAuthInfo.getSexual(),
                                DateUtils.formatDate(mRealAuthInfo.getBirthday() * 1000L),
                                mRealAuthInfo.getHandIdPath(),
                                mRealAuthInfo.getFaceIdPath());
                        updateView(mRealAuthInfo);
                    } else {
                        ToastUtils.showToast(getResources().getString(R.string.unkown_net_error_msg));
                    }
                    break;
                // Portrait-only save: any message the server sends back is shown before closing
                // with RESULT_OK.
                case 11018:
                    IconData iconData = (IconData) ((DataResult) result).getData();
                    if (iconData != null) {
                        String msg = iconData.getIconMsg();
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showToast(msg);
                        }
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showToast(getResources().getString(R.string.unkown_net_error_msg));
                    }

                    break;
                case 11001:
                    UploadPictureDataMessage message = (UploadPictureDataMessage) result.getRequest();
                    UploadPictureData uploadPictureData = (UploadPictureData) ((DataResult) result).getData();

                    if (uploadPictureData != null) {
                        // The request's tag is compared with the tag given to the upload, so these
                        // strings must match the tags used in addPicture, addIcon and
                        // bindImageView.
                        if (message.getTag().equals("mRealAuthAddFaceID")) {
                            mRealAuthAddFaceText.setVisibility(View.GONE);
                            bindImageView(mRealAuthAddFaceID, uploadPictureData.getUrl(), "mRealAuthAddFaceID");
                            mRealAuthInfo.setFaceIdpath(uploadPictureData.getUrl());
                        } else if (message.getTag().equals("mRealAuthAddHandID")) {
                            mRealAuthAddHandText.setVisibility(View.GONE);
                            bindImageView(mRealAuthAddHandID, uploadPictureData.getUrl(), "mRealAuthAddHandID");
                            mRealAuthInfo.setHandIdPath(uploadPictureData.getUrl());
                        } else if (message.getTag().equals("portraitIcon")) {
                            // The stored URL is the plain upload URL; only the displayed one gets
                            // "&type=cover" appended.
                            mRealAuthInfo.setIcon(uploadPictureData.getUrl());
                            bindImageView(mRealAuthPublicIcon, uploadPictureData.getUrl() + "&type=cover", "portraitIcon");
                        }
                        // A new URL differs from the snapshot, so the title button usually becomes
                        // enabled here.
                        checkRightButtonEnable();
                    } else {
                        ToastUtils.showToast("上传图片失败请重新上传");
                    }

                    break;
                case 11006:
                    BaseData baseData = (BaseData) ((DataResult) result).getData();
                    // After a save, a return from payment reloads the record so the new state
                    // shows on this screen; otherwise the screen closes with RESULT_OK.
                    if (baseData != null) {
                        ContactHeadHelper.registerHeadClickListener();
                        if (isBackFromPay) {
                            sendGetRealAuthDataMessage();
                        } else {
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        ToastUtils.showToast(getResources().getString(R.string.unkown_net_error_msg));
                    }
                    break;
                case 14007:
                    // A paid order leads to validating and saving; an unpaid order, or an empty
                    // reply, only reloads the record.
                    GetOrderDetailData getOrderDetailData = (GetOrderDetailData) ((DataResult) result).getData();
                    if (getOrderDetailData != null) {
                        if (getOrderDetailData.isPaySuccess()) {
                            saveRealAuthDataMessageWithCheck();
                        } else {
                            sendGetRealAuthDataMessage();
                        }
                    } else {
                        sendGetRealAuthDataMessage();
                    }
                    break;
                case 14001:
                    long remainingTime = CommonUtils.getCountDownTime(result);
                    String info = CommonUtils.getPromotionInfo(result);
                    // A non-zero remaining time shows the banner. On the first such reply the
                    // divider is hidden, the content slides down 40dp over 1000 ms and the banner
                    // gets a listener that opens the apply screen. Later replies only cancel the
                    // old timer, since the layout is already shifted, and each reply starts a new
                    // countdown.
                    if (remainingTime != 0) {
                        if (mTimer != null) {
                            mTimer.cancel();
                        } else {
                            mTitleBar.setDividerVisiable(View.GONE);

                            ObjectAnimator animator = ObjectAnimator.ofFloat(mContentView, "translationY", new float[]{0f, DensityUtils.dp2px(40.0F)});
                            animator.setDuration(1000);
                            animator.start();

                            mPromotionLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RealAuthApplyActivity.startForResult(RealAuthActivity.this, true, REAL_AUTH_APPLY_REQUEST_CODE);
                                }
                            });
                        }
                        mTimer = new PromotionCountDownTimer(CommonUtils.getCountDownTime(result), mPromotionInfoText, mPromotionLayout);
                        mTimer.setPromotionInfo(info);
                        mTimer.start();
                    } else {
                        // Zero remaining time only shows the divider; the banner and the content
                        // offset are not touched.
                        mTitleBar.setDividerVisiable(View.VISIBLE);
                    }
                    break;
            }
        } else {
            if (result.getRequest().getCmd() == 11001) {
                ToastUtils.showToast("上传图片失败请重新上传");
            } else {
                ToastUtils.showToast(result.getMessage());
            }
        }
    }

    /**
     * Shared loader for uploaded images, with the crop URL and failure handling used in
     * updateView. viewName picks which prompt text to restore; for "portraitIcon" only the
     * drawable is cleared.
     */
    private void bindImageView(final ImageView imageView, String imagePath, final String viewName) {
        Glide.with(this).load(TagMaskUtils.buildCropUrl(imagePath, ImageSizes.imageWidth, ImageSizes.imageHeight))
                .placeholder(R.drawable.default_image_bg_corner_shape)
                .error(R.drawable.default_image_bg_corner_shape)
                .into(new GlideDrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        super.onResourceReady(drawable, glideAnimation);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        imageView.setImageDrawable(null);
                        if (viewName.equals("mRealAuthAddHandID")) {
                            mRealAuthAddHandText.setVisibility(View.VISIBLE);
                        } else if (viewName.equals("mRealAuthAddFaceID")) {
                            mRealAuthAddFaceText.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the apply screen continues. isBackFromPay is set first, so
        // onResume skips the promotion request and the later save reply refetches instead of
        // finishing. With no order id the record is saved at once; otherwise the order's payment
        // is checked first.
        if (resultCode == RESULT_OK && requestCode == REAL_AUTH_APPLY_REQUEST_CODE) {
            isBackFromPay = true;
            mPromotionLayout.setVisibility(View.GONE);
            mTitleBar.setDividerVisiable(View.VISIBLE);

            String orderId = data.getStringExtra(ORDER_ID_KEY);
            if (TextUtils.isEmpty(orderId)) {
                saveRealAuthDataMessageWithCheck();
            } else {
                checkOrderDetail(orderId);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown and releases the image picker singleton used by the photo and
        // portrait picks.
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
        AndroidImagePicker.getInstance().release();
    }

    @Override
    public String getAuthType() {
        return "real";
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_real_auth;
    }

    @Override
    public void onEditBack(int requestCode) {
        if (requestCode == EDIT_HAND_REQUEST_CODE) {
            addPicture("手持身份证", "mRealAuthAddHandID", R.layout.real_auth_hand_id_menu);
        } else if (requestCode == EDIT_FACE_REQUEST_CODE) {
            addPicture("身份证正面", "mRealAuthAddFaceID", R.layout.real_auth_face_id_menu);
        }
    }
}
