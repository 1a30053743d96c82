/*
 * Holds one Serializable order row and turns its raw fields into display values: a status label
 * and a color from payResult, and a yuan string from the int price. payResult has a setter but no
 * getter here, so it is read only through those two methods.
 */
package com.base.common.module.pay.data;

import android.graphics.Color;

import java.io.Serializable;

public class OrderItem implements Serializable {
    private String orderId;                          //订单号
    private Product product;                         //产品信息
    private String payResult;
    private long orderTime;                          //订单下单时间
    private String payTime;                          //支付时间
    private String payType;                          //支付方式
    private int realPayPrice;                        // 实际支付的价格

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    /**
     * Tests payResult against the GetOrderDetailData constants one by one; null or any value
     * outside the five gives an empty string, so "pending" returns "".
     */
    public String getPayResultText(){
        if(GetOrderDetailData.PAY_RESULT_SUCCESS.equals(payResult)){
            return "已完成";
        }else if(GetOrderDetailData.PAY_RESULT_FAIL.equals(payResult)){
            return "已失败";
        }else if(GetOrderDetailData.PAY_RESULT_CANCEL.equals(payResult)) {
            return  "已取消";
        }else if(GetOrderDetailData.PAY_RESULT_CLOSE.equals(payResult)) {
            return  "已关闭";
        }else if(GetOrderDetailData.PAY_RESULT_CHECK.equals(payResult)){
            return "校验中";
        }else {
            return "";
        }
    }


    /**
     * Only success gets the grey #444444; every other value, including null, failed, check and an
     * empty string, gets the red.
     */
    public int getPayResultColor(){
        if(GetOrderDetailData.PAY_RESULT_SUCCESS.equals(payResult)){
            return Color.parseColor("#444444");
        }else {
            return Color.parseColor("#ff6262"); //红色
        }
    }

    public void setPayResult(String payResult) {
        this.payResult = payResult;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayType() {
        return payType;
    }


    /** 返回 realPayPrice */
    public int getRealPayPrice() {
        return realPayPrice;
    }

    /**
     * Divides by 100.0f and converts the float result to a string: 1999 gives "19.99", 100 gives
     * "1.0" and 0 gives "0.0".
     */
    public String getRealPayPriceUseY(){
        //分转元
        return (getRealPayPrice()/100.0f)+"";
    }

    /** 设置 realPayPrice */
    public void setRealPayPrice(int realPayPrice) {
        this.realPayPrice = realPayPrice;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
