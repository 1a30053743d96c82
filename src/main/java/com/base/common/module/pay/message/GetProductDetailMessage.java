/*
 * Configures one request with number 14001, path Order/Product/getProductDetail and a
 * NetworkRunnable callback built with ProductDetailData.class; type is left alone.
 */
package com.base.common.module.pay.message;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.common.module.pay.data.ProductDetailData;

/**
 * 获取产品详情
 */
public class GetProductDetailMessage extends UrlRequest {
    public GetProductDetailMessage() {
        super(14001);
        callback = new NetworkRunnable<>(ProductDetailData.class);
        path = "Order/Product/getProductDetail";
    }
}
