/*
 * One job entry, with an id and a name, forming the leaf level under IndustryInfo.
 */
package com.base.common.module.mine.data;

import com.base.common.view.secondarylinkage.bean.BaseMenuBean;

public class JobInfo extends BaseMenuBean {
    public String id;
    public String name;
}
