/*
 * Shows four circle rows on a profile screen (friend, colleague, schoolfellow and hometown), each
 * with a status label and hint, and turns taps into auth dialogs, an explanation screen or a
 * contacts upload. attachData must be called with the current MineData and status codes; it stores
 * the data that onClick and showAuthDialog later read. The upload goes from the button tap to a
 * confirm dialog, frendManagerUpdate, a runtime permission check on newer Android,
 * permissionResult, and sendSaveContactsDataMessage. That method reads contacts in the background
 * and sends a SaveContactsMessage, and onMessage restores the button and reports the outcome.
 * mModifyContactsInfo is the one payload object reused by every upload.
 */
package com.cydatia.app.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.base.BaseData;
import com.base.common.util.ToastUtils;
import com.base.common.module.mine.data.MineData;
import com.base.common.module.mine.data.ModifyContactsInfo;
import com.base.common.module.mine.message.SaveContactsMessage;
import com.base.common.permission.PermissionCallback;
import com.base.common.view.progress.rotate.ProgressView;
import com.base.common.view.progress.rotate.RotateLoadingRenderer;
import com.base.common.view.sweetAlert.SweetAlertDialog;
import com.cydatia.app.R;
import com.cydatia.app.module.mine.activity.CircleExplainActivity;
import com.cydatia.app.module.mine.activity.RealAuthActivity;
import com.cydatia.app.module.mine.activity.SchoolAuthActivity;
import com.cydatia.app.module.mine.activity.WorkAuthActivity;
import com.cydatia.app.module.mine.fragment.MineFragment;
import com.cydatia.app.utils.ContactsUtils;
import com.tencent.stat.StatService;

import java.util.List;

/**
 * 人脉圈选项
 */
public class CircleView extends PermissionViewGroup implements View.OnClickListener {

    /**
     * Spinner shown while contacts are read and sent; startLoading, stopLoading and onMessage
     * switch it on and off.
     */
    private ProgressView mFriendManagerProgressBar;
    /**
     * Upload-contacts button, shown only when friendStatus is 3. It is hidden while an upload runs
     * and shown again when the reply arrives or no contacts are found.
     */
    private TextView mFriendManagerButton;
    /**
     * Status label of the friend row; it is hidden when friendStatus is 3, where the upload button
     * takes its place.
     */
    private TextView mFriendManagerAuth;
    /**
     * Row containers carry the click listener. attachData disables a row whose status is 3, so a
     * joined circle stops handling taps and opens no auth dialog.
     */
    private View mFriendManagerLayout;
    private View mSchoolfellowManagerLayout;
    private View mColleagueManagerLayout;
    private TextView mColleagueManagerAuth;
    private TextView mSchoolfellowManagerAuth;
    /**
     * The TextViews without a suffix hold the bracketed hint or match count shown beside each row
     * title.
     */
    private TextView mColleagueManager;
    private TextView mFriendManager;
    private TextView mSchoolfellowManager;

    private View mHometownManagerLayout;
    private TextView mHometownManagerAuth;
    private TextView mHometownManager;

    /**
     * Last data passed to attachData and null until then; onClick and showAuthDialog check it for
     * null before reading auth info from it.
     */
    private MineData mMineData;
    private TextView mCircleQuestionText;

    /**
     * Shared by every upload. Each run replaces only addContacts and then serialises the whole
     * object to JSON.
     */
    private ModifyContactsInfo mModifyContactsInfo = new ModifyContactsInfo();

    /**
     * Request code passed to checkPermissionFragment and matched again in permissionResult.
     */
    private static final int PERMISSION_CONTACTS_CODE = 0;

    /**
     * Auth kinds for showAuthDialog, which uses them to pick the confirm label and the activity to
     * open; only REAL_NOAUTH_TYPE gets its own label.
     */
    public static final int REAL_NOAUTH_TYPE = 1;
    public static final int WORK_NOAUTH_TYPE = 2;
    public static final int SCHOOL_NOAUTH_TYPE = 3;

    /**
     * Context kept for inflation, the spinner's renderer and CircleExplainActivity.start.
     */
    private Context mContext;

    /**
     * Every constructor stores the context before initView, because inflation needs it; all child
     * views exist once construction ends.
     */
    public CircleView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Makes the spinner visible and starts its animation; stopLoading does the reverse.
     */
    private void startLoading() {
        mFriendManagerProgressBar.setVisibility(VISIBLE);
        mFriendManagerProgressBar.startAnimation();
    }

    private void stopLoading() {
        mFriendManagerProgressBar.setVisibility(GONE);
        mFriendManagerProgressBar.stopAnimation();
    }

    /**
     * Inflates the layout with this view as its root, so the widgets become its children, then
     * looks each one up and registers this view as click listener. The colleague, schoolfellow and
     * hometown rows listen on their whole layout; the friend row also listens on its button and
     * hint text.
     */
    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.circle_view_layout, this);
        mCircleQuestionText = (TextView) findViewById(R.id.circleQuestionText);
        mCircleQuestionText.setOnClickListener(this);

        mFriendManagerProgressBar = (ProgressView) findViewById(R.id.friendManagerProgressBar);
        mFriendManagerProgressBar.setLoadingRenderer(new RotateLoadingRenderer(mContext));

        mFriendManager = (TextView) findViewById(R.id.friendManager);
        mFriendManager.setOnClickListener(this);

        mFriendManagerButton = (TextView) findViewById(R.id.friendManagerButton);
        mFriendManagerButton.setOnClickListener(this);

        mFriendManagerAuth = (TextView) findViewById(R.id.friendManagerAuth);
        mFriendManagerLayout = findViewById(R.id.friendManagerLayout);
        mFriendManagerLayout.setOnClickListener(this);

        mColleagueManagerLayout = findViewById(R.id.colleagueManagerLayout);
        mColleagueManagerLayout.setOnClickListener(this);
        mColleagueManagerAuth = (TextView) findViewById(R.id.colleagueManagerAuth);
        mColleagueManager = (TextView) findViewById(R.id.colleagueManager);

        mSchoolfellowManager = (TextView) findViewById(R.id.schoolfellowManager);
        mSchoolfellowManagerLayout = findViewById(R.id.schoolfellowManagerLayout);
        mSchoolfellowManagerLayout.setOnClickListener(this);
        mSchoolfellowManagerAuth = (TextView) findViewById(R.id.schoolfellowManagerAuth);

        mHometownManager = (TextView) findViewById(R.id.hometownManager);
        mHometownManagerAuth = (TextView) findViewById(R.id.hometownManagerAuth);
        mHometownManagerLayout = findViewById(R.id.hometownManagerLayout);
        mHometownManagerLayout.setOnClickListener(this);

    }

    /**
     * Status codes per circle: 3 shows the joined state, 1 the in-review label, 2 the red
     * join-failed label, and any other value, such as 0, the join prompt. mineData is read only in
     * the status-3 branches, for the match counts. The hometown row has no status of its own and
     * follows friendStatus.
     */
    public void attachData(MineData mineData, int friendStatus, int colleagueStatus, int schoolfellowStatus) {

        mMineData = mineData;

        //二度人脉圈
        if (friendStatus == 3) {
            // Joined: the row is disabled and the upload button replaces the status label.
            mFriendManagerLayout.setEnabled(false);
            mFriendManagerButton.setVisibility(VISIBLE);
            mFriendManagerAuth.setVisibility(GONE);

            // A count of zero shows the upload prompt instead of a count; a count of 5 gives
            // "(5个Ta可匹配)".
            if (mineData.getFrendCount() == 0) {
                mFriendManager.setText("(上传通讯录匹配二度人脉)");
            } else {
                mFriendManager.setText("(" + mineData.getFrendCount() + "个Ta可匹配)");
            }
            mFriendManager.setTextColor(Color.parseColor("#999999"));
        } else if (friendStatus == 1) {
            mFriendManagerAuth.setText("认证中");
            mFriendManagerButton.setVisibility(GONE);
            mFriendManagerLayout.setEnabled(true);
            mFriendManagerAuth.setVisibility(VISIBLE);
            mFriendManagerAuth.setTextColor(Color.parseColor("#999999"));
            mFriendManager.setText("(实名认证可匹配圈中的Ta)");
            mFriendManager.setTextColor(Color.parseColor("#dddddd"));
        } else if (friendStatus == 2) {
            mFriendManagerAuth.setText("加入失败");
            mFriendManagerButton.setVisibility(GONE);
            mFriendManagerLayout.setEnabled(true);
            mFriendManagerAuth.setVisibility(VISIBLE);
            mFriendManagerAuth.setTextColor(Color.parseColor("#ff6262"));

            mFriendManager.setText("(实名认证可匹配圈中的Ta)");
            mFriendManager.setTextColor(Color.parseColor("#dddddd"));
        } else {
            mFriendManagerAuth.setText("去加入");
            mFriendManagerButton.setVisibility(GONE);
            mFriendManagerLayout.setEnabled(true);
            mFriendManagerAuth.setVisibility(VISIBLE);
            mFriendManagerAuth.setTextColor(Color.parseColor("#999999"));
            mFriendManager.setText("(实名认证可匹配圈中的Ta)");
            mFriendManager.setTextColor(Color.parseColor("#dddddd"));
        }

        // Colleague row: joined shows a blue label with no arrow and the colleague count. The
        // other three states keep the row enabled with the arrow and differ only in label text and
        // colour.
        if (colleagueStatus == 3) {

            mColleagueManagerLayout.setEnabled(false);
            mColleagueManagerAuth.setText("已加入");
            mColleagueManagerAuth.setTextColor(Color.parseColor("#5d99ff"));
            setRightBtnIconVisble(mColleagueManagerAuth, false);
            mColleagueManager.setText("(" + mineData.getColleagueCount() + "个Ta可匹配)");
            mColleagueManager.setTextColor(Color.parseColor("#999999"));

        } else if (colleagueStatus == 1) {
            mColleagueManagerAuth.setText("认证中");
            mColleagueManagerLayout.setEnabled(true);
            mColleagueManagerAuth.setTextColor(Color.parseColor("#999999"));
            setRightBtnIconVisble(mColleagueManagerAuth, true);
            mColleagueManager.setText("(工作认证可匹配圈中的Ta)");
            mColleagueManager.setTextColor(Color.parseColor("#dddddd"));


        } else if (colleagueStatus == 2) {

            mColleagueManagerAuth.setText("加入失败");
            mColleagueManagerLayout.setEnabled(true);
            mColleagueManagerAuth.setTextColor(Color.parseColor("#ff6262"));
            setRightBtnIconVisble(mColleagueManagerAuth, true);
            mColleagueManager.setText("(工作认证可匹配圈中的Ta)");
            mColleagueManager.setTextColor(Color.parseColor("#dddddd"));

        } else {
            mColleagueManagerAuth.setText("去加入");
            mColleagueManagerLayout.setEnabled(true);
            mColleagueManagerAuth.setTextColor(Color.parseColor("#999999"));
            setRightBtnIconVisble(mColleagueManagerAuth, true);
            mColleagueManager.setText("(工作认证可匹配圈中的Ta)");
            mColleagueManager.setTextColor(Color.parseColor("#dddddd"));
        }

        //学校人脉圈
        if (schoolfellowStatus == 3) {

            // Schoolfellow row, with the same four-way pattern as the colleague row but its own
            // count and hint.
            mSchoolfellowManagerLayout.setEnabled(false);
            mSchoolfellowManagerAuth.setText("已加入");
            mSchoolfellowManagerAuth.setTextColor(Color.parseColor("#5d99ff"));
            setRightBtnIconVisble(mSchoolfellowManagerAuth, false);
            mSchoolfellowManager.setText("(" + mineData.getSchoolfellowCount() + "个Ta可匹配)");
            mSchoolfellowManager.setTextColor(Color.parseColor("#999999"));

        } else if (schoolfellowStatus == 1) {
            mSchoolfellowManagerAuth.setText("认证中");
            mSchoolfellowManagerLayout.setEnabled(true);
            mSchoolfellowManagerAuth.setTextColor(Color.parseColor("#999999"));
            setRightBtnIconVisble(mSchoolfellowManagerAuth, true);
            mSchoolfellowManager.setText("(学校认证可匹配圈中的Ta)");
            mSchoolfellowManager.setTextColor(Color.parseColor("#dddddd"));

        } else if (schoolfellowStatus == 2) {

            mSchoolfellowManagerAuth.setText("加入失败");
            mSchoolfellowManagerLayout.setEnabled(true);
            mSchoolfellowManagerAuth.setTextColor(Color.parseColor("#ff6262"));
            setRightBtnIconVisble(mSchoolfellowManagerAuth, true);
            mSchoolfellowManager.setText("(学校认证可匹配圈中的Ta)");
            mSchoolfellowManager.setTextColor(Color.parseColor("#dddddd"));

        } else {
            mSchoolfellowManagerLayout.setEnabled(true);
            mSchoolfellowManagerAuth.setText("去加入");
            mSchoolfellowManagerAuth.setTextColor(Color.parseColor("#999999"));
            setRightBtnIconVisble(mSchoolfellowManagerAuth, true);
            mSchoolfellowManager.setText("(学校认证可匹配圈中的Ta)");
            mSchoolfellowManager.setTextColor(Color.parseColor("#dddddd"));

        }

        //家乡人脉圈
        if (friendStatus == 3) {
            // Hometown row, keyed on friendStatus like the friend row; only the joined branch
            // changes its arrow icon.
            mHometownManagerLayout.setEnabled(false);
            mHometownManagerAuth.setText("已加入");
            mHometownManagerAuth.setTextColor(Color.parseColor("#5d99ff"));
            setRightBtnIconVisble(mHometownManagerAuth, false);
            mHometownManager.setText("(" + mineData.getHometownCount() + "个Ta可匹配)");
            mHometownManager.setTextColor(Color.parseColor("#999999"));
        } else if (friendStatus == 1) {
            mHometownManagerLayout.setEnabled(true);
            mHometownManagerAuth.setText("认证中");
            mHometownManagerAuth.setTextColor(Color.parseColor("#999999"));
            mHometownManager.setText("(实名认证可匹配圈中的Ta)");
            mHometownManager.setTextColor(Color.parseColor("#dddddd"));
        } else if (friendStatus == 2) {
            mHometownManagerLayout.setEnabled(true);
            mHometownManagerAuth.setText("加入失败");
            mHometownManagerAuth.setTextColor(Color.parseColor("#ff6262"));
            mHometownManager.setText("(实名认证可匹配圈中的Ta)");
            mHometownManager.setTextColor(Color.parseColor("#dddddd"));
        } else {
            mHometownManagerLayout.setEnabled(true);
            mHometownManagerAuth.setText("去加入");
            mHometownManagerAuth.setTextColor(Color.parseColor("#999999"));
            mHometownManager.setText("(实名认证可匹配圈中的Ta)");
            mHometownManager.setTextColor(Color.parseColor("#dddddd"));
        }
    }

    /**
     * setCompoundDrawables draws a drawable with the bounds it already has, so the bounds are set
     * to the drawable's minimum size first; without them the arrow would have empty bounds.
     * Passing false clears all four compound drawables.
     */
    public void setRightBtnIconVisble(TextView textView, boolean isvisble) {
        if (isvisble) {
            Drawable drawable = getResources().getDrawable(R.drawable.arrow_right);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * From API 23 on, contacts need a runtime permission, so the read waits for permissionResult
     * to report success; older versions read at once.
     */
    private void frendManagerUpdate() {
        if (Build.VERSION.SDK_INT > 22) {
            checkPermissionFragment(PERMISSION_CONTACTS_CODE, Manifest.permission.READ_CONTACTS);
        } else {
            sendSaveContactsDataMessage();
        }
    }

    /**
     * Contacts are read in doInBackground on a worker thread, while onPreExecute and onPostExecute
     * run on the UI thread and may touch views. A non-empty list is sent to the server. An empty
     * list restores the button and tells the user there are no contacts.
     */
    private void sendSaveContactsDataMessage() {
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] objects) {
                return ContactsUtils.getContacts();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                startLoading();
                // The button stays hidden for the whole upload, so a second tap cannot start a
                // parallel one.
                mFriendManagerButton.setVisibility(GONE);
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (o instanceof List) {
                    List contactInfoList = (List) o;
                    if (contactInfoList != null && contactInfoList.size() > 0) {
                        SaveContactsMessage saveContactsMessage = new SaveContactsMessage();
                        // The new list replaces any earlier addContacts and is sent as JSON under
                        // the body key "modifyContacts". The spinner keeps running until onMessage
                        // handles the reply.
                        mModifyContactsInfo.addContacts = contactInfoList;
                        saveContactsMessage.addBodyParam("modifyContacts", JSON.toJSONString(mModifyContactsInfo));
                        sendMessage(saveContactsMessage);
                    } else {
                        stopLoading();
                        mFriendManagerButton.setVisibility(VISIBLE);
                        ToastUtils.showToast("你手机里没有联系人");
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        // Each branch first logs a custom StatService event and then acts.
        switch (v.getId()) {
            case R.id.circleQuestionText:
                StatService.trackCustomEvent(getContext(), "mine_circle_explain_cllick", "mine_circle_explain_cllick");
                CircleExplainActivity.start(mContext);
                break;

            case R.id.friendManagerLayout:
                StatService.trackCustomEvent(getContext(), "mine_two_degree_circle_auth_click", "mine_two_degree_circle_auth_click");

                // The friend row handles taps only while its status is not 3, and then always asks
                // for real-name auth.
                showAuthDialog(mActivity, "加入人脉圈需要先进行实名认证，请放心您的资料不会泄露", REAL_NOAUTH_TYPE);

                break;
            case R.id.friendManagerButton:

                // The dialog needs an activity; with mActivity null the tap is logged nowhere and
                // does nothing.
                if (mActivity != null) {
                    StatService.trackCustomEvent(getContext(), "mine_upload_contact_click", "mine_upload_contact_click");
                    new SweetAlertDialog(mActivity)
                            .setContentText("我们会上传你的通讯录来匹配你的二级好友资源，一级好友是看不到您的，请信任我们")
                            .setConfirmBold(true)
                            .setConfirmButtonText("我信任你")
                            .setCancelButtonText("我不信任你")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    StatService.trackCustomEvent(getContext(), "mine_upload_contact_dialog_ok_click", "mine_upload_contact_dialog_ok_click");
                                    // The permission check or upload starts before the dialog is
                                    // dismissed; the upload's own progress shows on the spinner.
                                    frendManagerUpdate();
                                    sweetAlertDialog.dismiss();
                                }
                            }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            StatService.trackCustomEvent(getContext(), "mine_upload_contact_dialog_cancel_click", "mine_upload_contact_dialog_cancel_click");
                            sweetAlertDialog.dismiss();
                        }
                    }).show();
                }


                break;
            case R.id.colleagueManagerLayout:
                StatService.trackCustomEvent(getContext(), "mine_colleague_circle_auth_click", "mine_colleague_circle_auth_click");

                // Work auth is offered only after real-name auth has succeeded. With no data yet,
                // no real-name info, or a failed check, the user is sent to real-name auth first.
                if (mMineData != null && mMineData.getRealAuthInfo() != null && mMineData.getRealAuthInfo().isAuthSuccess()) {
                    showAuthDialog(mActivity, "加入同事圈可以匹配更多Ta，需要进行工作认证，请放心您的资料不会泄露", WORK_NOAUTH_TYPE);
                } else {
                    showAuthDialog(mActivity, "加入同事圈需要先进行实名认证，请放心您的资料不会泄露", REAL_NOAUTH_TYPE);
                }

                break;
            case R.id.schoolfellowManagerLayout:
                StatService.trackCustomEvent(getContext(), "mine_school_fellow_circle_auth_click", "mine_school_fellow_circle_auth_click");

                // Same rule as the colleague row, but school auth is offered once real-name auth
                // has succeeded.
                if (mMineData != null && mMineData.getRealAuthInfo() != null && mMineData.getRealAuthInfo().isAuthSuccess()) {
                    showAuthDialog(mActivity, "加入校友圈可以匹配更多Ta，需要进行学校认证，请放心您的资料不会泄露", SCHOOL_NOAUTH_TYPE);
                } else {
                    showAuthDialog(mActivity, "加入校友圈需要先进行实名认证，请放心您的资料不会泄露", REAL_NOAUTH_TYPE);
                }

                break;
            case R.id.hometownManagerLayout:
                StatService.trackCustomEvent(getContext(), "mine_hometown_circle_auth_click", "mine_hometown_circle_auth_click");

                // The hometown row, like the friend row, only ever leads to real-name auth.
                showAuthDialog(mActivity, "加入家乡圈需要先进行实名认证，请放心您的资料不会泄露", REAL_NOAUTH_TYPE);

                break;
        }
    }

    /**
     * The confirm label is "实名认证" for REAL_NOAUTH_TYPE and "去加入" for the other two kinds.
     * Confirming starts the matching auth activity for a result with MineFragment's request codes,
     * so the hosting screen receives the outcome. Work and school auth are given the stored auth
     * info, or null when attachData has not run. An authType outside the three constants only
     * dismisses the dialog.
     */
    private void showAuthDialog(final Activity activity, String hintStr, final int authType) {

        new SweetAlertDialog(activity)
                .setContentText(hintStr)
                .setConfirmButtonText(authType == REAL_NOAUTH_TYPE ? "实名认证" : "去加入")
                .setConfirmBold(true)
                .setCancelButtonText("取消")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        switch (authType) {
                            case REAL_NOAUTH_TYPE:
                                RealAuthActivity.startForResult(activity, MineFragment.SAVE_REAL_AUTH_ACTIVITY_REQUEST_CODE);
                                break;
                            case WORK_NOAUTH_TYPE:
                                WorkAuthActivity.startForResult(activity, mMineData != null ? mMineData.getWorkAuthInfo() : null, MineFragment.SAVE_WORK_AUTH_ACTIVITY_REQUEST_CODE);
                                break;
                            case SCHOOL_NOAUTH_TYPE:
                                SchoolAuthActivity.startForResult(activity, mMineData != null ? mMineData.getSchoolAuthInfo() : null, MineFragment.SAVE_SCHOOL_AUTH_ACTIVITY_REQUEST_CODE);
                                break;
                        }

                        sweetAlertDialog.dismiss();
                    }
                }).show();
    }


    /**
     * The superclass call comes first; only a granted result for the contacts code starts the
     * read, and any other code or outcome adds nothing here.
     */
    @Override
    public void permissionResult(int requestCode, PermissionCallback.PermissionResult permissionResult) {
        super.permissionResult(requestCode, permissionResult);

        if (requestCode == PERMISSION_CONTACTS_CODE && permissionResult == PermissionCallback.PermissionResult.SUCESS) {
            sendSaveContactsDataMessage();
        }

    }

    /**
     * Runs for every reply. The spinner is hidden and the button shown before the result is
     * checked, so the row recovers from a failure as well. A failed reply shows the server's
     * message as a toast.
     */
    @Override
    public void onMessage(BaseResult baseResult) {
        super.onMessage(baseResult);

        mFriendManagerProgressBar.setVisibility(GONE);
        mFriendManagerButton.setVisibility(VISIBLE);
        if (baseResult.isFailed()) {
            ToastUtils.showToast(baseResult.getMessage());
        } else {
            // Only command 11010 is handled; replies with any other command change nothing beyond
            // the button and spinner reset above.
            switch (baseResult.getRequest().getCmd()) {
                // 上传通讯录
                case 11010:
                    // The reply for this command is cast to DataResult. Non-null data counts as a
                    // successful upload, and null data asks the user to upload again.
                    BaseData baseData = (BaseData) ((DataResult) baseResult).getData();
                    if (baseData != null) {
                        ToastUtils.showToast("上传通讯录成功，每天20:30更新圈子");
                    } else {
                        ToastUtils.showToast("上传通讯录失败，请重新上传");
                    }
                    break;
            }
        }
    }

}
