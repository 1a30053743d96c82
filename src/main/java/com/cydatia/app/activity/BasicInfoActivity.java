/*
 * Collects a user's real name, sex, birthday and portrait into one RealAuthInfo and submits it.
 * Each picker or text change writes straight into mRealAuthInfo and then calls
 * checkRightButtonEnable, so the Next button turns on only once all four fields are filled. The
 * portrait is cropped and uploaded as a bitmap tagged "portraitIcon", and the URL in the reply,
 * handled in onMessage, becomes the icon. Next sends the whole model as JSON. When the reply
 * carries data, the model is handed to AuthStateResolver and FullInfoActivity starts.
 */
package com.cydatia.app.activity;

import android.Manifest;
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

import base.BaseCommonActivity;

import com.alibaba.fastjson.JSON;
import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.base.BaseData;
import com.base.common.util.ToastUtils;
import com.base.common.module.mine.data.RealAuthInfo;
import com.base.common.module.mine.data.UploadPictureData;
import com.base.common.module.mine.message.UploadPictureDataMessage;
import com.base.common.module.mine.message.SetupUserDetailMessage;
import com.base.common.permission.PermissionCallback;
import com.base.common.system.imagepicker.AndroidImagePicker;
import com.base.common.view.picker.wheelpicker.picker.DatePicker;
import com.base.common.view.picker.wheelpicker.picker.OptionPicker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.cydatia.app.R;
import com.cydatia.app.dimens.ImageSizes;
import com.cydatia.app.module.mine.activity.FullInfoActivity;
import com.cydatia.app.module.mine.BottomMenuDialog;
import com.cydatia.app.utils.DateUtils;
import com.cydatia.app.utils.StepKeys;
import com.cydatia.app.utils.TagMaskUtils;
import com.cydatia.app.utils.auth.AuthStateResolver;
import com.cydatia.app.view.TitleBar;
import com.tencent.stat.StatService;

import java.util.Calendar;

public class BasicInfoActivity extends BaseCommonActivity implements View.OnClickListener, TitleBar.OnTitleBarClickListener {

    /**
     * Request code for the storage permission asked before picking a portrait; permissionResult
     * matches on it.
     */
    private static final int PORTRAIT_REQUEST_CODE = 1;

    private TextView mRealAuthSexual;
    private TextView mRealAuthBirthday;
    private ImageView mRealAuthPublicIcon;
    private EditText mRealAuthNameEditText;
    private View mRealAuthSexualLayout;
    private View mRealAuthBirthdayLayout;
    private View mRealAuthPublicIconLayout;

    private TitleBar mTitleBar;
    /**
     * A single model shared by every field handler, the upload reply and the submit step. It
     * starts empty on each launch.
     */
    private RealAuthInfo mRealAuthInfo = new RealAuthInfo();

    public static void start(Context context) {
        final Intent intent = new Intent(context, BasicInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same as start(Context), but also puts saveStep in the intent under StepKeys.saveStepKey.
     */
    public static void start(Context context,int saveStep) {
        final Intent intent = new Intent(context, BasicInfoActivity.class);
        intent.putExtra(StepKeys.saveStepKey,saveStep);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_auth_basic);
        initView();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setTitleText("基本信息");
        mTitleBar.setRightBtnText("下一步");
        // Stays disabled until checkRightButtonEnable sees all four fields set.
        mTitleBar.setRightBtnEnabled(false);
        mTitleBar.setOnTitleBarClickListener(this);
        mTitleBar.setDividerVisiable(View.GONE);
        mRealAuthSexual = (TextView) findViewById(R.id.realAuthSexual);
        mRealAuthBirthday = (TextView) findViewById(R.id.realAuthBirthday);
        mRealAuthPublicIcon = (ImageView) findViewById(R.id.realAuthPublicIcon);
        mRealAuthNameEditText = (EditText) findViewById(R.id.realAuthNameEditText);
        mRealAuthSexualLayout = findViewById(R.id.realAuthSexualLayout);
        mRealAuthBirthdayLayout = findViewById(R.id.realAuthBirthdayLayout);
        mRealAuthPublicIconLayout = findViewById(R.id.realAuthPublicIconLayout);

        mRealAuthBirthdayLayout.setOnClickListener(this);
        mRealAuthSexualLayout.setOnClickListener(this);
        mRealAuthPublicIconLayout.setOnClickListener(this);

        // Hides the hint while the field has focus and restores it when focus leaves.
        mRealAuthNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    mRealAuthNameEditText.setHint("");
                } else {
                    mRealAuthNameEditText.setHint("请输入真实姓名");
                }
            }
        });

        mRealAuthNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit rewrites the name in the model. Whitespace alone still counts as a
                // name, because TextUtils.isEmpty checks only the length.
                mRealAuthInfo.setName(s.toString());
                checkRightButtonEnable();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Begins page tracking. onPause ends it with the same page id, so the two calls must stay
        // paired.
        StatService.trackBeginPage(this, "base_info_page_id");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "base_info_page_id");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.realAuthPublicIconLayout:
                StatService.trackCustomEvent(this, "first_real_auth_edit_public_icon_click", "first_real_auth_edit_public_icon_click");
                // API 23 and later grant storage access at run time, so the picker waits for
                // permissionResult. Older versions go straight to the picker.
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
            default:
                break;
        }
    }

    @Override
    public void permissionResult(int requestCode, PermissionCallback.PermissionResult result) {
        super.permissionResult(requestCode, result);
        switch (requestCode) {
            case PORTRAIT_REQUEST_CODE:
                // If the permission is denied, nothing happens and the portrait stays unchanged.
                if (result == PermissionCallback.PermissionResult.SUCESS) {
                    addIcon("portraitIcon", "头像");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Kept in a field so the crop callback can dismiss it. Each addIcon call replaces it with a
     * new dialog.
     */
    BottomMenuDialog iconMenuDialog;

    /**
     * tag is carried on the upload message. onMessage compares it with "portraitIcon" to decide
     * where the returned URL goes.
     */
    private void addIcon(final String tag, String title) {
        // Tapping the menu opens pick-and-crop. The dialog closes whether or not a bitmap comes
        // back, but only a non-null bitmap is uploaded.
        iconMenuDialog = new BottomMenuDialog();
        iconMenuDialog.showBottomMenu(this, title, R.layout.cover_auth_face_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidImagePicker.getInstance().pickAndCrop(BasicInfoActivity.this, true, new AndroidImagePicker.OnImageCropCompleteListener() {
                    @Override
                    public void onImageCropComplete(Bitmap bmp, float ratio) {
                        StatService.trackCustomEvent(BasicInfoActivity.this, "first_real_auth_edit_public_icon_get_picture_click", "first_real_auth_edit_public_icon_get_picture_click");
                        iconMenuDialog.dismiss();
                        if (bmp != null) {
                            sendUploadPictureDataMessage(bmp, tag);
                        }
                    }
                });
            }
        });
    }

    private void onSexualPicker() {
        OptionPicker picker = new OptionPicker(this, new String[]{
                "男", "女"
        });
        // Preselects the stored sex if one was picked before, otherwise the first option.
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

    private void onBirthDayPicker() {
        DatePicker picker = new DatePicker(this);
        // The picker offers years from 1950 to 2030.
        picker.setRange(1950, 2030);

        // The birthday is stored in seconds, so it is multiplied by 1000 for the Calendar.
        // Calendar months count from 0, hence the +1: a stored May date gives month 4, and the
        // picker gets 5. A value below MIN_TIME counts as unset, and the picker opens at 1990-1-1.
        if (mRealAuthInfo.getBirthday() >= RealAuthInfo.MIN_TIME) {
            Calendar calendar = DateUtils.toCalendar(mRealAuthInfo.getBirthday() * 1000L);
            picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            picker.setSelectedItem(1990, 1, 1);
        }
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The picked parts are joined as year-month-day, parsed to milliseconds and
                // divided by 1000 to store seconds. This matches the conversion used when reading
                // the birthday above.
                mRealAuthInfo.setBirthday(DateUtils.parseDate(year + "-" + month + "-" + day) / 1000L);
                mRealAuthBirthday.setText(year + "-" + month + "-" + day);
                changeTextColor(mRealAuthBirthday);
                checkRightButtonEnable();
            }
        });
        picker.show();
    }

    @Override
    public void onMessage(BaseResult baseResult) {
        super.onMessage(baseResult);
        // A failure of the upload command gets a fixed retry message; any other failure shows the
        // server's message.
        if (baseResult.isFailed()) {
            if (baseResult.getRequest().getCmd() == 11001) {
                ToastUtils.showToast("上传图片失败请重新上传");
            } else {
                ToastUtils.showToast(baseResult.getMessage());
            }
        } else {
            switch (baseResult.getRequest().getCmd()) {
                // picture upload
                case 11001: {
                    // The original request is cast back to read the tag that was set by
                    // sendUploadPictureDataMessage.
                    UploadPictureDataMessage uploadPictureDataMessage = (UploadPictureDataMessage) baseResult.getRequest();
                    DataResult<UploadPictureData> dataDataResult = (DataResult<UploadPictureData>) baseResult;
                    UploadPictureData uploadPictureData = dataDataResult.getData();
                    if (uploadPictureData != null) {
                        // Only the portrait tag updates the model. The button is re-checked for
                        // any tag.
                        if (uploadPictureDataMessage.getTag().equals("portraitIcon")) {
                            // The model keeps the plain URL, while the displayed image loads it
                            // with "&type=cover" appended.
                            mRealAuthInfo.setIcon(uploadPictureData.getUrl());
                            bindImageView(mRealAuthPublicIcon, uploadPictureData.getUrl() + "&type=cover", "portraitIcon");
                        }
                        checkRightButtonEnable();
                    } else {
                        // A successful reply with no data is treated as a failed upload.
                        ToastUtils.showToast("上传图片失败请重新上传");
                    }
                    break;
                }
                // user detail setup
                case 11022: {
                    DataResult<BaseData> generalDataDataResult = (DataResult<BaseData>) baseResult;
                    BaseData baseData = generalDataDataResult.getData();
                    if (baseData != null) {
                        // The filled model is published before the next step opens. This activity
                        // is not finished, so Back returns to it.
                        AuthStateResolver.setRealAuthInfo(mRealAuthInfo);
                        FullInfoActivity.start(this);
                    } else {
                        ToastUtils.showToast(getResources().getString(R.string.unkown_net_error_msg));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Loads url into picImageView after TagMaskUtils.buildCropUrl rewrites it for the ImageSizes
     * width and height. The same drawable serves as placeholder and error image.
     */
    private void bindImageView(final ImageView picImageView, String url, String tag) {
        Glide.with(this).load(TagMaskUtils.buildCropUrl(url, ImageSizes.imageWidth, ImageSizes.imageHeight)).placeholder(R.drawable.default_image_bg_corner_shape).error(R.drawable.default_image_bg_corner_shape).into(new GlideDrawableImageViewTarget(picImageView) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);

            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // After the default failure handling, the image is cleared, so a failed load
                // leaves the view empty instead of showing the error drawable.
                super.onLoadFailed(e, errorDrawable);
                try {
                    picImageView.setImageDrawable(null);
                } catch (Exception e1) {

                }
            }
        });
    }

    private void changeTextColor(TextView textView) {
        // Switches a label to a fixed colour once a value has been chosen for it.
        textView.setTextColor(Color.parseColor("#5d99ff"));
    }

    @Override
    public void onLeftBtnClick() {
        onBackPressed();
    }

    /**
     * Submits the current model. The button is enabled only after checkRightButtonEnable has
     * passed.
     */
    @Override
    public void onRightBtnClick() {
        StatService.trackCustomEvent(this, "base_info_next_click", "base_info_next_click");
        sendSetupUserDetailDataMessage();
    }

    /**
     * This class has its own copy of the bitmap upload because it extends BaseCommonActivity, not
     * BaseAuthActivity. The tag travels on the request so onMessage can route the returned URL.
     */
    private void sendUploadPictureDataMessage(Bitmap bitmap, String tag) {
        UploadPictureDataMessage uploadPictureDataMessage = new UploadPictureDataMessage();
        uploadPictureDataMessage.setBitmap(bitmap);
        uploadPictureDataMessage.setUploadType(UploadPictureDataMessage.UploadType.BITMAP);
        uploadPictureDataMessage.setTag(tag);
        sendMessage(uploadPictureDataMessage);
    }

    /**
     * The reply is handled in onMessage, which on success passes the model on and opens
     * FullInfoActivity.
     */
    private void sendSetupUserDetailDataMessage() {
        SetupUserDetailMessage setupUserDetailMessage = new SetupUserDetailMessage();
        // The whole model goes as one JSON string, URL-encoded into a single parameter.
        setupUserDetailMessage.addBodyParam("realAuthInfo", JSON.toJSONString(mRealAuthInfo));
        sendMessage(setupUserDetailMessage);
    }

    private void checkRightButtonEnable() {
        // A birthday below RealAuthInfo.MIN_TIME fails the check. The icon counts only after a
        // successful upload reply has set it. This runs after every field change and after every
        // successful upload reply.
        boolean ret = !TextUtils.isEmpty(mRealAuthInfo.getIcon())
                && !TextUtils.isEmpty(mRealAuthInfo.getName())
                && !TextUtils.isEmpty(mRealAuthInfo.getSexual())
                && (mRealAuthInfo.getBirthday() >= RealAuthInfo.MIN_TIME);
        mTitleBar.setRightBtnEnabled(ret);
    }
}
