/*
 * Carries one picture upload to User/upload/upload under number 11001, with an UploadPictureTask
 * as the callback instead of a NetworkRunnable. The image is held either as a File or as a Bitmap,
 * and uploadType, FILE unless changed, records which of the two fields holds it. A free tag string
 * travels with the request, and type is left alone.
 */
package com.base.common.module.mine.message;

import android.graphics.Bitmap;

import com.norreza.message.UrlRequest;
import com.base.common.module.mine.upload.UploadPictureTask;

import java.io.File;

/**
 * 上传照片
 */
public class UploadPictureDataMessage extends UrlRequest {
    public UploadType uploadType = UploadType.FILE;    //上传文件的形式，默认是直接上传文件
    public File file;//需要上传的图片file
    public Bitmap bitmap;   //也可以将图片以bitmap的形式传递过来
    public String tag;
    /**
     * Starts false; markDone sets it, and nothing in this class clears it, so isDone stays true
     * from then on.
     */
    private boolean done;

    public void markDone(){
        this.done = true;
    }

    public boolean isDone(){
        return done;
    }

    public UploadPictureDataMessage() {
        super(11001);
        this.callback = new UploadPictureTask();
        path = "User/upload/upload";
    }

    public enum UploadType {
        FILE,   //上传的file
        BITMAP, //上传的为bitmap类型
    }

    public void setUploadType(UploadType uploadType) {
        this.uploadType = uploadType;
    }

    public UploadType getUploadType() {
        return this.uploadType;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return this.file;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }


    /**
     * Returns tag, not path, so it stays null until setTag is called.
     */
    public String getTag() {
        return tag;
    }


    public void setTag(String tag) {
        this.tag = tag;
    }

}
