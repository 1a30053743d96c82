/*
 * Shows local image files through the shared ImageLoader singleton. The path is wrapped with the
 * file scheme and displayed with the default image for loading, failure and empty input, cached in
 * memory and on disk, with EXIF orientation applied.
 */
package com.base.common.system.imagepicker;

import android.widget.ImageView;

import com.base.common.system.imagesys.core.DisplayImageOptions;
import com.base.common.system.imagesys.core.ImageLoader;
import com.base.common.system.imagesys.core.download.ImageDownloader;

import app.common.res.values.R;

public class ImageSysImgLoader implements ImgLoader {


    /**
     * Does the same display as onPresentImage but is not part of ImgLoader; size is ignored in
     * both.
     */
    public void displayImage(ImageView imageView, String path, int size) {
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), imageView,
                new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_img).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                        .showImageOnFail(R.drawable.default_img).showImageForEmptyUri(R.drawable.default_img).showImageOnLoading(R.drawable.default_img).build());
    }

    @Override
    public void onPresentImage(ImageView imageView, String path, int size) {
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), imageView,
                new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_img).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                        .showImageOnFail(R.drawable.default_img).showImageForEmptyUri(R.drawable.default_img).showImageOnLoading(R.drawable.default_img).build());
    }
}
