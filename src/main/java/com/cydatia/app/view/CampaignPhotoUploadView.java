/*
 * Shows a campaign task's photo grid and collects uploaded photo URLs back into the task.
 * attatchData parses the task's JSON content into a CameraTextOperation and fills mListData, a
 * list the grid adapter shares. When mType is 1, the existing photoUrls are shown as viewable
 * cells; otherwise a trailing add-photo cell lets the user pick images, and each image is sent as
 * an UploadPictureDataMessage. A command 11001 reply with mType 2 inserts an uploaded, deletable
 * item just before the add cell. getData rebuilds the URL list from the uploaded items, checks it
 * against minPhotoCount, and writes it back into the task's JSON content, so attatchData must run
 * first.
 */
package com.cydatia.app.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.base.common.util.ToastUtils;
import com.base.common.module.circleoutside.data.CameraTextOperation;
import com.base.common.module.circleoutside.data.CampaignOperationData;
import com.base.common.module.mine.data.UploadPictureData;
import com.base.common.module.mine.message.UploadPictureDataMessage;
import com.base.common.permission.PermissionCallback;
import com.base.common.system.imagepicker.AndroidImagePicker;
import com.base.common.system.imagepicker.bean.ImageItem;
import com.cydatia.app.R;
import com.cydatia.app.module.mine.activity.PhotoViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CampaignPhotoUploadView extends PermissionViewGroup implements AdapterView.OnItemClickListener {

    private GridView gridView;

    private CampaignPhotoAdapter mPhotoAdapter;

    private ArrayList<PhotoItem> mListData = new ArrayList<>();

    /**
     * Holds only URLs returned by uploads that are still in the grid, in grid order. Photos that
     * came from photoUrls are never added.
     */
    private List<String> mSaveListData = new ArrayList<>();

    private CampaignOperationData mCampaignOperation;

    private CameraTextOperation mCameraTextOperation;

    /**
     * A value of 1 means existing photos are shown; any other value adds the add-photo cell.
     * Uploads are added only when this is 2. attatchData reads it, so setType must be called
     * before attatchData.
     */
    private int mType;

    private TextView campaignPhotoDescription;

    private Context mContext;

    private boolean isCheckPermission = false;

    public boolean getCheckPermission() {
        return isCheckPermission;
    }

    public void setCheckPermission(boolean checkPermission) {
        isCheckPermission = checkPermission;
    }

    /**
     * Must be called before attatchData to take effect on the cells.
     */
    public void setType(int type) {
        this.mType = type;
    }

    public CampaignPhotoUploadView(Context context) {
        super(context);
        initView(context);
    }

    public CampaignPhotoUploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CampaignPhotoUploadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.campaign_photo_upload_layout, this);
        gridView = (GridView) findViewById(R.id.campaignPhotoUploadGridView);
        campaignPhotoDescription = (TextView) findViewById(R.id.campaignPhotoDescription);
        // The adapter holds this same list object. Changes made here become visible after
        // notifyDataSetChanged, and deletes made in the adapter change this list directly.
        mPhotoAdapter = new CampaignPhotoAdapter(context, mListData);
        gridView.setAdapter(mPhotoAdapter);
        gridView.setOnItemClickListener(this);
    }

    public void attatchData(CampaignOperationData data) {
        if (data != null) {
            this.mCampaignOperation = data;
            CameraTextOperation textData = JSON.parseObject(data.content, CameraTextOperation.class);
            // Both lists are reset, so calling attatchData again replaces the previous grid
            // instead of appending to it.
            mSaveListData.clear();
            mCameraTextOperation = textData;
            mListData.clear();
            campaignPhotoDescription.setText(textData.description);

            if (mType == 1) {
                if (textData.photoUrls != null && textData.photoUrls.size() > 0) {
                    for (String photoUrl : textData.photoUrls) {
                        // Empty URLs are skipped, so they never become cells.
                        if (!TextUtils.isEmpty(photoUrl)) {
                            PhotoItem item = new PhotoItem();
                            item.type = 1;
                            item.uploaded = false;
                            item.url = photoUrl;
                            mListData.add(item);
                        }
                    }
                }
            } else {
                // trailing "add photo" cell
                PhotoItem item = new PhotoItem();
                item.type = 2;
                item.uploaded = false;
                mListData.add(item);
            }
            mPhotoAdapter.notifyDataSetChanged();
        }
    }

    public CampaignOperationData getData() {
        // checkData also rebuilds mSaveListData, which is why it must run before photoUrls is
        // replaced below.
        if (!checkData()) {
            return null;
        }

        //保存任务的内容
        mCameraTextOperation.photoUrls = mSaveListData;
        //存储Json字符串
        mCampaignOperation.content = JSON.toJSONString(mCameraTextOperation);
        // Returns the same object that was passed to attatchData, with its content overwritten.
        return mCampaignOperation;
    }

    private boolean checkData() {
        // A photo deleted from the grid is neither counted nor sent.
        mSaveListData.clear();
        // For example, a grid of [uploaded A, uploaded B, add cell] gives [A, B]. With a
        // minPhotoCount of 3, a toast is shown and getData returns null.
        for (PhotoItem item : mListData) {
            if (item.uploaded) {
                mSaveListData.add(item.url);
            }
        }

        if (mCameraTextOperation == null) {
            ToastUtils.showToast("请按任务完成");
            return false;
        } else {
            if (mCameraTextOperation.minPhotoCount > mSaveListData.size()) {
                ToastUtils.showToast("请按任务完成");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // This check relies on the adapter clearing each image's drawable and the add cell setting
        // only a background.
        ImageView imageView = (ImageView) view.findViewById(R.id.campaignPhotoItemImage);
        // an empty image is the "add photo" cell
        if (imageView.getDrawable() == null) {
            // Above API level 22, the storage permission is requested first with request code 0.
            // Picking then continues in permissionResult once the permission is granted.
            if (Build.VERSION.SDK_INT > 22) {
                isCheckPermission = true;
                checkPermission(0, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                // Each picked file is sent as its own upload message with an empty tag. The
                // replies arrive one by one in onMessage.
                AndroidImagePicker.getInstance().pickMulti(mActivity, true, new AndroidImagePicker.OnImagePickCompleteListener() {
                    @Override
                    public void onImagePickComplete(List<ImageItem> items) {
                        if (items != null && items.size() > 0) {
                            for (ImageItem item : items) {
                                sendUploadPictureDataMessage(new File(item.path), "");
                            }
                        }
                    }
                });
            }
        } else {
            // Only photo cells are collected. The add cell is always last, so the grid position
            // equals the index into urls. For example, [A, B, add] tapped at 1 opens B.
            ArrayList<String> urls = new ArrayList<>();
            for (PhotoItem item : mListData) {
                if (item.type == 1 || item.type == 3) {
                    urls.add(item.url);
                }
            }
            PhotoViewActivity.start(mActivity, urls, position, PhotoViewActivity.ActionType.NONE);
        }
    }

    @Override
    public void permissionResult(int requestCode, PermissionCallback.PermissionResult result) {
        super.permissionResult(requestCode, result);
        // Any result other than SUCESS ends the flow here without a picker.
        if (result == PermissionCallback.PermissionResult.SUCESS) {
            AndroidImagePicker.getInstance().pickMulti(mActivity, true, new AndroidImagePicker.OnImagePickCompleteListener() {
                @Override
                public void onImagePickComplete(List<ImageItem> items) {
                    if (items != null && items.size() > 0) {
                        for (ImageItem item : items) {
                            sendUploadPictureDataMessage(new File(item.path), "");
                        }
                    }
                }
            });
        }
    }

    /**
     * The screen hands on the answer to the storage request of checkPermission.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked. An empty array counts as FAILED.
        permissionResult(requestCode, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ? PermissionCallback.PermissionResult.SUCESS : PermissionCallback.PermissionResult.FAILED);
    }

    private void sendUploadPictureDataMessage(File file, String category) {
        UploadPictureDataMessage message = new UploadPictureDataMessage();
        message.setFile(file);
        message.setTag(category);
        sendMessage(message);
    }

    @Override
    public void onMessage(BaseResult message) {
        super.onMessage(message);
        if (message.isFailed()) {
            ToastUtils.showToast(message.getMessage());
        } else {
            switch (message.getRequest().getCmd()) {

                case 11001: {
                    UploadPictureData responseData = (UploadPictureData) ((DataResult) message).getData();
                    if (responseData != null) {
                        // size - 1 is the index of the trailing add cell. For example, [A, add]
                        // has size 2, so B is inserted at 1, giving [A, B, add]. Replies are
                        // ignored unless mType is 2.
                        int size = mListData.size();
                        if (mType == 2) {
                            PhotoItem photoItem = new PhotoItem();
                            photoItem.type = 3;
                            photoItem.uploaded = true;
                            photoItem.url = responseData.getUrl();
                            // insert before the trailing "add photo" cell
                            mListData.add(size - 1, photoItem);
                            // Kept in step with the grid, although checkData rebuilds this list
                            // from uploaded items anyway.
                            mSaveListData.add(responseData.getUrl());
                            mPhotoAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;

                default:
                    break;

            }
        }
    }


    /**
     * Type 1 is an existing photo, type 2 is the add cell, and type 3 is an upload that can be
     * deleted. uploaded is true only for type 3 items, and only those are saved by getData.
     */
    public static class PhotoItem {
        public String url;
        public int type;
        public boolean uploaded;
    }


}
