/*
 * Sets up one request with number 11014, path User/Auth/getRealAuth and a NetworkRunnable callback
 * built with RealAuthData.class; type is left alone, unlike in SaveRealAuthMessage.
 */
package com.base.common.module.mine.message;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.common.module.mine.data.RealAuthData;

/**
 * 获取实名认证信息
 */
public class RealAuthMessage extends UrlRequest {
    public RealAuthMessage() {
        super(11014);
        callback = new NetworkRunnable<>(RealAuthData.class);
        path = "User/Auth/getRealAuth";
    }
}
