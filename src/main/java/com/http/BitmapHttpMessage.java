/*
 * Encodes a Bitmap as JPEG bytes before the parent constructor runs, then uploads them like a file
 * named picture.jpg.
 */
package com.http;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Uploads a Bitmap, compressed to JPEG, as UploadPictureHttpMessage uploads a file.
 */
public class BitmapHttpMessage extends UploadPictureHttpMessage {

    public BitmapHttpMessage(int cmd, String url, Bitmap bitmap, boolean done) {
        super(cmd, url, "picture.jpg", compress(bitmap), done);
    }

    private static byte[] compress(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 of 100; the bytes go straight into the multipart body.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
