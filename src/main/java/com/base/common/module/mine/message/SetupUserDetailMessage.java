/*
 * Sets up one request with number 11022, path User/Auth/setupUserDetail, type 1 and a
 * NetworkRunnable callback built with the plain BaseData class.
 */
package com.base.common.module.mine.message;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.BaseData;

public class SetupUserDetailMessage extends UrlRequest {
    public SetupUserDetailMessage() {
        super(11022);
        callback = new NetworkRunnable<>(BaseData.class);
        path = "User/Auth/setupUserDetail";
        type = 1;
    }


}
