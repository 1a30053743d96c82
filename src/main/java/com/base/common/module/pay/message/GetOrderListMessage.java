/*
 * Configures one request with number 14006, path Order/Order/getOrderList and a NetworkRunnable
 * callback built with Order.class; type is left alone.
 */
package com.base.common.module.pay.message;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.common.module.pay.data.Order;

/**
 * 获取订单列表
 */
public class GetOrderListMessage  extends UrlRequest {
    public GetOrderListMessage() {
        super(14006);
        callback = new NetworkRunnable<>(Order.class);
        path = "Order/Order/getOrderList";
    }
}
