/*
 * Wraps the order list of reply 14006; getOrders returns the stored list itself, and a new Order
 * holds null until setOrders runs.
 */
package com.base.common.module.pay.data;

import com.base.BaseData;

import java.util.ArrayList;

/**
 * Reply of 14006: the user's orders.
 */
public class Order extends BaseData {
    private ArrayList<OrderItem> orders;

    public ArrayList<OrderItem> getOrders() {
        return orders;
    }

    public void setOrders(ArrayList<OrderItem> orders) {
        this.orders = orders;
    }
}
