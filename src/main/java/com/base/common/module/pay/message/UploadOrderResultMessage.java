/*
 * Sets up one request with number 14004, path Order/Order/uploadOrderResult, type 1 and a
 * NetworkRunnable callback built with the plain BaseData class.
 */
package com.base.common.module.pay.message;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.BaseData;

/**
 * 上传订单支付结果
 */
public class UploadOrderResultMessage extends UrlRequest {
    public UploadOrderResultMessage() {
        super(14004);
        callback = new NetworkRunnable<>(BaseData.class);
        path = "Order/Order/uploadOrderResult";
        type = 1;
    }

}
