/*
 * Sets up one request with number 11019, path User/Card/saveCard, type 1 and a NetworkRunnable
 * callback built with SaveCardData.class.
 */
package com.base.common.module.mine.message;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.common.module.mine.data.SaveCardData;

public class SaveCardMessage extends UrlRequest {
    public SaveCardMessage() {
        super(11019);
        callback = new NetworkRunnable<>(SaveCardData.class);
        path = "User/Card/saveCard";
        type = 1;
    }
}
