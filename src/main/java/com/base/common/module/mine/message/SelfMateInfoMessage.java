/*
 * Sets up one request with number 11023, path User/mateInfo/getselfMateInfo and a NetworkRunnable
 * callback built with MateInfoData.class; this class leaves type alone.
 */
package com.base.common.module.mine.message;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.common.module.mine.data.MateInfoData;

/**
 * 获取脱单信息
 */
public class SelfMateInfoMessage extends UrlRequest {
    public SelfMateInfoMessage() {
        super(11023);
        callback = new NetworkRunnable<>(MateInfoData.class);
        path = "User/mateInfo/getselfMateInfo";
    }
}
