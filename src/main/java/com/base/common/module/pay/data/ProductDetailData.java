package com.base.common.module.pay.data;

import com.base.BaseData;

/**
 * Reply of 14001: the product and, while one runs, its promotion (null otherwise).
 */
public class ProductDetailData extends BaseData {
    private Product product;
    private Promotion promotion;

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }
}
