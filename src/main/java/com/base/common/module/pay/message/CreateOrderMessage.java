/*
 * Configures one request with number 14003, path Order/Order/createOrder, type 1 and a
 * NetworkRunnable callback built with CreateOrderData.class.
 */
package com.base.common.module.pay.message;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.common.module.pay.data.CreateOrderData;

/**
 * 创建订单
 */
public class CreateOrderMessage extends UrlRequest {
    public CreateOrderMessage() {
        super(14003);
        callback = new NetworkRunnable<>(CreateOrderData.class);
        path = "Order/Order/createOrder";
        type = 1;
    }
}
