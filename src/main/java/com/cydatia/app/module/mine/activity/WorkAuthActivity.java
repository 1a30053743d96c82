/*
 * Edits and submits a work-verification record: a company name, a job title and one uploaded proof
 * picture. The record comes either from the launching Intent or from a fetch request, and an
 * AuthSnapshot copy of it is kept as the baseline for change detection. Taps open a company-name
 * suggestion popup, a job picker activity, or a bottom list that leads through a permission check
 * to image picking and upload. All server replies arrive in onMessage and are told apart by
 * command number. Saving sends the whole WorkAuthInfo as JSON; on success the screen closes with
 * RESULT_OK.
 */
package com.cydatia.app.module.mine.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.base.BaseData;
import com.base.common.util.IncomeFormatter;
import com.base.common.util.ToastUtils;
import com.base.common.module.mine.data.CompanyName;
import com.base.common.module.mine.data.CompanyRelatedNameData;
import com.base.common.module.mine.data.UploadPictureData;
import com.base.common.module.mine.data.WorkAuthData;
import com.base.common.module.mine.data.WorkAuthInfo;
import com.base.common.module.mine.message.CompanyRecommendMessage;
import com.base.common.module.mine.message.SaveWorkAuthMessage;
import com.base.common.module.mine.message.UploadPictureDataMessage;
import com.base.common.module.mine.message.WorkAuthMessage;
import com.base.common.permission.PermissionCallback;
import com.base.common.system.imagepicker.bean.ImageItem;
import com.base.common.view.sweetAlert.SweetAlertDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.cydatia.app.R;
import com.cydatia.app.activity.BaseAuthActivity;
import com.cydatia.app.dimens.ImageSizes;
import com.cydatia.app.module.mine.adapter.CompanyRelatedNameAdapter;
import com.cydatia.app.module.mine.BottomListPopup;
import com.cydatia.app.utils.TagMaskUtils;
import com.cydatia.app.view.TitleBar;
import com.tencent.stat.StatService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WorkAuthActivity extends BaseAuthActivity implements AdapterView.OnItemClickListener, TitleBar.OnTitleBarClickListener {

    public static final String COMPANY_AUTH_INFO_KEY = "companyAuthInfo";
    /**
     * Request codes repeat values (1 and 2 each appear twice), but within this class each code is
     * compared in only one callback: EDIT in onEditBack, GET_JOB in onActivityResult, and the
     * ADD_* codes in permissionResult.
     */
    private static final int EDIT_REQUEST_CODE = 1;
    private static final int ADD_EMAIL_REQUEST_CODE = 1;
    private static final int GET_JOB_REQUEST_CODE = 2;
    private static final int ADD_CARD_REQUEST_CODE = 0;
    private static final int ADD_WORK_CARD_REQUEST_CODE = 2;
    private static final int ADD_CONTRACT_REQUEST_CODE = 3;
    private static final int ADD_OTHER_REQUEST_CODE = 4;

    private TextView mWorkAuthAddText;

    private TextView mWorkAuthFailedReason;

    private TitleBar mTitleBar;
    private EditText mWorkAuthNameEditText;
    private EditText mWorkAuthJobNameEditText;

    private ImageView mWorkAuthAdd;
    private View mWorkAuthAddLayout;

    private View mWorkAuthRootView;

    /**
     * The order matters: a picker position indexes this array, and each entry is also the title
     * passed to addPicture. The authType stored after upload equals position + 1, for example
     * index 2 becomes authType 3.
     */
    private String[] mAuthList = { "名片认证", "邮箱认证", "工牌认证", "合同认证", "其他认证" };

    private BottomListPopup mBottomListHelper;

    /**
     * The adapter is built over this same list instance, so replies must clear and refill it in
     * place rather than replace it; otherwise the popup would keep showing the old entries.
     */
    private List<CompanyName> mCompanyNameList = new ArrayList<>();
    private PopupWindow mCompanyNamePopupWindow;
    private ListView mWorkAuthRelatedNameListView;
    private CompanyRelatedNameAdapter mCompanyRelatedNameAdapter;
    private TextView mCompanyAuthRealtedNameCancel;

    private EditText mCompanyAuthRealtedNameEdit;

    /**
     * The record being edited. Typed text is copied into it only in onRightBtnClick, while the
     * picked job and uploaded path are written into it as soon as they arrive.
     */
    private WorkAuthInfo mWorkAuthInfo = new WorkAuthInfo();
    /**
     * Baseline for checkModify. It is set only from the Intent's record or a successful fetch, so
     * it is empty until one of those happens.
     */
    private AuthSnapshot mRecordWorkAuthInfo = new AuthSnapshot();

    /**
     * Opens the screen with no record, so onCreate fetches the current record from the server.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WorkAuthActivity.class);
        context.startActivity(intent);
    }


    /**
     * Passes a record in, so onCreate skips the fetch. The caller receives RESULT_OK after a
     * successful save.
     */
    public static void startForResult(Activity context, WorkAuthInfo workAuthInfo, int requestCode) {
        Intent intent = new Intent(context, WorkAuthActivity.class);
        intent.putExtra(COMPANY_AUTH_INFO_KEY, workAuthInfo);
        context.startActivityForResult(intent, requestCode);
    }


    @Override
    public String getAuthType() {
        return "work";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();


        // When the Intent carries no record, the view is first drawn from an empty WorkAuthInfo
        // and redrawn when the fetch reply arrives.
        if (getIntent() != null) {
            WorkAuthInfo workAuthInfo = (WorkAuthInfo) getIntent().getSerializableExtra(COMPANY_AUTH_INFO_KEY);
            if (workAuthInfo != null) {
                mWorkAuthInfo = workAuthInfo;
                // The snapshot must be set before updateView, because the text set there fires the
                // watchers that call checkRightButtonEnable against the snapshot.
                mRecordWorkAuthInfo.update(mWorkAuthInfo.getName(), mWorkAuthInfo.getJobName(), mWorkAuthInfo.getAuthPath());
            } else {
                sendGetWorkAuthDataMessage();
            }
        }
        updateView(mWorkAuthInfo);
    }


    @Override
    public void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "work_auth_page_id");
    }


    @Override
    public void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "work_auth_page_id");
    }


    private void initView() {
        mWorkAuthRootView = findViewById(R.id.workAuthRootView);
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setTitleText("工作认证");
        mTitleBar.setRightBtnVisible(View.VISIBLE);
        mTitleBar.setRightBtnText("保存");
        mTitleBar.setOnTitleBarClickListener(this);

        mWorkAuthNameEditText = (EditText) this.findViewById(R.id.workAuthNameEditText);
        // Non-focusable fields never show the keyboard on a tap; the tap goes to onClick, which
        // opens the suggestion popup or the job picker instead.
        mWorkAuthNameEditText.setFocusable(false);
        mWorkAuthNameEditText.setOnClickListener(this);
        mWorkAuthJobNameEditText = (EditText) this.findViewById(R.id.workAuthJobNameEditText);
        mWorkAuthJobNameEditText.setFocusable(false);
        mWorkAuthJobNameEditText.setOnClickListener(this);
        mWorkAuthAdd = (ImageView) findViewById(R.id.workAuthAdd);
        mWorkAuthAddLayout = findViewById(R.id.workAuthAddLayout);
        mWorkAuthAddText = (TextView) findViewById(R.id.workAuthAddText);

        mWorkAuthFailedReason  = (TextView) findViewById(R.id.companyAuthFailedReason);
        mWorkAuthAddLayout.setOnClickListener(this);

        // Every text change, including programmatic setText calls, re-evaluates whether the save
        // button is enabled.
        addTextChangeListener(mWorkAuthNameEditText);
        addTextChangeListener(mWorkAuthJobNameEditText);
    }


    private void addTextChangeListener(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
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
    }


    /**
     * Fills the views from a record. Name and job are written only when non-empty, so an empty
     * value leaves the current field text as it is.
     */
    private void updateView(WorkAuthInfo workAuthInfo) {
        // auth state 0: nothing submitted yet
        if (workAuthInfo.isAuthNone()) {
            mWorkAuthFailedReason.setText("尚未认证");
        } else {
            mWorkAuthFailedReason.setText(workAuthInfo.getReason());
        }

        if (!TextUtils.isEmpty(workAuthInfo.getName())) {
            mWorkAuthNameEditText.setText(workAuthInfo.getName());
        }

        if (!TextUtils.isEmpty(workAuthInfo.getJobName())) {
            mWorkAuthJobNameEditText.setText(workAuthInfo.getJobName());
        }

        // The stored path is loaded as a cropped URL sized by ImageSizes. The visibility of the
        // add text doubles as the "no picture" cue.
        if (!TextUtils.isEmpty(workAuthInfo.getAuthPath())) {
            mWorkAuthAddText.setVisibility(View.GONE);
            Glide.with(this).load(TagMaskUtils.buildCropUrl(workAuthInfo.getAuthPath(), ImageSizes.imageWidth, ImageSizes.imageHeight)).placeholder(
                    R.drawable.default_image_bg_corner_shape).error(
                    R.drawable.default_image_bg_corner_shape).into(new GlideDrawableImageViewTarget(mWorkAuthAdd) {
                @Override
                public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> anim) {
                    super.onResourceReady(drawable, anim);
                }


                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    // Clearing the drawable matters: onWorkAuthAddLayoutClick treats a null
                    // drawable as "no picture", so a failed load makes the next tap open the
                    // picker instead of the preview.
                    mWorkAuthAdd.setImageDrawable(null);
                    mWorkAuthAddText.setVisibility(View.VISIBLE);
                }
            });
        } else {
            mWorkAuthAddText.setVisibility(View.VISIBLE);
        }

        // auth state 1: editing is locked
        if (workAuthInfo.isAuthing()) {
            // While the record is under review, saving is removed entirely rather than just
            // disabled.
            mTitleBar.setRightBtnVisible(View.GONE);
        } else {
            checkRightButtonEnable();
        }

        // Runs after the fields are filled, so locked records still show their values.
        setAuthingDisable(workAuthInfo);
    }


    /**
     * This method only disables the views; nothing in this class enables them again.
     */
    private void setAuthingDisable(WorkAuthInfo workAuthInfo) {
        if (workAuthInfo.isAuthing()) {
            mWorkAuthNameEditText.setEnabled(false);
            mWorkAuthJobNameEditText.setEnabled(false);
            mWorkAuthAddLayout.setEnabled(false);
        }
    }


    private void checkRightButtonEnable() {
        mTitleBar.setRightBtnEnabled(checkModify());
    }


    /**
     * Returns true if any of the three values differs from the snapshot. Example: the snapshot
     * holds name "A" and path "p1", the field still shows "A", and an upload has set the path to
     * "p2", so the result is true. Name and job are read from the fields, while the path is read
     * from mWorkAuthInfo because no view holds it.
     */
    private boolean checkModify() {
        boolean result = false;
        if (!IncomeFormatter.isSameOrBothEmpty(mRecordWorkAuthInfo.name, mWorkAuthNameEditText.getText().toString())) {
            result = true;
        }

        if (!IncomeFormatter.isSameOrBothEmpty(mRecordWorkAuthInfo.jobName, mWorkAuthJobNameEditText.getText().toString())) {
            result = true;
        }

        if (!IncomeFormatter.isSameOrBothEmpty(mRecordWorkAuthInfo.authPath, mWorkAuthInfo.getAuthPath())) {
            result = true;
        }
        return result;
    }


    /**
     * The popup and its views are built once, on the first call, and reused later. Rebuilding them
     * would drop the listeners and the adapter bound to mCompanyNameList.
     */
    private void showRelatedNameList(View contentView) {
        if (mCompanyNamePopupWindow == null) {

            View view = LayoutInflater.from(this).inflate(R.layout.work_related_name_layout, null);
            mWorkAuthRelatedNameListView = (ListView) view.findViewById(R.id.companyAuthRelatedNameListView);

            mCompanyRelatedNameAdapter = new CompanyRelatedNameAdapter(this, mCompanyNameList);
            mWorkAuthRelatedNameListView.setAdapter(mCompanyRelatedNameAdapter);
            mWorkAuthRelatedNameListView.setOnItemClickListener(this);

            mCompanyAuthRealtedNameCancel = (TextView) view.findViewById(R.id.companyAuthRealtedNameCancel);
            mCompanyAuthRealtedNameCancel.setOnClickListener(this);

            mCompanyAuthRealtedNameEdit = (EditText) view.findViewById(R.id.companyAuthRealtedNameEdit);
            mCompanyAuthRealtedNameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each non-empty change sends one suggestion request; the reply refills
                    // mCompanyNameList in onMessage. Clearing the text sends nothing, so the last
                    // list stays.
                    if (s != null) {
                        if (!TextUtils.isEmpty(s.toString())) {
                            sendCompanyRelatedNameDataMessage(s.toString());
                        }
                    }
                }


                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The final true makes the popup focusable, so its EditText can take keyboard input
            // over the activity.
            mCompanyNamePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            mCompanyNamePopupWindow.setTouchable(true);

            Drawable colorDrawable = getResources().getDrawable(R.color.white);
            mCompanyNamePopupWindow.setBackgroundDrawable(colorDrawable);
            mCompanyNamePopupWindow.setAnimationStyle(R.style.companyRelatedNameAnim);
            mCompanyNamePopupWindow.showAtLocation(contentView, Gravity.TOP, 0, 0);
        } else {
            mCompanyNamePopupWindow.showAtLocation(contentView, Gravity.TOP, 0, 0);
            mCompanyRelatedNameAdapter.notifyDataSetChanged();
        }
        mCompanyAuthRealtedNameEdit.requestFocus();
        // Seeding the search box with the current name also fires the watcher, so reopening the
        // popup requests suggestions for that name when it is non-empty. The cursor is then moved
        // to the end.
        mCompanyAuthRealtedNameEdit.setText(mWorkAuthNameEditText.getText().toString());
        CharSequence text = mCompanyAuthRealtedNameEdit.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }

        InputMethodManager imm = (InputMethodManager) (mCompanyAuthRealtedNameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        // Shows the keyboard right away so the user can type into the search box.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }


    private void closeRelatedNameList() {
        if (mCompanyNamePopupWindow != null) {
            mCompanyNamePopupWindow.dismiss();
        }
    }


    /**
     * Unsaved differences from the snapshot lead to the exit dialog; otherwise the screen just
     * closes. onBackPressed applies the same rule.
     */
    @Override
    public void onLeftBtnClick() {
        if (checkModify()) {
            showExitDialog();
        } else {
            finish();
        }

    }


    @Override
    public void onBackPressed() {
        if (checkModify()) {
            showExitDialog();
        } else {
            finish();
        }
    }


    /**
     * The result code is not checked; any non-null data Intent is applied.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (GET_JOB_REQUEST_CODE == requestCode) {
            if (data != null) {
                String jobId = data.getStringExtra(JobNameActivity.JOB_ID_KEY);
                String jobName = data.getStringExtra(JobNameActivity.JOB_NAME_KEY);

                String industryId = data.getStringExtra(JobNameActivity.INDUSTRY_ID_KEY);
                String industryName = data.getStringExtra(JobNameActivity.INDUSTRY_NAME_KEY);
                mWorkAuthInfo.setJobId(jobId);
                mWorkAuthInfo.setJobName(jobName);
                mWorkAuthInfo.setIndustryId(industryId);
                mWorkAuthInfo.setIndustryName(industryName);
                // The field shows "industry/job", for example "IT/Dev". On save, onRightBtnClick
                // copies that combined text into jobName, and checkModify compares the same
                // combined text against the snapshot.
                mWorkAuthJobNameEditText.setText(industryName + "/" + jobName);
            }
        }
    }


    @Override
    public void onExitConfirm(SweetAlertDialog sweetAlertDialog) {
        super.onExitConfirm(sweetAlertDialog);

        // The exit and continue choices each log their own analytics event after the base class
        // handles the dialog.
        StatService.trackCustomEvent(this, "work_auth_edit_dialog_exit_click", "work_auth_edit_dialog_exit_click");
    }


    @Override
    public void onExitCancel(SweetAlertDialog sweetAlertDialog) {
        super.onExitCancel(sweetAlertDialog);

        StatService.trackCustomEvent(this, "work_auth_edit_dialog_continue_click", "work_auth_edit_dialog_continue_click");
    }


    @Override
    public void onRightBtnClick() {
        StatService.trackCustomEvent(this, "work_auth_info_save_click", "work_auth_info_save_click");
        // The checks run in this order: name, then job, then proof path. The first empty one shows
        // a toast and stops the save. Values already copied into mWorkAuthInfo stay there even
        // when a later check fails.
        if (TextUtils.isEmpty(mWorkAuthNameEditText.getText().toString())) {
            ToastUtils.showToast("公司名称不能为空");
            return;
        } else {

            // The company id is set only when the typed name exactly equals a name in the latest
            // suggestion list. Otherwise companyId keeps its value while the name is unchanged,
            // and a changed name drops it.
            if (!mWorkAuthNameEditText.getText().toString().equals(mWorkAuthInfo.getName())) {
                // Example: the record holds name "X" with companyId 5. Typing "Y" resets the id to
                // 0. If "Y" is in the latest suggestions with id 9, the loop then sets 9; if not,
                // 0 is kept.
                mWorkAuthInfo.setCompanyId(0);
            }
            if (mCompanyNameList.size() > 0) {
                for (CompanyName companyName : mCompanyNameList) {
                    if (mWorkAuthNameEditText.getText().toString().equals(companyName.companyName)) {
                        mWorkAuthInfo.setCompanyId(companyName.id);
                        break;
                    }
                }
            }

            // After this, a second save attempt with the same text no longer counts as a name
            // change, so the companyId found earlier is kept.
            mWorkAuthInfo.setName(mWorkAuthNameEditText.getText().toString());
        }

        if (TextUtils.isEmpty(mWorkAuthJobNameEditText.getText().toString())) {
            ToastUtils.showToast("职位名称不能为空");
            return;
        } else {

            mWorkAuthInfo.setJobName(mWorkAuthJobNameEditText.getText().toString());
        }

        // The path is set only by a successful upload reply or by the loaded record, so this
        // blocks saving until one of those exists.
        if (TextUtils.isEmpty(mWorkAuthInfo.getAuthPath())) {
            ToastUtils.showToast("请上传认证材料");
            return;
        }
        sendSaveCompanyAuthDataMessage();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click first hides the keyboard, including taps that then open the popup, which
        // shows it again.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mWorkAuthRootView.getWindowToken(), 0);

        switch (v.getId()) {
            case R.id.workAuthNameEditText:
                showRelatedNameList(mWorkAuthRootView);
                break;
            case R.id.workAuthJobNameEditText:
                JobNameActivity.start(this, mWorkAuthInfo.getIndustryId(), mWorkAuthInfo.getJobId(), GET_JOB_REQUEST_CODE);
                break;
            case R.id.workAuthAddLayout:
                onWorkAuthAddLayoutClick();
                break;
            case R.id.companyAuthRealtedNameCancel:
                if (mCompanyAuthRealtedNameEdit != null) {
                    if (!TextUtils.isEmpty(mCompanyAuthRealtedNameEdit.getText().toString())) {
                        // Cancel still keeps whatever was typed in the search box as the company
                        // name, provided it is not empty.
                        mWorkAuthNameEditText.setText(mCompanyAuthRealtedNameEdit.getText());
                    }
                }
                closeRelatedNameList();
                break;
        }
    }


    /**
     * A shown picture opens the preview with EDIT_REQUEST_CODE; returning through onEditBack with
     * that code reopens the picker. With no picture, the picker opens directly.
     */
    private void onWorkAuthAddLayoutClick() {
        if (mWorkAuthAdd.getDrawable() == null) {
            showPickWindow();
        } else {
            seePhotoView(mWorkAuthInfo.getAuthPath(), EDIT_REQUEST_CODE);
        }
    }


    /**
     * The popup helper is created once and reused. Each call passes a fresh item listener that
     * maps each position to a permission code, an analytics event and an addPicture tag.
     */
    private void showPickWindow() {
        if (mBottomListHelper == null) {
            mBottomListHelper = new BottomListPopup();
        }
        mBottomListHelper.showBottomList(this, mWorkAuthAdd, Arrays.asList(mAuthList), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mBottomListHelper.dismiss();
                switch (position) {
                    case 0:
                        StatService.trackCustomEvent(WorkAuthActivity.this, "work_auth_edit_card_click", "work_auth_edit_card_click");
                        // On API 23 and above the picture step waits for the storage permission;
                        // permissionResult then calls addPicture with the same arguments. On older
                        // versions addPicture runs right away.
                        if (Build.VERSION.SDK_INT > 22) {
                            checkPermission(ADD_CARD_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            return;
                        }
                        addPicture(mAuthList[0], "mWorkAuthCardAdd", R.layout.work_auth_card_id_menu);
                        break;
                    case 1:
                        StatService.trackCustomEvent(WorkAuthActivity.this, "work_auth_edit_email_click", "work_auth_edit_email_click");
                        if (Build.VERSION.SDK_INT > 22) {
                            checkPermission(ADD_EMAIL_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            return;
                        }
                        addPicture(mAuthList[1], "mWorkAuthEmailAdd", R.layout.work_auth_email_id_menu);
                        break;
                    case 2:
                        StatService.trackCustomEvent(WorkAuthActivity.this, "work_auth_edit_work_card_click", "work_auth_edit_work_card_click");
                        if (Build.VERSION.SDK_INT > 22) {
                            checkPermission(ADD_WORK_CARD_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            return;
                        }
                        addPicture(mAuthList[2], "mWorkAuthWorkCardAdd", R.layout.work_auth_work_card_id_menu);
                        break;
                    case 3:
                        StatService.trackCustomEvent(WorkAuthActivity.this, "work_auth_edit_contract_click", "work_auth_edit_contract_click");
                        if (Build.VERSION.SDK_INT > 22) {
                            checkPermission(ADD_CONTRACT_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            return;
                        }
                        addPicture(mAuthList[3], "mWorkAuthContractAdd", R.layout.work_auth_contract_id_menu);
                        break;
                    case 4:
                        StatService.trackCustomEvent(WorkAuthActivity.this, "work_auth_edit_other_click", "work_auth_edit_other_click");
                        if (Build.VERSION.SDK_INT > 22) {
                            checkPermission(ADD_OTHER_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            return;
                        }
                        addPicture(mAuthList[4], "mWorkAuthOtherAdd", R.layout.work_auth_other_id_menu);
                        break;
                }
            }
        });
    }


    /**
     * Each request code matches one picker position. A denied permission does nothing, and the
     * user must tap the add area again.
     */
    @Override
    public void permissionResult(int requestCode, PermissionCallback.PermissionResult permissionResult) {
        super.permissionResult(requestCode, permissionResult);
        switch (requestCode) {

            case ADD_CARD_REQUEST_CODE:
                if (permissionResult == PermissionCallback.PermissionResult.SUCESS) {
                    addPicture(mAuthList[0], "mWorkAuthCardAdd", R.layout.work_auth_card_id_menu);
                }
                break;
            case ADD_EMAIL_REQUEST_CODE:
                if (permissionResult == PermissionCallback.PermissionResult.SUCESS) {
                    addPicture(mAuthList[1], "mWorkAuthEmailAdd", R.layout.work_auth_email_id_menu);
                }
                break;

            case ADD_WORK_CARD_REQUEST_CODE:
                if (permissionResult == PermissionCallback.PermissionResult.SUCESS) {
                    addPicture(mAuthList[2], "mWorkAuthWorkCardAdd", R.layout.work_auth_work_card_id_menu);
                }
                break;

            case ADD_CONTRACT_REQUEST_CODE:
                if (permissionResult == PermissionCallback.PermissionResult.SUCESS) {
                    addPicture(mAuthList[3], "mWorkAuthContractAdd", R.layout.work_auth_contract_id_menu);
                }
                break;

            case ADD_OTHER_REQUEST_CODE:
                if (permissionResult == PermissionCallback.PermissionResult.SUCESS) {
                    addPicture(mAuthList[4], "mWorkAuthOtherAdd", R.layout.work_auth_other_id_menu);
                }
                break;

        }
    }


    /**
     * tag is the one given to addPicture. It travels with the upload message so the 11001
     * response knows which proof type was used.
     */
    @Override
    public void onBaseImagePickComplete(List<ImageItem> imageItems, String tag) {

        // The tag strings must stay identical across showPickWindow, permissionResult, this method
        // and the 11001 branch of onMessage; an unmatched tag is uploaded but never bound or
        // typed.
        if (tag.equals("mWorkAuthContractAdd")) {
            StatService.trackCustomEvent(this, "work_auth_edit_contract_get_picture_click", "work_auth_edit_contract_get_picture_click");
        } else if (tag.equals("mWorkAuthWorkCardAdd")) {
            StatService.trackCustomEvent(this, "work_auth_edit_work_card_get_picture_click", "work_auth_edit_work_card_get_picture_click");
        } else if (tag.equals("mWorkAuthEmailAdd")) {
            StatService.trackCustomEvent(this, "work_auth_edit_email_get_picture_click", "work_auth_edit_email_get_picture_click");
        } else if (tag.equals("mWorkAuthCardAdd")) {
            StatService.trackCustomEvent(this, "work_auth_edit_card_get_picture_click", "work_auth_edit_card_get_picture_click");
        } else if (tag.equals("mWorkAuthOtherAdd")) {
            StatService.trackCustomEvent(this, "work_auth_edit_other_get_picture_click", "work_auth_edit_other_get_picture_click");
        }
        // Only the first picked image is uploaded; an empty or null list sends nothing.
        if (imageItems != null) {
            if (imageItems.size() > 0) {
                ImageItem imageItem = imageItems.get(0);
                sendUploadPictureDataMessage(new File(imageItem.path), tag);
            }
        }
    }


    /**
     * Serializes the whole record, including companyId, job and industry ids and authType, into
     * the "workAuthInfo" body field. The reply arrives as command 11007.
     */
    private void sendSaveCompanyAuthDataMessage() {
        SaveWorkAuthMessage saveWorkAuthMessage = new SaveWorkAuthMessage();
        saveWorkAuthMessage.addBodyParam("workAuthInfo", JSON.toJSONString(mWorkAuthInfo));
        sendMessage(saveWorkAuthMessage);
    }


    /**
     * Its reply is handled as command 11015, which replaces both the record and the snapshot.
     */
    private void sendGetWorkAuthDataMessage() {
        WorkAuthMessage worksAuthMessage = new WorkAuthMessage();
        sendMessage(worksAuthMessage);
    }


    /**
     * Suggestion requests can overlap while the user types, and each 11013 reply fully replaces
     * the list.
     */
    private void sendCompanyRelatedNameDataMessage(String companyName) {
        CompanyRecommendMessage companyRecommendMessage = new CompanyRecommendMessage();
        companyRecommendMessage.addUrlParam("companyName", companyName);
        sendMessage(companyRecommendMessage);
    }


    @Override
    public void onEditBack(int requestCode) {
        // Request code 1 is the same code onWorkAuthAddLayoutClick passes to seePhotoView. Coming
        // back with it reopens the picker.
        if (requestCode == EDIT_REQUEST_CODE) {
            showPickWindow();
        }
    }


    @Override
    public void onMessage(BaseResult baseResult) {
        super.onMessage(baseResult);
        if (baseResult.isFailed()) {
            // 11001: picture upload
            if (baseResult.getCmd() == 11001) {
                // Upload failures show a fixed message; every other failure shows the server's own
                // message.
                ToastUtils.showToast("上传图片失败请重新上传");
            } else {
                ToastUtils.showToast(baseResult.getMessage());
            }
        } else {
            // Success is routed by the request's command, while failure above uses the result's
            // command.
            switch (baseResult.getRequest().getCmd()) {
                // save work auth info
                case 11007:
                    BaseData saveWorkAuthResult = (BaseData) ((DataResult) baseResult).getData();
                    if (saveWorkAuthResult != null) {
                        // An empty Intent is set as the result, so the caller only learns that the
                        // save succeeded, not the saved values.
                        setResult(RESULT_OK, new Intent());
                        finish();
                        ToastUtils.showToast("证件已提交，请等待审核！");
                    } else {
                        ToastUtils.showToast(getResources().getString(R.string.unkown_net_error_msg));
                    }
                    break;
                // get work auth info
                case 11015:
                    WorkAuthData workAuthData = (WorkAuthData) ((DataResult) baseResult).getData();
                    if (workAuthData != null && workAuthData.workAuthInfo != null) {
                        mWorkAuthInfo = workAuthData.workAuthInfo;
                        // As in onCreate, the snapshot is refreshed before updateView so the
                        // refilled fields compare equal and the save button starts disabled.
                        mRecordWorkAuthInfo.update(mWorkAuthInfo.getName(), mWorkAuthInfo.getJobName(), mWorkAuthInfo.getAuthPath());
                        updateView(mWorkAuthInfo);
                    } else {
                        ToastUtils.showToast(getResources().getString(R.string.unkown_net_error_msg));
                    }
                    break;
                // picture upload
                case 11001:
                    UploadPictureDataMessage uploadPictureDataMessage = (UploadPictureDataMessage) baseResult.getRequest();
                    UploadPictureData uploadPictureData = (UploadPictureData) ((DataResult) baseResult).getData();
                    if (uploadPictureData != null) {
                        // The path is stored before the tag is matched, so the new path counts as
                        // a change even when no tag branch matches.
                        mWorkAuthInfo.setAuthPath(uploadPictureData.getUrl());

                        // Tag to authType: card 1, email 2, work card 3, contract 4, other 5,
                        // which is the picker position plus one.
                        if (uploadPictureDataMessage.getTag().equals("mWorkAuthContractAdd")) {
                            mWorkAuthInfo.setAuthType(4);
                            bindImageView(mWorkAuthAdd, uploadPictureData.getUrl(), "mWorkAuthContractAdd");
                        } else if (uploadPictureDataMessage.getTag().equals("mWorkAuthWorkCardAdd")) {
                            mWorkAuthInfo.setAuthType(3);
                            bindImageView(mWorkAuthAdd, uploadPictureData.getUrl(), "mWorkAuthWorkCardAdd");
                        } else if (uploadPictureDataMessage.getTag().equals("mWorkAuthEmailAdd")) {
                            mWorkAuthInfo.setAuthType(2);
                            bindImageView(mWorkAuthAdd, uploadPictureData.getUrl(), "mWorkAuthEmailAdd");
                        } else if (uploadPictureDataMessage.getTag().equals("mWorkAuthCardAdd")) {
                            mWorkAuthInfo.setAuthType(1);
                            bindImageView(mWorkAuthAdd, uploadPictureData.getUrl(), "mWorkAuthCardAdd");
                        } else if (uploadPictureDataMessage.getTag().equals("mWorkAuthOtherAdd")) {
                            mWorkAuthInfo.setAuthType(5);
                            bindImageView(mWorkAuthAdd, uploadPictureData.getUrl(), "mWorkAuthOtherAdd");
                        }
                        mWorkAuthAddText.setVisibility(View.GONE);
                        // The new path now differs from the snapshot's, so this normally enables
                        // saving.
                        checkRightButtonEnable();
                    } else {
                        ToastUtils.showToast("上传图片失败请重新上传");
                    }
                    break;
                // company name suggestions
                case 11013:
                    CompanyRelatedNameData companyRelatedNameData = (CompanyRelatedNameData) ((DataResult) baseResult).getData();
                    // Cleared first, so a reply with no data or an empty companys list leaves the
                    // suggestion list empty.
                    mCompanyNameList.clear();
                    if (companyRelatedNameData != null) {
                        if (companyRelatedNameData.companys != null && companyRelatedNameData.companys.size() > 0) {
                            mCompanyNameList.addAll(companyRelatedNameData.companys);
                        }
                    }
                    // The adapter exists only after the popup has been opened once.
                    if (mCompanyRelatedNameAdapter != null) {
                        mCompanyRelatedNameAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }


    /**
     * 加载图片
     *
     * @param imgView
     * @param url
     */
    private void bindImageView(final ImageView imgView, String url, String tag) {
        // Clears the view's background before loading. As in updateView, a failed load leaves the
        // view with no drawable and shows the add text again, which sends the next tap back to the
        // picker.
        imgView.setBackgroundDrawable(null);
        Glide.with(this).load(TagMaskUtils.buildCropUrl(url, ImageSizes.imageWidth, ImageSizes.imageHeight)).placeholder(
                R.drawable.default_image_bg_corner_shape).error(
                R.drawable.default_image_bg_corner_shape).into(new GlideDrawableImageViewTarget(imgView) {
            @Override
            public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> anim) {
                super.onResourceReady(drawable, anim);
            }


            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                imgView.setImageDrawable(null);
                mWorkAuthAddText.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public int getContentViewId() {
        return R.layout.activity_work_auth;
    }


    /**
     * The position indexes mCompanyNameList directly, which is valid because the adapter shows
     * that same list. The popup is closed before the name field changes.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        closeRelatedNameList();
        mWorkAuthNameEditText.setText(mCompanyNameList.get(position).companyName);
    }


    /**
     * Plain holder for the name, job name and proof path last loaded from the Intent or the
     * server; checkModify compares the current values with these.
     */
    public static class AuthSnapshot {
        public String name;
        public String jobName;
        public String authPath;


        /**
         * Replaces all three fields at once. Null values are stored as given.
         */
        public void update(String name, String jobName, String authPath) {
            this.name = name;
            this.jobName = jobName;
            this.authPath = authPath;
        }
    }
}
