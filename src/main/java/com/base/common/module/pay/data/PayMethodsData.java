/*
 * Wraps a list of PayMethodsItem as a BaseData; getPayList returns the list object it holds, or
 * null before setPayList is called.
 */
package com.base.common.module.pay.data;

import com.base.BaseData;

import java.util.ArrayList;

public class PayMethodsData extends BaseData{
    private ArrayList<PayMethodsItem> payList;

    /** 返回 payList */
    public ArrayList<PayMethodsItem> getPayList() {
        return payList;
    }

    /** 设置 payList */
    public void setPayList(ArrayList<PayMethodsItem> payList) {
        this.payList = payList;
    }
}
