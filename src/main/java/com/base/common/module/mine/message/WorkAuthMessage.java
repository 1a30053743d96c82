package com.base.common.module.mine.message;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.common.module.mine.data.WorkAuthData;

/**
 * 获取工作认证信息
 */
public class WorkAuthMessage extends UrlRequest {
    /**
     * Unlike SaveWorkAuthMessage, which sets type 1, this leaves type untouched.
     */
    public WorkAuthMessage() {
        super(11015);
        callback = new NetworkRunnable<>(WorkAuthData.class);
        path = "User/Auth/getWorkAuth";
    }
}
