/*
 * One industry entry in a two-level menu, with an id, a name and its JobInfo children.
 */
package com.base.common.module.mine.data;

import com.base.common.view.secondarylinkage.bean.BaseMenuBean;

import java.util.List;

public class IndustryInfo extends BaseMenuBean {
    public List<JobInfo> data;
    public String id;
    public String name;
}
