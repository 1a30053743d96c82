/*
 * Sets up one request with number 11004, path User/Action/deleteLifePicture, type 1 and a
 * NetworkRunnable callback built with LifePictureData.class, the same class SaveLifePictureMessage
 * uses.
 */
package com.base.common.module.mine.message;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.common.module.mine.data.LifePictureData;

public class DeleteLifePictureMessage extends UrlRequest {
    public DeleteLifePictureMessage() {
        super(11004);
        callback = new NetworkRunnable<>(LifePictureData.class);
        path = "User/Action/deleteLifePicture";
        type = 1;
    }
}
