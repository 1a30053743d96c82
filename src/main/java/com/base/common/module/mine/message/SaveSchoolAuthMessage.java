/*
 * Configures one request with number 11008, path User/Auth/saveSchoolAuth, type 1 and a
 * NetworkRunnable callback built with BaseData.class, unlike the SchoolAuthData that
 * SchoolAuthMessage uses.
 */
package com.base.common.module.mine.message;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.BaseData;

/**
 * 保存学校认证
 */
public class SaveSchoolAuthMessage extends UrlRequest {
    public SaveSchoolAuthMessage() {
        super(11008);
        callback = new NetworkRunnable<>(BaseData.class);
        path = "User/Auth/saveSchoolAuth";
        type = 1;
    }
}
