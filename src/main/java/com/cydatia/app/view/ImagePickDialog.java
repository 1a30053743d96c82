/*
 * Bottom sheet that lets the user take a photo or pick one from the gallery, using the
 * AndroidImagePicker instance fetched at construction with cropping turned on. On API levels above
 * 22, each choice first requests the storage permission through PermissionUtils, and
 * permissionResult resumes the same action; on older devices the action runs at once. Both paths
 * dismiss the sheet before the camera or picker opens. cropImage then takes the picker's current
 * photo into ImageCropActivity, and setCropListener registers the crop-complete listener on the
 * same picker.
 */
package com.cydatia.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.base.common.permission.PermissionCallback;
import com.base.common.system.imagepicker.AndroidImagePicker;
import com.base.common.system.imagepicker.ui.activity.ImageCropActivity;
import com.base.common.util.ToastUtils;
import com.cydatia.app.R;
import com.cydatia.app.utils.PermissionUtils;

import java.io.IOException;

/**
 * 图片选择框
 * 
 */
public class ImagePickDialog extends Dialog implements View.OnClickListener,
		PermissionCallback {
	/**
	 * Used for the permission requests, the picker calls and the crop intent; most of these act
	 * only when it is an Activity.
	 */
	private Context context;
	private TextView takePicBtn;
	private TextView pickPicBtn;
	private TextView cancelBtn;
	private AndroidImagePicker imagePicker;

	public ImagePickDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
		setup(context);
	}

	private void setup(Context context) {
		this.context = context;

		// The picker comes from getInstance, and cropEnabled is set on it here; cropImage checks
		// that flag before launching ImageCropActivity.
		imagePicker = AndroidImagePicker.getInstance();
		imagePicker.cropEnabled = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Zero decor padding together with the MATCH_PARENT width below lets the sheet span the
		// full screen width at the bottom.
		window.getDecorView().setPadding(0, 0, 0, 0);

		// full width
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		setContentView(R.layout.topic_pick_pic_dialog);
		takePicBtn = (TextView) findViewById(R.id.take_pic);
		pickPicBtn = (TextView) findViewById(R.id.pick_pic);
		cancelBtn = (TextView) findViewById(R.id.cancel);

		takePicBtn.setOnClickListener(this);
		pickPicBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_pic:
			// API 23 and above use runtime permissions, so the storage permission is requested
			// with code 1, and the photo is taken later in permissionResult.
			if (Build.VERSION.SDK_INT > 22) {
				PermissionUtils.requestPermission((Activity) context, 1,
						"android.permission.WRITE_EXTERNAL_STORAGE", this);
			} else {
				dismiss();
				takePhoto();
			}
			break;
		case R.id.pick_pic:
			// Unlike the take_pic branch, this branch does nothing when the context is not an
			// Activity.
			if (context instanceof Activity) {
				if (Build.VERSION.SDK_INT > 22) {
					PermissionUtils.requestPermission((Activity) context, 2,
							"android.permission.WRITE_EXTERNAL_STORAGE", this);
				} else {
					dismiss();
					pickFromGallery();
				}
			}
			break;
		case R.id.cancel:
			this.dismiss();
			break;
		}
	}

	@Override
	public void permissionResult(int requestCode, PermissionCallback.PermissionResult result) {

		// Request codes 1 and 2 match those passed in onClick. The dialog is dismissed before the
		// picker opens; a refused permission opens nothing.
		if (result != PermissionCallback.PermissionResult.SUCESS) {
			return;
		}
		switch (requestCode) {
		case 1:
			dismiss();
			takePhoto();
			break;
		case 2:
			dismiss();
			pickFromGallery();
			break;
		}

	}

	private void pickFromGallery() {
		if (context instanceof Activity) {
			imagePicker.pickAndCrop((Activity) context, false,
					null);
		}
	}

	private void takePhoto() {
		if (context instanceof Activity) {
			try {
				imagePicker.takePicture((Activity) context, 1431);
			} catch (IOException e) {
				e.printStackTrace();
				ToastUtils.showToast("拍照失败，请重新拍照！");
			}
		}
	}

	public void setCropListener(AndroidImagePicker.OnImageCropCompleteListener listener) {
		imagePicker.setOnImageCropCompleteListener(listener);
	}

	/**
	 * Uses the picker's current photo path; TextUtils.isEmpty treats both null and an empty path
	 * as missing, and then only a toast is shown. Otherwise it notifies the system of the photo
	 * and, with cropping on, starts ImageCropActivity for a result with request code 3000, passing
	 * the path under key_pic_path.
	 */
	public void cropImage(Activity activity) {
		if (!TextUtils.isEmpty(imagePicker.getCurrentPhotoPath())) {
			AndroidImagePicker.notifyPhotoTaken(context, imagePicker.getCurrentPhotoPath());

			if (imagePicker.cropEnabled) {
				// 进行裁剪
				Intent intent = new Intent();
				intent.setClass(context,
						ImageCropActivity.class);
				intent.putExtra("key_pic_path",
						imagePicker.getCurrentPhotoPath());
				activity.startActivityForResult(intent, 3000);
			}
		} else {
			ToastUtils.showToast("截图失败，请重新拍照！");
		}
	}

	public void reset() {
		imagePicker.reset();
	}
}
