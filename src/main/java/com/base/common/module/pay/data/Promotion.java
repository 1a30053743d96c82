package com.base.common.module.pay.data;

/**
 * A time-limited price of a product; prices are in 分, a price of 0 is free. remainTime is what is
 * left of the offer, in milliseconds, when the reply was made.
 */
public class Promotion {
    private String id;
    private String content;
    private int price;
    private int originalPrice;
    private long remainTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getYPrice() {
        //分转元
        return (getPrice() / 100.0f) + "";
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getYOriginalPrice() {
        return (getOriginalPrice() / 100.0f) + "";
    }

    public boolean isFree() {
        return price == 0;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }
}
