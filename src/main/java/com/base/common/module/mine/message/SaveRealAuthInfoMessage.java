/*
 * Request 11009 sends to User/Auth/saveRealAuthInfo with request type 1, and the reply is read
 * only as BaseData.
 */
package com.base.common.module.mine.message;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.BaseData;

/**
 * 保存性别（首次登录选择性别）
 */
public class SaveRealAuthInfoMessage extends UrlRequest {

    public SaveRealAuthInfoMessage() {
        super(11009);
        callback = new NetworkRunnable<>(BaseData.class);
        path = "User/Auth/saveRealAuthInfo";
        type = 1;
    }
}
