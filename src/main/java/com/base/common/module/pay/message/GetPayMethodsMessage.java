/*
 * Sets up one request with number 14002, path Order/Order/getPayMethods and a NetworkRunnable
 * callback built with PayMethodsData.class, which holds a payList; type is left alone.
 */
package com.base.common.module.pay.message;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.common.module.pay.data.PayMethodsData;

/**
 * 获取所有支付方式
 */
public class GetPayMethodsMessage extends UrlRequest {
    public GetPayMethodsMessage() {
        super(14002);
        callback = new NetworkRunnable<>(PayMethodsData.class);
        path = "Order/Order/getPayMethods";
    }
}
