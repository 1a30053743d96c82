/*
 * Configures one request with number 11002, path User/Action/saveAccountInfo, type 1 and a
 * NetworkRunnable callback built with the plain BaseData class.
 */
package com.base.common.module.mine.message;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.BaseData;

public class SaveAccountInfoMessage extends UrlRequest {
    public SaveAccountInfoMessage() {
        super(11002);
        callback = new NetworkRunnable<>(BaseData.class);
        path = "User/Action/saveAccountInfo";
        type = 1;
    }
}
