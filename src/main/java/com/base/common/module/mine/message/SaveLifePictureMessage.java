/*
 * Sets up one request with number 11003, path User/Action/saveLifePicture, type 1 and a
 * NetworkRunnable callback built with LifePictureData.class, which DeleteLifePictureMessage also
 * uses.
 */
package com.base.common.module.mine.message;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.common.module.mine.data.LifePictureData;

public class SaveLifePictureMessage extends UrlRequest {
    public SaveLifePictureMessage() {
        super(11003);
        callback = new NetworkRunnable<>(LifePictureData.class);
        path = "User/Action/saveLifePicture";
        type = 1;
    }
}
