package com.base.common.module.pay.data;

import com.base.BaseData;

/**
 * Reply of 14003: the new order's id, its pay type, and the order string that pay type's client
 * takes (WeChat pay JSON or the Alipay order string).
 */
public class CreateOrderData extends BaseData {
    private String orderId;
    private String payType;
    private String orderString;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getOrderString() {
        return orderString;
    }

    public void setOrderString(String orderString) {
        this.orderString = orderString;
    }
}
