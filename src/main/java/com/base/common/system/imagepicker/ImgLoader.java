/*
 * Lets callers show an image path in an ImageView through either loader implementation.
 */
package com.base.common.system.imagepicker;

import android.widget.ImageView;

public interface ImgLoader {

    public void onPresentImage(ImageView imageView, String path, int size);

}
