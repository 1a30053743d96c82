package com.base.common.module.pay.data;

/**
 * One pay method: its type ("weixin" or "alipay"), its text, and whether it is preselected.
 */
public class PayMethodsItem {
    private String payType;
    private String payDes;
    private boolean recommend;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayDes() {
        return payDes;
    }

    public void setPayDes(String payDes) {
        this.payDes = payDes;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }
}
