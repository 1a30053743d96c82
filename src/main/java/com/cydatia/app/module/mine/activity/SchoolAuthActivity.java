/*
 * Drives the school verification screen, where a user enters a school name, major, education level
 * and graduation date and uploads one proof picture, then submits them for review. The working
 * data lives in one SchoolAuthInfo. It comes either from the launching intent or from a fetch
 * request whose reply is handled in onMessage. A SchoolAuthRecord snapshot is taken of the loaded
 * values, and checkModify compares the screen against it to enable the save button and to decide
 * whether leaving needs a confirm dialog. Picture choice goes through the bottom list, then a
 * permission check on newer SDKs, then the image picker, upload and Glide display. Each step is
 * tied together by the same tag strings.
 */
package com.cydatia.app.module.mine.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.base.BaseData;
import com.base.common.constant.Constants;
import com.base.common.util.IncomeFormatter;
import com.base.common.util.ToastUtils;
import com.base.common.module.mine.data.SchoolAuthData;
import com.base.common.module.mine.data.SchoolAuthInfo;
import com.base.common.module.mine.data.UploadPictureData;
import com.base.common.module.mine.message.SaveSchoolAuthMessage;
import com.base.common.module.mine.message.SchoolAuthMessage;
import com.base.common.module.mine.message.UploadPictureDataMessage;
import com.base.common.permission.PermissionCallback;
import com.base.common.system.imagepicker.bean.ImageItem;
import com.base.common.view.picker.wheelpicker.picker.DatePicker;
import com.base.common.view.picker.wheelpicker.picker.OptionPicker;
import com.base.common.view.sweetAlert.SweetAlertDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.cydatia.app.R;
import com.cydatia.app.activity.BaseAuthActivity;
import com.cydatia.app.dimens.ImageSizes;
import com.cydatia.app.module.mine.BottomListPopup;
import com.cydatia.app.utils.DateUtils;
import com.cydatia.app.utils.TagMaskUtils;
import com.cydatia.app.view.TitleBar;
import com.tencent.stat.StatService;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * <p>
 *     学校认证页
 * </p>
 *
 */
public
class SchoolAuthActivity extends BaseAuthActivity implements TitleBar.OnTitleBarClickListener
{
    /**
     * Serves two purposes: it is the intent extra key read in onCreate, and it is the body
     * parameter name under which sendSaveSchoolAuthDataMessage posts the JSON form of the info.
     */
    public static final String SCHOOL_AUTH_INFO_KEY = "schoolAuthInfo";
    /**
     * Permission request codes, one per picture kind. showPickWindow passes them to
     * checkPermission, and permissionResult maps each one back to the same addPicture call used
     * when no permission check is needed.
     */
    private static final int ADD_EDUCATION_REQUEST_CODE = 0;
    private static final int ADD_DEGREE_REQUEST_CODE    = 1;
    private static final int ADD_CARD_REQUEST_CODE     = 2;
    private static final int ADD_OTHER_REQUEST_CODE    = 3;

    /**
     * Starts the screen with no info extra, so onCreate finds none and asks the server for the
     * current data.
     */
    public static
    void start(Context context) {
        Intent intent = new Intent(context, SchoolAuthActivity.class);
        context.startActivity(intent);
    }
    /**
     * Starts the screen with caller-supplied info, so onCreate skips the fetch. After a successful
     * save the caller receives RESULT_OK through this request code.
     */
    public static
    void startForResult(Activity activity, SchoolAuthInfo schoolAuthInfo, int requestCode) {
        Intent intent = new Intent(activity, SchoolAuthActivity.class);
        intent.putExtra(SCHOOL_AUTH_INFO_KEY, schoolAuthInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Request code passed to seePhotoView when an existing picture is tapped. onEditBack reopens
     * the picture list when it comes back with this code.
     */
    private static final int EDIT_REQUEST_CODE = 1;
    /**
     * Snapshot of the values as the screen first showed them, kept as display strings so
     * checkModify can compare them directly with TextView text and edit state.
     */
    public static class SchoolAuthRecord
    {
        public String schoolName;
        public String majorName;
        public String education;
        public String date;
        public String educationPath;

        /**
         * Overwrites all five fields at once. Both callers run it right after a SchoolAuthInfo is
         * loaded and before updateView.
         */
        public
        void update(String schoolName,
                    String majorName,
                    String education,
                    String date,
                    String educationPath) {
            this.schoolName = schoolName;
            this.majorName = majorName;
            this.education = education;
            this.date = date;
            this.educationPath = educationPath;
        }
    }
    private View        mSchoolAuthRootView;
    private TitleBar    mTitleBar;
    private View        mSchoolEducaitonAuthLayout;
    private View        mSchoolYearAuthLayout;
    private TextView    mSchoolEducaitonAuth;
    private EditText mSchoolAuthNameEditText;
    private EditText mSchoolAuthMajorNameEditText;
    private TextView    mSchoolYearAuth;
    private ImageView   mSchoolAuthAdd;
    private View        mSchoolAuthAddLayout;
    private TextView    mSchoolAuthAddText;
    private TextView    mSchoolAuthFailedReason;
    /**
     * Full names as typed or loaded. The EditTexts may show a shortened "..." form, so validation,
     * saving and checkModify read these fields and not the views.
     */
    private String mMajorName;
    private String mSchoolName;

    /**
     * Created on first use in showPickWindow and reused for later openings.
     */
    private BottomListPopup mBottomListHelper;

    /**
     * Order matters: list position 0 to 3 selects the degree, education, student card and other
     * branches in showPickWindow. The same index picks the title passed to addPicture.
     */
    private
    String[] mAuthList = {"学位认证", "学历认证", "学生证认证", "其它认证"};

    /**
     * Working copy that the pickers and the upload reply write into. It is replaced whole by the
     * intent extra or the fetch reply, and it is serialized to JSON on save.
     */
    private SchoolAuthInfo mSchoolAuthInfo = new SchoolAuthInfo();

    /**
     * Baseline for change detection. It stays empty until info is loaded, so before that any typed
     * name counts as a change.
     */
    private SchoolAuthRecord mRecordSchoolAuthInfo = new SchoolAuthRecord();

    @Override
    protected
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Intent info wins over a fetch. In both branches updateView runs at the end, so with a
        // fetch the screen first shows an empty default object, and then shows the reply when
        // onMessage calls updateView again.
        if (getIntent() != null) {
            SchoolAuthInfo schoolAuthInfo
                    = (SchoolAuthInfo) getIntent().getSerializableExtra(SCHOOL_AUTH_INFO_KEY);
            if (schoolAuthInfo != null) {
                mSchoolAuthInfo = schoolAuthInfo;
                refreshData(mSchoolAuthInfo);
                // The snapshot is taken after refreshData, so for an unverified record the cleared
                // education becomes "" through getEducation. The date is formatted from the
                // pushed-back value, and the "未选择" checks in checkModify then keep those fields
                // out of the comparison.
                mRecordSchoolAuthInfo.update(mSchoolAuthInfo.getName(),
                                             mSchoolAuthInfo.getMajor(),
                                             getEducation(mSchoolAuthInfo.getEducation()),
                                             DateUtils.formatDate(mSchoolAuthInfo.getDate()
                                                                                       * 1000L),
                                             mSchoolAuthInfo.getEducationPath());
            }
            else {
                sendGetSchoolAuthDataMessage();
            }
        }
        updateView(mSchoolAuthInfo);
    }

    /**
    * <p>清空最小值</p>
    * @param schoolAuthInfo
    */

    private void refreshData(SchoolAuthInfo schoolAuthInfo) {
        // For a record that was never verified, date and education are pushed just outside their
        // valid ranges (MIN_TIME - 1 and -1). The range checks in updateView and the pickers then
        // treat them as unset and leave the default texts and picker defaults in place.
        if (schoolAuthInfo.isAuthNone()) {
            schoolAuthInfo.setDate(SchoolAuthInfo.MIN_TIME - 1L);
            schoolAuthInfo.setEducation(-1);
        }
    }

    private
    String getEducation(int level) {
        // Education levels are 1-based; level maps to EDUCATION_LEVELS[level - 1]. Out of range
        // gives "", which never equals the "未选择" label, so checkModify ignores the field until a
        // level is picked.
        if (level >= Constants.MIN_EDUCATION && level <= Constants.MAX_EDUCATION)
            return Constants.EDUCATION_LEVELS[level - 1];
        else
            return "";
    }


    /**
     * Begins page tracking under the same page id that onPause ends, so each visible period is
     * counted once.
     */
    @Override
    public
    void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "school_auth_page_id");
    }

    @Override
    public
    void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "school_auth_page_id");
    }

    /**
     * The save button starts disabled. It becomes enabled only through checkRightButtonEnable once
     * checkModify reports a difference.
     */
    private
    void initView() {
        mSchoolAuthRootView = findViewById(R.id.schoolAuthRootView);
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setTitleText("学校认证");
        mTitleBar.setRightBtnVisible(View.VISIBLE);
        mTitleBar.setRightBtnText("保存");
        mTitleBar.setRightBtnEnabled(false);
        mTitleBar.setOnTitleBarClickListener(this);
        mSchoolEducaitonAuthLayout = findViewById(R.id.schoolEducaitonAuthLayout);
        mSchoolYearAuthLayout = findViewById(R.id.schoolYearAuthLayout);
        mSchoolEducaitonAuth = (TextView) findViewById(R.id.schoolEducaitonAuth);
        mSchoolAuthNameEditText = (EditText) findViewById(R.id.schoolAuthNameEditText);
        mSchoolAuthNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public
            void onFocusChange(View v, boolean hasFocus) {
                // The hint is cleared while typing and restored on blur, so an empty field shows a
                // prompt only when not being edited.
                if (hasFocus) {
                    mSchoolAuthNameEditText.setHint("");
                }
                else {
                    mSchoolAuthNameEditText.setHint("请输入学校名称");
                }
                // Switches the field between the full editable text (focused) and a one-line
                // shortened display (unfocused).
                setEditTextText(mSchoolAuthNameEditText, hasFocus , true);
            }
        });
        mSchoolAuthNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public
            void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public
            void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public
            void afterTextChanged(Editable s) {
                String text = s.toString();
                // Text ending in "..." is the shortened display set in setEditTextText and does not
                // overwrite the full name kept in mSchoolName. Cleared text clears the name.
                if (!text.endsWith("...")) {
                    mSchoolName = text;
                }
                checkRightButtonEnable();
            }
        });
        mSchoolAuthMajorNameEditText = (EditText) findViewById(R.id.schoolAuthMajorNameEditText);
        mSchoolAuthMajorNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public
            void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mSchoolAuthMajorNameEditText.setHint("");
                }
                else {
                    mSchoolAuthMajorNameEditText.setHint("请输入专业名称");
                }
                setEditTextText(mSchoolAuthMajorNameEditText, hasFocus , false);
            }
        });
        mSchoolAuthMajorNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public
            void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public
            void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public
            void afterTextChanged(Editable s) {
                String text = s.toString();
                // Same rule as the school name: shortened text keeps the previous mMajorName.
                if (!text.endsWith("...")) {
                    mMajorName = text;
                }
                checkRightButtonEnable();
            }
        });
        mSchoolYearAuth = (TextView) findViewById(R.id.schoolYearAuth);
        mSchoolAuthAdd = (ImageView) findViewById(R.id.schoolAuthAdd);
        mSchoolAuthAddLayout = findViewById(R.id.schoolAuthAddLayout);
        mSchoolAuthAddText = (TextView) findViewById(R.id.schoolAuthAddText);
        mSchoolAuthFailedReason = (TextView) findViewById(R.id.schoolAuthFailedReason);
        // This activity is the click listener for these three rows. onClick hides the keyboard and
        // dispatches on the view id.
        mSchoolAuthAddLayout.setOnClickListener(this);
        mSchoolEducaitonAuthLayout.setOnClickListener(this);
        mSchoolYearAuthLayout.setOnClickListener(this);
    }

    /**
    * <p>设置文字</p>
    * @param editText
    * @param hasFocus
    */

    private
    void setEditTextText(final EditText editText, boolean hasFocus , final boolean isSchoolName) {
        // On focus the field goes back to a single line and gets the full stored name, replacing
        // any "..." display, and the keyboard is raised. setText also fires the TextWatcher, which
        // rewrites the same full name.
        if (hasFocus) {
            editText.setSingleLine(true);
            if (isSchoolName) {
                editText.setText(mSchoolName);
            } else {
                editText.setText(mMajorName);
            }
            showKeybord(editText);
        }
        else {
            // On blur the field is made multi-line so its layout shows how the text would wrap.
            // The shortening waits for the next layout pass, because getLayout has no line data
            // until then.
            editText.setSingleLine(false);
            editText.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public
                        void onGlobalLayout() {
                            // The listener removes itself first, so the shortening runs only once
                            // per blur.
                            editText.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                            Layout layout = editText.getLayout();
                            if (layout != null) {
                                int line = layout.getLineCount();
                                // Example: if the name wraps and line two starts at character 12,
                                // the field shows the first 11 characters plus "...". The
                                // TextWatcher skips that text, so mSchoolName keeps the full name.
                                if (line > 1) {
                                    int start = layout.getLineStart(1);
                                    if (isSchoolName) {
                                        editText.setText(
                                                mSchoolName.substring(0,
                                                                       start - 1)
                                                + "...");
                                    } else {
                                        editText.setText(
                                                mMajorName.substring(0,
                                                                       start - 1)
                                                + "...");
                                    }
                                }
                            }
                            else {
                                // With no layout yet there is nothing to measure, so the field
                                // goes back to a single line without shortening.
                                editText.setSingleLine(true);
                            }
                        }
                    });
        }
    }

    private
    void showKeybord(View view) {
        // SHOW_FORCED keeps the keyboard up after the focus change, until it is hidden explicitly,
        // as onClick does.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    private
    void updateView(SchoolAuthInfo schoolAuthInfo) {
        // Fills every field from the given info. A status line comes first: a fixed not-verified
        // text, or else the reason sent by the server.
        if (schoolAuthInfo.isAuthNone()) {
            mSchoolAuthFailedReason.setText("尚未认证");
        }
        else {
            mSchoolAuthFailedReason.setText(schoolAuthInfo.getReason());
        }

        // The stored name is set before setText, and the TextWatcher stores the same value again.
        // The unfocused shortening is then applied at once so long names fit on one line.
        if (!TextUtils.isEmpty(schoolAuthInfo.getName())) {
            mSchoolName = schoolAuthInfo.getName();
            mSchoolAuthNameEditText.setText(schoolAuthInfo.getName());
            setEditTextText(mSchoolAuthNameEditText, false , true);
        }
        if (!TextUtils.isEmpty(schoolAuthInfo.getMajor())) {
            mMajorName = schoolAuthInfo.getMajor();
            mSchoolAuthMajorNameEditText.setText(schoolAuthInfo.getMajor());
            setEditTextText(mSchoolAuthMajorNameEditText, false , false);
        }

        // Only levels inside MIN_EDUCATION..MAX_EDUCATION are shown. For example, level 2 shows
        // EDUCATION_LEVELS[1] in the highlight color, and anything else keeps the row's default
        // text.
        if (schoolAuthInfo.getEducation() >= Constants.MIN_EDUCATION && schoolAuthInfo.getEducation() <= Constants.MAX_EDUCATION) {
            mSchoolEducaitonAuth.setText(Constants.EDUCATION_LEVELS[schoolAuthInfo.getEducation() - 1]);
            changeTextColor(mSchoolEducaitonAuth);
        }

        // Dates are stored in seconds and multiplied by 1000 for DateUtils. Both callers pass
        // mSchoolAuthInfo, so reading the field here is reading the parameter.
        if (mSchoolAuthInfo.getDate() >= SchoolAuthInfo.MIN_TIME) {
            mSchoolYearAuth.setText(DateUtils.formatDate(schoolAuthInfo.getDate() * 1000L));
            changeTextColor(mSchoolYearAuth);
        }
        // The "add" prompt is hidden while the cropped picture loads. If the load fails, the image
        // is cleared and the prompt returns, so a later tap opens the picker instead of the
        // preview.
        if (!TextUtils.isEmpty(schoolAuthInfo.getEducationPath())) {
            mSchoolAuthAddText.setVisibility(View.GONE);
            Glide.with(this)
                    .load(TagMaskUtils.buildCropUrl(schoolAuthInfo.getEducationPath(), ImageSizes.imageWidth, ImageSizes.imageHeight))
                    .placeholder(R.drawable.default_image_bg_corner_shape)
                    .error(R.drawable.default_image_bg_corner_shape)
                    .into(new GlideDrawableImageViewTarget(mSchoolAuthAdd) {
                        @Override
                        public
                        void onResourceReady(GlideDrawable resource,
                               GlideAnimation<? super GlideDrawable> glideAnimation) {
                            super.onResourceReady(resource, glideAnimation);
                        }

                        @Override
                        public
                        void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            mSchoolAuthAdd.setImageDrawable(null);
                            mSchoolAuthAddText.setVisibility(View.VISIBLE);
                        }
                    });

        }
        else {
            mSchoolAuthAddText.setVisibility(View.VISIBLE);
        }

        // While a review is pending the save button is removed entirely. Otherwise its enabled
        // state is recomputed against the fresh snapshot.
        if (schoolAuthInfo.isAuthing()) {
            mTitleBar.setRightBtnVisible(View.GONE);
        }
        else {
            checkRightButtonEnable();
        }
        setAuthingDisable(schoolAuthInfo);
    }

    private
    void setAuthingDisable(SchoolAuthInfo schoolAuthInfo) {
        // A pending review disables every input row and hides the arrow icons. In the other case
        // only the icons are touched, so the views keep whatever enabled state they already had.
        if (schoolAuthInfo.isAuthing()) {
            mSchoolAuthNameEditText.setEnabled(false);
            mSchoolAuthMajorNameEditText.setEnabled(false);
            mSchoolAuthAddLayout.setEnabled(false);
            mSchoolEducaitonAuthLayout.setEnabled(false);
            mSchoolYearAuthLayout.setEnabled(false);
            setRightBtnIconVisble(mSchoolEducaitonAuth, false);
            setRightBtnIconVisble(mSchoolYearAuth, false);
        }
        else {
            setRightBtnIconVisble(mSchoolEducaitonAuth, true);
            setRightBtnIconVisble(mSchoolYearAuth, true);
        }
    }

    private
    void changeTextColor(TextView tv) {
        // Highlight color marking a row that holds a chosen value rather than its default text.
        tv.setTextColor(Color.parseColor("#5d99ff"));
    }

    private
    void checkRightButtonEnable() {
        // Called after every text change, pick and successful upload, so the save button always
        // reflects checkModify at that moment.
        mTitleBar.setRightBtnEnabled(checkModify());
    }

    /**
    * <p>判断信息是否被修改</p>
    * @return boolean
    */

    private
    boolean checkModify() {
        // The checks run in a fixed order and stop at the first difference, returning true if any
        // field differs from the snapshot. isSameOrBothEmpty lets null and "" count as equal, so a
        // cleared field matches an empty snapshot.
        boolean isModify = false;
        //校名
        if (!IncomeFormatter.isSameOrBothEmpty(mRecordSchoolAuthInfo.schoolName, mSchoolName)) {
            isModify = true;
        }
        //专业名称
        else if (!IncomeFormatter.isSameOrBothEmpty(mRecordSchoolAuthInfo.majorName, mMajorName))
        {
            isModify = true;
        }
        //学历
        else if (!IncomeFormatter.isSameOrBothEmpty(mRecordSchoolAuthInfo.education,
                                            mSchoolEducaitonAuth.getText().toString()) && !"未选择".equals(mSchoolEducaitonAuth.getText().toString())) {
            isModify = true;
        }
        //毕业时间
        else if (!IncomeFormatter.isSameOrBothEmpty(mRecordSchoolAuthInfo.date,
                                            mSchoolYearAuth.getText().toString()) && !"未选择".equals(mSchoolYearAuth.getText().toString())) {
            isModify = true;
        }
        //图片
        else if (!IncomeFormatter.isSameOrBothEmpty(mRecordSchoolAuthInfo.educationPath, mSchoolAuthInfo.getEducationPath())) {
            isModify = true;
        }
        return isModify;
    }

    @Override
    public
    void onLeftBtnClick() {
        // Unsaved changes route through the exit dialog from the base class. Otherwise the screen
        // closes at once, and the system back key follows the same rule.
        if (checkModify()) {
            showExitDialog();
        } else {
            finish();
        }
    }

    @Override
    public
    void onBackPressed() {
        if (checkModify()) {
            showExitDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onExitConfirm(SweetAlertDialog sweetAlertDialog) {
        // Leaving is first handled by the base class, then recorded as the exit choice in the
        // dialog.
        super.onExitConfirm(sweetAlertDialog);
        StatService.trackCustomEvent(this,
                "school_auth_edit_dialog_exit_click",
                "school_auth_edit_dialog_exit_click");
    }

    @Override
    public void onExitCancel(SweetAlertDialog sweetAlertDialog) {
        super.onExitCancel(sweetAlertDialog);
        StatService.trackCustomEvent(this,
                "school_auth_edit_dialog_continue_click",
                "school_auth_edit_dialog_continue_click");
    }

    @Override
    public
    void onRightBtnClick() {
        StatService.trackCustomEvent(this,
                "school_auth_info_save_click",
                "school_auth_info_save_click");
        // Validation runs field by field and shows only the first missing item. Row texts still
        // equal to "未选择" count as not chosen, and the picture is required as an uploaded path.
        if (TextUtils.isEmpty(mSchoolName)) {
            ToastUtils.showToast("学校名称不能为空");
        } else {
            // Name and major are copied into mSchoolAuthInfo as each one passes, so they stay
            // there even when a later check stops the save.
            mSchoolAuthInfo.setName(mSchoolName);
            if (TextUtils.isEmpty(mMajorName)) {
                ToastUtils.showToast("专业名称不能为空");
            } else {
                mSchoolAuthInfo.setMajor(mMajorName);
                if ("未选择".equals(mSchoolEducaitonAuth.getText().toString())) {
                    ToastUtils.showToast("学历不能为空");
                } else {
                    if ("未选择".equals(mSchoolYearAuth.getText().toString())) {
                        ToastUtils.showToast("毕业时间不能为空");
                    } else {
                        if (TextUtils.isEmpty(mSchoolAuthInfo.getEducationPath())) {
                            ToastUtils.showToast("请上传认证材料");
                        } else {
                            // Reached only when every field is present. The reply arrives in
                            // onMessage under the save command branch.
                            sendSaveSchoolAuthDataMessage();
                        }
                    }
                }
            }
        }
    }

    @Override
    public
    void onClick(View v) {
        // The keyboard is hidden through the root view's window token before any picker or popup
        // opens, so it does not cover them.
        super.onClick(v);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSchoolAuthRootView.getWindowToken(), 0);
        switch (v.getId()) {
            case R.id.schoolAuthAddLayout :
                onSchoolAuthAddLayoutClick();
                break;
            case R.id.schoolYearAuthLayout :
                onPotionSchoolYearPicker();
                break;
            case R.id.schoolEducaitonAuthLayout :
                onOptionEducationPicker();
                break;
            default :
                break;
        }
    }

    private
    void onSchoolAuthAddLayoutClick() {
        // An empty image view means no picture is shown, so the user picks one. Otherwise the
        // current upload is previewed, and returning from the preview with EDIT_REQUEST_CODE
        // reopens this list.
        if (mSchoolAuthAdd.getDrawable() == null) {
            showPickWindow();
        }
        else {
            seePhotoView(mSchoolAuthInfo.getEducationPath(), EDIT_REQUEST_CODE);
        }
    }

    private
    void showPickWindow() {
        if (mBottomListHelper == null) {
            mBottomListHelper = new BottomListPopup();
        }
        // Each position records its own event and then either asks for storage permission or goes
        // straight to the picker. The tag string given to addPicture is the key that later selects
        // the event, upload and auth type.
        mBottomListHelper.showBottomList(this, mSchoolAuthAdd, Arrays.asList(mAuthList), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mBottomListHelper.dismiss();
                switch (position) {
                    case 0:
                        StatService.trackCustomEvent(SchoolAuthActivity.this,
                                "school_auth_edit_degree_click",
                                "school_auth_edit_degree_click");
                        // Runtime permissions apply from SDK 23. From there on, the picker opens
                        // only from permissionResult after the grant, and older SDKs open it
                        // directly.
                        if (Build.VERSION.SDK_INT > 22) {
                            checkPermission(ADD_DEGREE_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        } else {
                            addPicture(mAuthList[0], "mSchoolAuthDegreeAdd", R.layout.school_auth_degree_id_menu);
                        }
                        break;
                    case 1:
                        StatService.trackCustomEvent(SchoolAuthActivity.this,
                                "school_auth_edit_educaiton_click",
                                "school_auth_edit_educaiton_click");
                        if (Build.VERSION.SDK_INT > 22) {
                            checkPermission(ADD_EDUCATION_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        } else {
                            addPicture(mAuthList[1], "mSchoolAuthEducationAdd", R.layout.school_auth_education_id_menu);
                        }
                        break;
                    case 2:
                        StatService.trackCustomEvent(SchoolAuthActivity.this,
                                "school_auth_edit_student_click",
                                "school_auth_edit_student_click");
                        if (Build.VERSION.SDK_INT > 22) {
                            checkPermission(ADD_CARD_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        } else {
                            addPicture(mAuthList[2], "mSchoolAuthCardAdd", R.layout.school_auth_card_id_menu);
                        }
                        break;
                    case 3:
                        StatService.trackCustomEvent(SchoolAuthActivity.this,
                                "school_auth_edit_other_click",
                                "school_auth_edit_other_click");
                        if (Build.VERSION.SDK_INT > 22) {
                            checkPermission(ADD_OTHER_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        } else {
                            addPicture(mAuthList[3], "mSchoolAuthOtherAdd", R.layout.school_auth_other_id_menu);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public
    void permissionResult(int requestCode, PermissionCallback.PermissionResult permissionResult) {
        // Only a granted result opens the picker. A denial ends the flow silently here after the
        // base class has handled it.
        super.permissionResult(requestCode, permissionResult);
        switch (requestCode) {
            case ADD_DEGREE_REQUEST_CODE:
                if (permissionResult == PermissionCallback.PermissionResult.SUCESS) {
                    addPicture(mAuthList[0], "mSchoolAuthDegreeAdd", R.layout.school_auth_degree_id_menu);
                }
                break;
            case ADD_EDUCATION_REQUEST_CODE:
                if (permissionResult == PermissionCallback.PermissionResult.SUCESS) {
                    addPicture(mAuthList[1], "mSchoolAuthEducationAdd", R.layout.school_auth_education_id_menu);
                }
                break;
            case ADD_CARD_REQUEST_CODE:
                if (permissionResult == PermissionCallback.PermissionResult.SUCESS) {
                    addPicture(mAuthList[2], "mSchoolAuthCardAdd", R.layout.school_auth_card_id_menu);
                }
                break;
            case ADD_OTHER_REQUEST_CODE:
                if (permissionResult == PermissionCallback.PermissionResult.SUCESS) {
                    addPicture(mAuthList[3], "mSchoolAuthOtherAdd", R.layout.school_auth_other_id_menu);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBaseImagePickComplete(List<ImageItem> imageItems, String tag) {
        // Events are recorded per tag even when the picker returns no images.
        if (tag.equals("mSchoolAuthEducationAdd")) {
            StatService.trackCustomEvent(this,
                    "school_auth_edit_education_get_picture_click",
                    "school_auth_edit_education_get_picture_click");
        } else if (tag.equals("mSchoolAuthDegreeAdd")) {
            StatService.trackCustomEvent(this,
                    "school_auth_edit_degree_get_picture_click",
                    "school_auth_edit_degree_get_picture_click");
        } else if (tag.equals("mSchoolAuthCardAdd")) {
            StatService.trackCustomEvent(this,
                    "school_auth_edit_student_get_picture_click",
                    "school_auth_edit_student_get_picture_click");
        } else if (tag.equals("mSchoolAuthOtherAdd")) {
            StatService.trackCustomEvent(this,
                    "school_auth_edit_other_get_picture_click",
                    "school_auth_edit_other_get_picture_click");
        }
        // Only the first chosen image is uploaded, with the tag passed on. A null or empty list
        // uploads nothing and leaves the current picture as it is.
        if (imageItems != null && imageItems.size() > 0) {
            ImageItem imageItem = imageItems.get(0);
            File file = new File(imageItem.path);
            sendUploadPictureDataMessage(file, tag);
        }
    }

    public
    void onOptionEducationPicker() {
        // The wheel is preselected from the stored level, or from DEFAULT_EDUCATION when the level
        // is out of range, for example after refreshData set it to -1.
        OptionPicker picker = new OptionPicker(this, Constants.EDUCATION_LEVELS);
        if (mSchoolAuthInfo.getEducation() >= Constants.MIN_EDUCATION
                    && mSchoolAuthInfo.getEducation() <= Constants.MAX_EDUCATION) {
            picker.setSelectedIndex(mSchoolAuthInfo.getEducation() - 1);
        } else {
            picker.setSelectedIndex(Constants.DEFAULT_EDUCATION - 1);
        }

        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public
            void onOptionPicked(int index, String item) {
                // Wheel indices are 0-based and levels are 1-based. Picking index 2 stores level 3
                // and shows that item's text.
                mSchoolAuthInfo.setEducation(index + 1);
                mSchoolEducaitonAuth.setText(item);
                changeTextColor(mSchoolEducaitonAuth);
                checkRightButtonEnable();
            }
        });
        picker.show();
    }
    public
    void onPotionSchoolYearPicker() {
        DatePicker picker = new DatePicker(this);
        // Years run from 1950 to 2030. With no valid stored date the wheel starts at 2012-7-1.
        picker.setRange(1950, 2030);
        if (mSchoolAuthInfo.getDate() >= SchoolAuthInfo.MIN_TIME) {
            // The stored date is in seconds and converted to a Calendar. Calendar.MONTH is
            // 0-based, so +1 gives the wheel's 1-based month.
            Calendar calendar = DateUtils.toCalendar(mSchoolAuthInfo.getDate() * 1000L);
            picker.setSelectedItem(calendar.get(Calendar.YEAR),
                          calendar.get(Calendar.MONTH) + 1,
                          calendar.get(Calendar.DAY_OF_MONTH));
        }
        else {
            picker.setSelectedItem(2012, 7, 1);
        }
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public
            void onDatePicked(String year, String month, String day) {
                // The picked date is parsed back to milliseconds and divided by 1000, which keeps
                // the seconds unit used everywhere else. The row shows the raw year-month-day
                // strings.
                mSchoolAuthInfo.setDate(DateUtils.parseDate(year + "-" + month
                                                                           + "-"
                                                                           + day)
                                                / 1000L);
                mSchoolYearAuth.setText(year + "-" + month + "-" + day);
                changeTextColor(mSchoolYearAuth);
                checkRightButtonEnable();
            }
        });
        picker.show();
    }

    private
    void sendSaveSchoolAuthDataMessage() {
        SaveSchoolAuthMessage message = new SaveSchoolAuthMessage();
        // The whole working SchoolAuthInfo is sent as one JSON string. That includes the auth type
        // set by the upload reply and the date in seconds.
        message.addBodyParam(SCHOOL_AUTH_INFO_KEY,
                                   JSON.toJSONString(mSchoolAuthInfo));
        sendMessage(message);
    }

    private
    void sendGetSchoolAuthDataMessage() {
        SchoolAuthMessage message = new SchoolAuthMessage();
        sendMessage(message);
    }

    @Override
    public
    void onMessage(BaseResult result) {
        super.onMessage(result);
        if (result.isFailed()) {
            // Upload failures (command 11001) get a fixed retry message, and all other failures
            // show the server's message.
            if (result.getRequest().getCmd() == 11001) {
                ToastUtils.showToast("上传图片失败请重新上传");
            }
            else {
                ToastUtils.showToast(result.getMessage());
            }
        }
        else {
            switch (result.getRequest().getCmd()) {
                // Fetch reply: a missing payload or a missing info object shows the generic
                // network error and leaves the screen unchanged.
                case 11016 : {
                    SchoolAuthData schoolAuthData = (SchoolAuthData) ((DataResult) result).getData();
                    if (schoolAuthData != null && schoolAuthData.schoolAuthInfo != null) {
                        mSchoolAuthInfo = schoolAuthData.schoolAuthInfo;
                        refreshData(mSchoolAuthInfo);
                        // Same steps and order as the intent path in onCreate. The snapshot is
                        // taken before updateView, so the button check inside updateView compares
                        // against the new data.
                        mRecordSchoolAuthInfo.update(mSchoolAuthInfo.getName(),
                                                     mSchoolAuthInfo.getMajor(),
                                                     getEducation(mSchoolAuthInfo.getEducation()),
                                                     DateUtils.formatDate(mSchoolAuthInfo.getDate()
                                                                           * 1000L),
                                                                             mSchoolAuthInfo.getEducationPath());
                        updateView(mSchoolAuthInfo);
                    }
                    else {
                        ToastUtils.showToast(getResources().getString(R.string.unkown_net_error_msg));
                    }
                    break;
                }
                case 11008 : {
                    // Save reply: any non-null payload counts as accepted.
                    BaseData baseData = (BaseData) ((DataResult) result).getData();
                    if (baseData != null) {
                        // The result is set before finish, so a caller that used startForResult
                        // receives RESULT_OK.
                        setResult(RESULT_OK, new Intent());
                        finish();
                        ToastUtils.showToast("证件已提交，请等待审核！");
                    }
                    else {
                        ToastUtils.showToast(getResources().getString(R.string.unkown_net_error_msg));
                    }
                    break;
                }
                case 11001 : {
                    // Cmd 11001 success. The request's tag is compared with the same tag strings
                    // passed to the upload.
                    UploadPictureDataMessage message = (UploadPictureDataMessage) result.getRequest();
                    UploadPictureData uploadPictureData = (UploadPictureData) ((DataResult) result)
                                                                  .getData();
                    if (uploadPictureData != null) {
                        // The new path is stored before the tag is checked, so checkModify sees
                        // the change whatever the tag is.
                        mSchoolAuthInfo.setEducationPath(uploadPictureData.getUrl());
                        // Tags map to auth types 1 to 4: education 1, degree 2, student card 3,
                        // other 4. The degree entry is first in the list but stores type 2.
                        if (message.getTag().equals("mSchoolAuthEducationAdd")) {
                            mSchoolAuthInfo.setEducationAuthType(1);
                            bindImageView(mSchoolAuthAdd, uploadPictureData.getUrl(), "mSchoolAuthEducationAdd");
                        } else if (message.getTag().equals("mSchoolAuthDegreeAdd")) {
                            mSchoolAuthInfo.setEducationAuthType(2);
                            bindImageView(mSchoolAuthAdd, uploadPictureData.getUrl(), "mSchoolAuthDegreeAdd");
                        } else if (message.getTag().equals("mSchoolAuthCardAdd")) {
                            mSchoolAuthInfo.setEducationAuthType(3);
                            bindImageView(mSchoolAuthAdd, uploadPictureData.getUrl(), "mSchoolAuthCardAdd");
                        } else if (message.getTag().equals("mSchoolAuthOtherAdd")) {
                            mSchoolAuthInfo.setEducationAuthType(4);
                            bindImageView(mSchoolAuthAdd, uploadPictureData.getUrl(), "mSchoolAuthOtherAdd");
                        }
                        // The prompt is hidden and the button state recomputed once the path has
                        // changed.
                        mSchoolAuthAddText.setVisibility(View.GONE);
                        checkRightButtonEnable();
                    }
                    else {
                        ToastUtils.showToast("上传图片失败请重新上传");
                    }
                    break;
                }
                default :
                    break;
            }
        }
    }

    private
    void bindImageView(final ImageView imageView,
                       String url,
                       String tag) {
        // The background is cleared so only the loaded or placeholder image shows.
        imageView.setBackgroundDrawable(null);
        Glide.with(this)
                .load(TagMaskUtils.buildCropUrl(url, ImageSizes.imageWidth, ImageSizes.imageHeight))
                .placeholder(R.drawable.default_image_bg_corner_shape)
                .error(R.drawable.default_image_bg_corner_shape)
                .into(new GlideDrawableImageViewTarget(imageView) {
                    @Override
                    public
                    void onResourceReady(GlideDrawable resource,
                           GlideAnimation<? super GlideDrawable> glideAnimation) {
                        super.onResourceReady(resource, glideAnimation);
                    }

                    @Override
                    public
                    void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // A failed load clears the image, which sends the next tap to the picker.
                        // It also brings back the add prompt.
                        super.onLoadFailed(e, errorDrawable);
                        imageView.setImageDrawable(null);
                        mSchoolAuthAddText.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public
    String getAuthType() {
        // Fixed type string this screen reports to the base class.
        return "school";
    }

    @Override
    public
    int getContentViewId() {
        return R.layout.activity_school_auth;
    }

    @Override public void onEditBack(int requestCode) {
        // Only the preview opened from onSchoolAuthAddLayoutClick uses this code. Coming back from
        // it offers the picture list again so the picture can be replaced.
        if (requestCode == EDIT_REQUEST_CODE) {
            showPickWindow();
        }
    }
}
