/*
 * Describes one product for sale: its id, name, description, integer price and whether a free code
 * may be used. getYPrice turns the stored price into text by float division, with no rounding or
 * fixed decimals.
 */
package com.base.common.module.pay.data;

import java.io.Serializable;

/**
 * A product for sale; the price is in 分.
 */
public class Product implements Serializable {
    private String productId;
    private String productName;
    private String productDes;
    private int price;
    private boolean canUseFreeCode;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDes() {
        return productDes;
    }

    public void setProductDes(String productDes) {
        this.productDes = productDes;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * Price 1990 gives "19.9", 100 gives "1.0" and 1 gives "0.01", since a float's text keeps at
     * least one decimal and drops trailing zeros.
     */
    public String getYPrice() {
        //分转元
        return (getPrice() / 100.0f) + "";
    }

    public boolean canUseFreeCode() {
        return canUseFreeCode;
    }

    public void setCanUseFreeCode(boolean canUseFreeCode) {
        this.canUseFreeCode = canUseFreeCode;
    }
}
