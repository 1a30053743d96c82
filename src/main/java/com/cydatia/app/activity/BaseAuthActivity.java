/*
 * Abstract base for identity-verification screens that share an upload-tips link, picture picking
 * and upload, a discard-changes dialog and a photo preview. A subclass supplies its layout, its
 * auth type and two callbacks. onCreate inflates the layout and wires its upload_message view to
 * onClick, which opens a tips web page chosen by the auth type. Picked images reach the subclass
 * through onBaseImagePickComplete, together with the tag given to addPicture. A preview started by
 * seePhotoView comes back through onActivityResult to onEditBack. Uploads go out as
 * UploadPictureDataMessage through sendMessage, each carrying a tag so the receiver can route the
 * result.
 */
package com.cydatia.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import base.BaseCommonActivity;

import com.base.common.module.mine.message.UploadPictureDataMessage;
import com.base.common.system.imagepicker.AndroidImagePicker;
import com.base.common.system.imagepicker.bean.ImageItem;
import com.base.common.view.sweetAlert.SweetAlertDialog;
import com.cydatia.app.R;
import com.cydatia.app.module.mine.activity.BaseWebActivity;
import com.cydatia.app.module.mine.activity.PhotoViewActivity;
import com.cydatia.app.module.mine.BottomMenuDialog;
import com.tencent.stat.StatService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public  abstract class BaseAuthActivity extends BaseCommonActivity implements View.OnClickListener{


    /**
     * These are the values getAuthType must return for onClick to find a tips page. Any other
     * value leaves url empty, so the click neither tracks an event nor opens a page.
     */
    protected static final String AUTH_TYPE_REAL = "real";
    protected static final String AUTH_TYPE_SCHOOL = "school";
    protected static final String AUTH_TYPE_WORK = "work";

    /**
     * This layout is inflated in onCreate. It must contain a view with id upload_message, because
     * onCreate looks it up and sets a listener on it straight away.
     */
    public abstract int getContentViewId();
    /**
     * Called from onActivityResult only when the result is RESULT_OK, with the request code that
     * was passed to seePhotoView.
     */
    public abstract void onEditBack(int requestCode);
    public abstract String getAuthType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        findViewById(R.id.upload_message).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.upload_message:
                String url = "";
                switch (getAuthType()){
                    case AUTH_TYPE_REAL:
                        url ="https://app.example/User/Auth/getRealAuthTips.html";
                        // Each branch records its own click event before the tips page opens.
                        StatService.trackCustomEvent(this, "real_auth_not_upload_click", "real_auth_not_upload_click");
                        break;
                    case AUTH_TYPE_WORK:
                        url = "https://app.example/User/Auth/getWorkAuthTips.html";
                        StatService.trackCustomEvent(this, "work_auth_not_upload_click", "work_auth_not_upload_click");
                        break;
                    case AUTH_TYPE_SCHOOL:
                        url = "https://app.example/User/Auth/getSchoolAuthTips.html";
                        StatService.trackCustomEvent(this, "school_auth_not_upload_click", "school_auth_not_upload_click");
                        break;
                    default:
                        break;
                }
                if (!TextUtils.isEmpty(url)) {
                    BaseWebActivity.start(this,"",url);
                }
                break;
        }
    }

    /**
     * Uploads a file under the given tag. Unlike the Bitmap overload, it sets no upload type, so
     * the message's default applies, and it calls markDone before sending.
     */
    protected void sendUploadPictureDataMessage(File file, String tag) {
        UploadPictureDataMessage uploadPictureDataMessage = new UploadPictureDataMessage();
        uploadPictureDataMessage.setFile(file);
        uploadPictureDataMessage.markDone();
        uploadPictureDataMessage.setTag(tag);
        sendMessage(uploadPictureDataMessage);
    }

    /**
     * Uploads an in-memory bitmap. The BITMAP upload type marks the message as carrying a bitmap
     * rather than a file.
     */
    protected void sendUploadPictureDataMessage(Bitmap bitmap, String tag) {
        UploadPictureDataMessage uploadPictureDataMessage = new UploadPictureDataMessage();
        uploadPictureDataMessage.setBitmap(bitmap);
        uploadPictureDataMessage.setUploadType(UploadPictureDataMessage.UploadType.BITMAP);
        uploadPictureDataMessage.setTag(tag);
        sendMessage(uploadPictureDataMessage);
    }

    /**
     * Asks whether to drop unsaved edits. The two buttons route to onExitConfirm and onExitCancel,
     * which subclasses can override to change what each choice does.
     */
    protected void showExitDialog() {
        new SweetAlertDialog(this)
                .setContentText("您编辑的内容尚未保存，是否放弃编辑？")
                .setCancelBold(true)
                .setConfirmButtonText("确定")
                .setCancelButtonText("取消")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        onExitConfirm(sweetAlertDialog);
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                onExitCancel(sweetAlertDialog);
            }
        }).show();
    }


    /**
     * Default confirm action: close the dialog, then finish the activity, discarding any edits.
     */
    protected void onExitConfirm(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
        finish();
    }

    protected void onExitCancel(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
    }


    /**
     * Opens a one-image preview in EDIT mode at index 0. When the preview returns RESULT_OK,
     * requestCode comes back through onActivityResult to onEditBack.
     */
    protected void seePhotoView(String url,int requestCode) {
        ArrayList<String> urlList = new ArrayList<>();
        urlList.add(url);
        PhotoViewActivity.startForResult(this, urlList, 0, PhotoViewActivity.ActionType.EDIT,requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled preview, is ignored.
        if(resultCode == RESULT_OK) {
            onEditBack(requestCode);
        }
    }

    /**
     * Shows a bottom menu using the given layout, and tapping it opens the image picker. On
     * completion the menu is dismissed before the items and tag go to onBaseImagePickComplete. tag
     * is final so the nested listeners can capture it.
     */
    protected void addPicture(String dialogTitle,final String tag,int bottomViewId) {
        final BottomMenuDialog bottomMenuDialog = new BottomMenuDialog();
        bottomMenuDialog.showBottomMenu(this, dialogTitle, bottomViewId, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidImagePicker.getInstance().pickImage(BaseAuthActivity.this, true, new AndroidImagePicker.OnImagePickCompleteListener() {
                    @Override
                    public void onImagePickComplete(List<ImageItem> items) {
                        bottomMenuDialog.dismiss();
                        onBaseImagePickComplete(items,tag);
                    }
                });
            }
        });
    }
    public abstract void onBaseImagePickComplete(List<ImageItem> items,String tag);

    protected void setRightBtnIconVisble(TextView tv,boolean visble) {
        if(visble) {
            Drawable drawableRight = getResources().getDrawable(R.drawable.arrow_right);
            // setCompoundDrawables draws the drawable with its current bounds, so the bounds are
            // set to its minimum size first. Without this the arrow would have zero size.
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            tv.setCompoundDrawables(null, null, drawableRight, null);
        } else {
            // Passing null for all four sides removes every compound drawable, including the
            // arrow.
            tv.setCompoundDrawables(null, null, null, null);
        }
    }
}
