/*
 * Sets up one request with number 14007, path Order/Order/getOrderDetail and a NetworkRunnable
 * callback built with GetOrderDetailData.class, whose isPaySuccess tests the pay result; type is
 * left alone.
 */
package com.base.common.module.pay.message;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.common.module.pay.data.GetOrderDetailData;

/**
 * 获取订单详情
 */
public class GetOrderDetailMessage extends UrlRequest {
    public GetOrderDetailMessage() {
        super(14007);
        callback = new NetworkRunnable<>(GetOrderDetailData.class);
        path = "Order/Order/getOrderDetail";
    }
}
