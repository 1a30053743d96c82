/*
 * Holds the detail of one order as a BaseData: its Product and the pay result, order time, pay
 * time, pay type and real price, each kept as a String. The PAY_RESULT constants are the result
 * strings that OrderItem also compares against. isPaySuccess is the only check here, and it tests
 * for success alone.
 */
package com.base.common.module.pay.data;

import com.base.BaseData;

public class GetOrderDetailData extends BaseData{

    private Product product;
    private String payResult;
    private String orderTime;
    private String payTime;
    private String payType;
    /**
     * Kept as a String here, while OrderItem keeps the same price as an int.
     */
    private String realPayPrice;

    public static final String PAY_RESULT_SUCCESS = "success";   //支付成功
    public static final String PAY_RESULT_FAIL = "failed";     //支付失败
    public static final String PAY_RESULT_CANCEL = "cancel";    //取消了支付
    public static final String PAY_RESULT_CHECK = "check";     //校验中
    public static final String PAY_RESULT_CLOSE = "close";     //订单被关闭
    
    
    
    /**
     * @return product
     */
    public Product getProduct() {
        return product;
    }

    /**
     * @param product 设置 product
     */
    public void setProduct(Product product) {
        this.product = product;
    }


    /** 返回 payResult */
    public String getPayResult() {
        return payResult;
    }

    /** 设置 payResult */
    public void setPayResult(String payResult) {
        this.payResult = payResult;
    }

    /** 返回 orderTime */
    public String getOrderTime() {
        return orderTime;
    }

    /** 设置 orderTime */
    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    /** 返回 payTime */
    public String getPayTime() {
        return payTime;
    }

    /** 设置 payTime */
    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    /** 返回 payType */
    public String getPayType() {
        return payType;
    }

    /** 设置 payType */
    public void setPayType(String payType) {
        this.payType = payType;
    }

    /** 返回 realPayPrice */
    public String getRealPayPrice() {
        return realPayPrice;
    }

    /** 设置 realPayPrice */
    public void setRealPayPrice(String realPayPrice) {
        this.realPayPrice = realPayPrice;
    }

    /**
     * 判断是否支付成功
     */
    public boolean isPaySuccess() {
        // Calls equals on the constant, so a null payResult gives false instead of throwing;
        // check, cancel, close or any unknown value also gives false.
        return PAY_RESULT_SUCCESS.equals(payResult);
    }
    
}
