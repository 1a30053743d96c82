package com.base.common.system.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.base.common.system.imagepicker.bean.ImageItem;
import com.base.common.system.imagepicker.ui.activity.ImagesGridActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Picks pictures from the gallery grid (with a camera tile) or the camera, one or several, and
 * crops one to a square. Results go to the listener given to the last pick call.
 */
public class AndroidImagePicker {
    private static AndroidImagePicker sInstance;

    /**
     * Read by callers that run the camera themselves (takePicture, then the crop screen).
     */
    public boolean cropEnabled;

    private OnImagePickCompleteListener mPickListener;
    private OnImageCropCompleteListener mCropListener;
    private String mCurrentPhotoPath;
    private final ImgLoader mImgLoader = new GlideImgLoader();

    public static synchronized AndroidImagePicker getInstance() {
        if (sInstance == null) {
            sInstance = new AndroidImagePicker();
        }
        return sInstance;
    }

    /**
     * One picture, handed over uncropped.
     */
    public void pickImage(Activity activity, boolean showCamera, OnImagePickCompleteListener listener) {
        mPickListener = listener;
        ImagesGridActivity.start(activity, showCamera, false, false);
    }

    /**
     * One picture through the crop screen; a null listener keeps the one set before
     * (setOnImageCropCompleteListener).
     */
    public void pickAndCrop(Activity activity, boolean showCamera, OnImageCropCompleteListener listener) {
        if (listener != null) {
            mCropListener = listener;
        }
        ImagesGridActivity.start(activity, showCamera, false, true);
    }

    /**
     * Several pictures, chosen on the grid and confirmed with its done button.
     */
    public void pickMulti(Activity activity, boolean showCamera, OnImagePickCompleteListener listener) {
        mPickListener = listener;
        ImagesGridActivity.start(activity, showCamera, true, false);
    }

    /**
     * Opens the camera to write a new file in the app's pictures folder; the activity gets
     * requestCode back and the file is at getCurrentPhotoPath().
     */
    public void takePicture(Activity activity, int requestCode) throws IOException {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        File photo = File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", dir);
        mCurrentPhotoPath = photo.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".imagepicker", photo));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    public void setOnImageCropCompleteListener(OnImageCropCompleteListener listener) {
        mCropListener = listener;
    }

    /**
     * Lets the gallery know of a photo the camera wrote.
     */
    public static void notifyPhotoTaken(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public ImgLoader getImgLoader() {
        return mImgLoader;
    }

    public void notifyImagePickComplete(List<ImageItem> items) {
        if (mPickListener != null) {
            mPickListener.onImagePickComplete(items);
        }
    }

    public void notifyImageCropComplete(Bitmap bitmap, float ratio) {
        if (mCropListener != null) {
            mCropListener.onImageCropComplete(bitmap, ratio);
        }
    }

    /**
     * Forgets the photo taken and the crop listener.
     */
    public void reset() {
        mCurrentPhotoPath = null;
        mCropListener = null;
    }

    /**
     * Forgets every listener and the photo taken (a screen that picked is going away).
     */
    public void release() {
        reset();
        mPickListener = null;
    }

    public interface OnImagePickCompleteListener {
        void onImagePickComplete(List<ImageItem> items);
    }

    /**
     * bitmap: the cropped square; ratio: its width to height.
     */
    public interface OnImageCropCompleteListener {
        void onImageCropComplete(Bitmap bitmap, float ratio);
    }
}
