/*
 * Loads images with Glide: a local file into an ImageView, a URL warmed into the disk cache, or a
 * full-size Bitmap fetched on a new thread for a listener.
 */
package com.base.common.system.imagepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import app.common.res.values.R;

public class GlideImgLoader implements ImgLoader {

    @Override
    public void onPresentImage(ImageView imageView, String path, int size) {
        Glide.with(imageView.getContext())
                .load(new File(path))
                .thumbnail(0.5f)
                .override(size / 4 * 3, size / 4 * 3)
                .placeholder(R.drawable.default_img)
                .error(R.drawable.default_img)
                .into(imageView);
    }

    public interface OnLoadFinishListener {
        void finish(Bitmap bitmap);
    }

    public static void preload(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            // A null or empty url skips the load; SOURCE caches the original data on disk.
            Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        }
    }

    public static void loadBitmap(final Context context, final String url, final OnLoadFinishListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // get() blocks until the load ends, hence the new thread; the listener is also
                    // called on that thread, not the main one.
                    final Bitmap bitmap = Glide.with(context).load(url).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    if (listener != null) {
                        listener.finish(bitmap);
                    }
                } catch (Exception e) {
                    // Any failure reports null, so listeners must handle a missing bitmap.
                    if (listener != null) {
                        listener.finish(null);
                    }
                }
            }
        }).start();
    }
}
