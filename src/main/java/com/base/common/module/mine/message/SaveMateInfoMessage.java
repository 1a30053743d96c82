/*
 * Configures one request with number 11024, path User/mateInfo/saveMateInfo, type 1 and a
 * NetworkRunnable callback built with BaseData.class; SelfMateInfoMessage shares the User/mateInfo
 * prefix.
 */
package com.base.common.module.mine.message;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.BaseData;

/**
 * 保存脱单信息
 */
public class SaveMateInfoMessage extends UrlRequest {
    public SaveMateInfoMessage() {
        super(11024);
        callback = new NetworkRunnable<>(BaseData.class);
        path = "User/mateInfo/saveMateInfo";
        type = 1;
    }


}
