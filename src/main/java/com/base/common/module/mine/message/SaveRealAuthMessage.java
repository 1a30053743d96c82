/*
 * Sets up one request with number 11006, path User/Auth/saveRealAuth, type 1 and a NetworkRunnable
 * callback built with BaseData.class rather than RealAuthData.
 */
package com.base.common.module.mine.message;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.BaseData;

/**
 * 保存实名认证
 */
public class SaveRealAuthMessage extends UrlRequest {
    public SaveRealAuthMessage() {
        super(11006);
        callback = new NetworkRunnable<>(BaseData.class);
        path = "User/Auth/saveRealAuth";
        type = 1;
    }
}
