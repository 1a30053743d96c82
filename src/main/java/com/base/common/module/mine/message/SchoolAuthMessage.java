/*
 * Configures one request with number 11016, path User/Auth/getSchoolAuth and a NetworkRunnable
 * callback built with SchoolAuthData.class; type is left alone, unlike in SaveSchoolAuthMessage.
 */
package com.base.common.module.mine.message;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.common.module.mine.data.SchoolAuthData;

/**
 * 获取学校认证信息
 */
public class SchoolAuthMessage extends UrlRequest {
    public SchoolAuthMessage() {
        super(11016);
        callback = new NetworkRunnable<>(SchoolAuthData.class);
        path = "User/Auth/getSchoolAuth";
    }
}
