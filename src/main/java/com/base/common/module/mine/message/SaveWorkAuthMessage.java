/*
 * Sets up one request with number 11007, path User/Auth/saveWorkAuth, type 1 and a NetworkRunnable
 * callback built with BaseData.class, unlike WorkAuthMessage.
 */
package com.base.common.module.mine.message;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.BaseData;

/**
 * 保存工作认证
 */
public class SaveWorkAuthMessage extends UrlRequest {
    public SaveWorkAuthMessage() {
        super(11007);
        callback = new NetworkRunnable<>(BaseData.class);
        path = "User/Auth/saveWorkAuth";
        type = 1;
    }


}
