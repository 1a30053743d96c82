/*
 * Shows a bottom sheet with camera, gallery and cancel choices for a topic post, and turns the
 * chosen one into a storage permission request. The dialog is its own permission callback, so a
 * permission already held leads straight into permissionResult, which dismisses the sheet and
 * starts the image picker; a refusal leaves the sheet open. Only the gallery path uses remaining,
 * to cap how many picked pictures are passed on.
 */
package com.cydatia.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.base.common.permission.PermissionCallback;
import com.base.common.system.imagepicker.AndroidImagePicker;
import com.base.common.system.imagepicker.bean.ImageItem;
import com.cydatia.app.R;
import com.cydatia.app.module.topic.activity.PublishTopicActivity;
import com.cydatia.app.utils.PermissionUtils;

import java.io.IOException;
import java.util.List;

/**
 * Adds topic pictures: the camera (the activity gets request code 1431 back and reads the picker's photo path) or
 * the gallery (at most the remaining count, handed to PublishTopicActivity.onPickMultiPic). Each needs the storage
 * permission first; a result the system asks for comes back through the activity's permissionResult.
 */
public class TopicPicDialog extends Dialog implements View.OnClickListener, PermissionCallback {

    /**
     * These codes are what permissionResult matches to know which button asked, so any answer
     * routed back must keep them.
     */
    private static final int TAKE_PIC_REQUEST_CODE = 1;
    private static final int PICK_PIC_REQUEST_CODE = 2;

    private final Activity activity;
    private final int remaining;

    public TopicPicDialog(Activity activity, int remaining) {
        super(activity);
        this.activity = activity;
        this.remaining = remaining;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.topic_pick_pic_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Clearing the decor padding and using full width lets the sheet span the screen edge to
        // edge at the bottom.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        findViewById(R.id.take_pic).setOnClickListener(this);
        findViewById(R.id.pick_pic).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_pic:
                PermissionUtils.requestPermission(activity, TAKE_PIC_REQUEST_CODE,
                        "android.permission.WRITE_EXTERNAL_STORAGE", this);
                break;
            case R.id.pick_pic:
                PermissionUtils.requestPermission(activity, PICK_PIC_REQUEST_CODE,
                        "android.permission.WRITE_EXTERNAL_STORAGE", this);
                break;
            // The cancel button, or any other clicked view, just closes the sheet.
            default:
                dismiss();
                break;
        }
    }

    @Override
    public void permissionResult(int requestCode, PermissionResult result) {
        // A denied permission returns without dismissing, so the user can choose again.
        if (result != PermissionResult.SUCESS) {
            return;
        }
        if (requestCode == TAKE_PIC_REQUEST_CODE) {
            dismiss();
            // If the picker fails to set up the photo, the error is only logged, and the sheet is
            // already gone.
            try {
                AndroidImagePicker.getInstance().takePicture(activity, 1431);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == PICK_PIC_REQUEST_CODE) {
            dismiss();
            // The picked list is cut to what is left; for example, remaining 3 with 5 pictures
            // picked passes the first 3, and with 2 picked passes both. The activity must be a
            // PublishTopicActivity for the cast.
            AndroidImagePicker.getInstance().pickMulti(activity, false, new AndroidImagePicker.OnImagePickCompleteListener() {
                @Override
                public void onImagePickComplete(List<ImageItem> items) {
                    ((PublishTopicActivity) activity).onPickMultiPic(items.subList(0, Math.min(remaining, items.size())));
                }
            });
        }
    }
}
