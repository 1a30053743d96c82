/*
 * Wraps a reply listing industries, each of which carries its own list of jobs.
 */
package com.base.common.module.mine.data;

import com.base.BaseData;

import java.util.List;

public class CareerInfoData extends BaseData {
    public List<IndustryInfo> data;
}
