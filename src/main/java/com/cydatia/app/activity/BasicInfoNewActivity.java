/*
 * Collects a profile picture and a sex choice for a new account, submits them, and then opens the
 * main screen. Tapping the icon shows the pick dialog, and a result with request code 1431 makes
 * the dialog crop the image. The crop listener uploads the bitmap, and a successful reply to
 * command 11001 stores the returned URL in mRealAuthInfo and shows it. The radio group fills in
 * the sex, and the submit button is enabled once both values are set. Submit sends mRealAuthInfo
 * as JSON with the user token; a successful reply to command 11022 saves the credentials to
 * AppConfig and starts MainActivity with a cleared stack.
 */
package com.cydatia.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.cydatia.app.MainActivity;
import com.cydatia.app.R;
import com.cydatia.app.dimens.ImageSizes;
import com.cydatia.app.utils.AppConfig;
import com.cydatia.app.utils.TagMaskUtils;
import com.cydatia.app.utils.auth.AuthStateResolver;
import com.cydatia.app.view.TitleBar;
import com.cydatia.app.view.ImagePickDialog;
import com.tencent.stat.StatService;

public class BasicInfoNewActivity extends BaseCommonActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, TitleBar.OnTitleBarClickListener {
	
	/**
	 * Intent extra keys, written by start() and read back in onCreate.
	 */
	private static final String ALI_ID_KEY = "aliId";
	private static final String USER_TOKEN_KEY = "userToken";
	
	/**
	 * Kept only in memory until the setup call succeeds, then copied into AppConfig.
	 */
	private String mAliId;
	private String mUserToken;

    private static final int PORTRAIT_REQUEST_CODE = 1;
    private ImagePickDialog mChoosePictureDialog;

    private TitleBar mTitleBar;
    
    private ImageView mRealAuthPublicIcon;
    private Button basicInfoSubmitButton;
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
        // The dialog is created in onCreate, so this relies on onCreate having run.
        mChoosePictureDialog.reset();
    }
    
    /**
     * Created in the constructor so it exists before any callback. It collects the uploaded icon
     * URL and the chosen sex, and is serialized whole on submit.
     */
    private RealAuthInfo mRealAuthInfo;
    private RadioGroup basicInfoSexualGroup;

    public BasicInfoNewActivity() {
    	mRealAuthInfo = new RealAuthInfo();
    }
    
    public static void start(Context context, String aliId, String userToken) {
		Intent intent = new Intent(context, BasicInfoNewActivity.class);
		intent.putExtra(ALI_ID_KEY, aliId);
		intent.putExtra(USER_TOKEN_KEY, userToken);
		context.startActivity(intent);
	}
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent() != null) {
			mAliId = getIntent().getStringExtra(ALI_ID_KEY);
			mUserToken = getIntent().getStringExtra(USER_TOKEN_KEY);
		}
		setContentView(R.layout.activity_basic_info);
        initView();
        
        // The crop listener must be attached before the icon can be tapped, or crop results would
        // be lost.
        mChoosePictureDialog = new ImagePickDialog(this, R.style.alert_dialog);
        mChoosePictureDialog.setCropListener(onImageCropCompleteListener);
	}

    private void initView() {
        // titleBar
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setTitleText("");
        mTitleBar.setRightBtnVisible(View.GONE);
        mTitleBar.setOnTitleBarClickListener(this);
        mTitleBar.setDividerVisiable(View.GONE);
        
        basicInfoSubmitButton = (Button) findViewById(R.id.basicInfoSubmitButton);
        basicInfoSexualGroup = (RadioGroup) findViewById(R.id.basicInfoSexualGroup);
        
        mRealAuthPublicIcon = (ImageView) findViewById(R.id.basicInfoPublicIcon);
        
        mRealAuthPublicIcon.setOnClickListener(this);
        basicInfoSubmitButton.setOnClickListener(this);
        basicInfoSexualGroup.setOnCheckedChangeListener(this);
    }

    @Override
	public void onResume() {
		super.onResume();
		StatService.trackBeginPage(this, "base_info_page_id");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.trackEndPage(this, "base_info_page_id");
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basicInfoPublicIcon:
            	StatService.trackCustomEvent(this, "first_real_auth_edit_public_icon_click", "first_real_auth_edit_public_icon_click");
                // Picking continues in onActivityResult and ends in onImageCropCompleteListener.
                mChoosePictureDialog.show();
                break;
            case R.id.basicInfoSubmitButton:
            	StatService.trackCustomEvent(this, "base_info_next_click", "base_info_next_click");
            	// Sends whatever mRealAuthInfo holds now; checkRightButtonEnable controls when
            	// this button is usable.
            	sendSetupUserDetailDataMessage();
            	break;
        }
    }

    /**
     * The answer to the dialog's storage request comes back to this screen; the dialog acts on it.
     */
    @Override
    public void permissionResult(int requestCode, PermissionCallback.PermissionResult result) {
        super.permissionResult(requestCode, result);
        mChoosePictureDialog.permissionResult(requestCode, result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        	// Only this request code is handled, and only with RESULT_OK. A cancelled pick does
        	// nothing, and the cropped bitmap arrives in onImageCropCompleteListener.
        	case 1431:
        	if (resultCode == Activity.RESULT_OK) {
				mChoosePictureDialog.cropImage(this);
			}
        	break;
        }
    }

    /**
     * A null bitmap is dropped silently, so no upload is sent. The upload always passes an empty
     * tag.
     */
    AndroidImagePicker.OnImageCropCompleteListener onImageCropCompleteListener = new AndroidImagePicker.OnImageCropCompleteListener() {

		@Override
		public void onImageCropComplete(Bitmap bmp, float ratio) {
			if (bmp != null) {
				sendUploadPictureDataMessage(bmp, "");
			}
		}
	};

    @Override
    public void onMessage(BaseResult message) {
        super.onMessage(message);
        if (message.isFailed()) {
        	// A failed upload shows a fixed retry text, while any other failure shows the server's
        	// message.
        	if (message.getRequest().getCmd() == 11001) {
        		ToastUtils.showToast("上传图片失败请重新上传");
        	} else {
        		ToastUtils.showToast(message.getMessage());
        	}
        } else {
        	switch (message.getRequest().getCmd()) {
				case 11001:
					// Assumes a successful 11001 reply is a DataResult that carries
					// UploadPictureData.
					UploadPictureData data = (UploadPictureData) ((DataResult) message).getData();
					if (data != null) {
						mRealAuthInfo.setIcon(data.getUrl());
						// Only the displayed URL gets "&type=cover" appended; mRealAuthInfo keeps
						// the plain URL that is sent on submit.
						bindImageView(mRealAuthPublicIcon, data.getUrl()+"&type=cover", "portraitIcon");
						// Enables submit at once if a sex was already chosen.
						checkRightButtonEnable();
					} else {
						ToastUtils.showToast("上传图片失败请重新上传");
					}
					break;
				case 11022:
					BaseData baseData = (BaseData) ((DataResult) message).getData();
					if (baseData != null) {
						// Credentials and the completion flag are persisted only after the server
						// has confirmed the setup.
						AppConfig.setUserToken(mUserToken);
						AppConfig.setAliId(mAliId);
						AppConfig.setInfoComplete(true);
						AuthStateResolver.setRealAuthInfo(mRealAuthInfo);
						if (getIntent() != null) {
							// Passes this screen's intent on so that MainActivity receives its
							// extras.
							MainActivity.startWithIntentClear(this, getIntent());
						} else {
							MainActivity.startClear(this);
						}
					} else {
						ToastUtils.showToast(getResources().getString(R.string.unkown_net_error_msg));
					}
				// The 11022 case has no break of its own and continues here, where it only breaks.
				default:
					break;
			}
        }
    }

    private void bindImageView(final ImageView imageView, String url, String tag) {
		// Requests a copy cropped to ImageSizes dimensions. The corner-shaped placeholder shows
		// while loading.
		Glide.with(this).load(TagMaskUtils.buildCropUrl(url, ImageSizes.imageWidth, ImageSizes.imageHeight))
				.placeholder(R.drawable.default_image_bg_corner_shape).error(R.drawable.default_image_bg_corner_shape)
				.into(new GlideDrawableImageViewTarget(imageView) {
					@Override
					public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
						super.onResourceReady(resource, animation);
					}
					
					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						// The superclass sets the error drawable, and the next line then clears
						// it, so a failed load leaves the view empty.
						super.onLoadFailed(e, errorDrawable);
						try {
							imageView.setImageDrawable(null);
						} catch (Exception e2) {
						}
					}
				});
	}
    
    @Override
    public void onLeftBtnClick() {
        // The title bar's left button acts exactly like the system back key.
        onBackPressed();
    }

    @Override
    public void onRightBtnClick() {
    }

    private void sendUploadPictureDataMessage(Bitmap bitmap, String tag) {
    	UploadPictureDataMessage uploadPictureDataMessage = new UploadPictureDataMessage();
    	uploadPictureDataMessage.setBitmap(bitmap);
		// Uploads the in-memory bitmap directly rather than a file.
		uploadPictureDataMessage.setUploadType(UploadPictureDataMessage.UploadType.BITMAP);
		uploadPictureDataMessage.setTag(tag);
		sendMessage(uploadPictureDataMessage);
    }

	private void sendSetupUserDetailDataMessage() {
		SetupUserDetailMessage setupUserDetailMessage = new SetupUserDetailMessage();
		
		// Only the token goes along with the info; mAliId is not sent and is saved locally on
		// success.
		setupUserDetailMessage.addBodyParam("realAuthInfo", JSON.toJSONString(mRealAuthInfo));
		setupUserDetailMessage.addBodyParam("userToken", mUserToken);
		sendMessage(setupUserDetailMessage);
	}
    
    private void checkRightButtonEnable() {
    	// Both the icon URL and the sex must be non-empty. The method only ever enables the
    	// button, so once enabled it stays enabled; its starting state comes from the layout.
    	boolean enable = !TextUtils.isEmpty(mRealAuthInfo.getIcon()) && !TextUtils.isEmpty(mRealAuthInfo.getSexual());
    	if (enable) {
    		basicInfoSubmitButton.setEnabled(true);
    	}
    }
    
    @Override
	public void onCheckedChanged(RadioGroup groupView, int checkedId) {
		// Unknown ids keep the previous value, and every change re-runs the enable check.
		switch (checkedId) {
			case R.id.basicInfoSexualBoy:
				mRealAuthInfo.setSexual("男");
				break;
			case R.id.basicInfoSexualGirl:
				mRealAuthInfo.setSexual("女");
				break;
			default:
				break;
		}
		checkRightButtonEnable();
	}

}
