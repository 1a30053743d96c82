package com.base.common.system.imagepicker.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.base.common.system.imagepicker.AndroidImagePicker;
import com.base.common.view.photoview.PhotoView;

import java.io.IOException;

import app.common.res.values.R;

/**
 * Shows the picture at KEY_PIC_PATH under a square frame; the user zooms and moves it, and the
 * confirm button hands the part inside the frame to the picker's crop listener, then finishes
 * with RESULT_OK.
 */
public class ImageCropActivity extends Activity implements View.OnClickListener {
    public static final String KEY_PIC_PATH = "key_pic_path";
    /** Longest side of the picture decoded for cropping. */
    private static final int MAX_SOURCE_SIZE = 1600;
    /** Longest side of the cropped bitmap handed over. */
    private static final int MAX_OUTPUT_SIZE = 720;

    private PhotoView mImage;
    private View mFrame;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_crop_activity);
        mImage = (PhotoView) findViewById(R.id.imageCropImage);
        mFrame = findViewById(R.id.imageCropFrame);
        findViewById(R.id.imageCropCancel).setOnClickListener(this);
        findViewById(R.id.imageCropConfirm).setOnClickListener(this);

        int side = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) * 4 / 5;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFrame.getLayoutParams();
        params.width = side;
        params.height = side;
        mFrame.setLayoutParams(params);

        mBitmap = decode(getIntent().getStringExtra(KEY_PIC_PATH));
        mImage.setImageBitmap(mBitmap);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageCropConfirm && mBitmap != null) {
            AndroidImagePicker.getInstance().notifyImageCropComplete(crop(), 1f);
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * The square of the picture under the frame (frame and picture share one parent), scaled
     * down to MAX_OUTPUT_SIZE.
     */
    private Bitmap crop() {
        RectF rect = new RectF(mFrame.getLeft(), mFrame.getTop(), mFrame.getRight(), mFrame.getBottom());
        Matrix inverse = new Matrix();
        mImage.getImageMatrix().invert(inverse);
        inverse.mapRect(rect);
        if (!rect.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight())) {
            rect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        }
        // A picture narrower than the frame leaves a strip: the middle square of it is taken.
        float half = Math.min(rect.width(), rect.height()) / 2;
        rect.set(rect.centerX() - half, rect.centerY() - half, rect.centerX() + half, rect.centerY() + half);
        Bitmap cropped = Bitmap.createBitmap(mBitmap, (int) rect.left, (int) rect.top,
                Math.max(1, (int) rect.width()), Math.max(1, (int) rect.height()));
        float scale = (float) MAX_OUTPUT_SIZE / Math.max(cropped.getWidth(), cropped.getHeight());
        if (scale < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.round(cropped.getWidth() * scale), Math.round(cropped.getHeight() * scale), true);
        }
        return cropped;
    }

    /**
     * Decodes at most MAX_SOURCE_SIZE on the longest side and turns the picture upright by its
     * EXIF orientation; null when the file is no picture.
     */
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SOURCE_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            return bitmap;
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
