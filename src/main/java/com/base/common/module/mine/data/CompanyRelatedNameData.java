/*
 * Wraps a reply whose companys field holds a list of CompanyName entries.
 */
package com.base.common.module.mine.data;

import com.base.BaseData;

import java.util.List;

public class CompanyRelatedNameData extends BaseData {
    public List<CompanyName> companys;
}
