/*
 * Response data that adds to the common error fields a chance count, an obtained flag, campaign
 * content text and a list of resource entries.
 */
package com.base.common.module.circleoutside.data;

import com.base.BaseData;
import com.base.common.module.recommend.data.ResourceInfo;

import java.util.List;

public class CircleOutsideData extends BaseData {
    public int chanceCount;
    public boolean isObtain;
    public String campaignContent;
    public List<ResourceInfo> resourceList;
}
