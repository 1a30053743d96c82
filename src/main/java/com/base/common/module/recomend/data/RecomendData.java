/*
 * Public-field holder for a recommendation response: the remaining chance count, the resource
 * list, three verification states, a time delay and two report flags.
 */
package com.base.common.module.recomend.data;

import com.base.BaseData;

import java.util.List;

public class RecomendData extends BaseData {
    public int chanceCount;
    public List<ResourceInfo> resourceList;
    public int realAuthState;
    public int workAuthState;
    public int  schoolAuthState;
    public long timeDelay;
    public boolean isAccurate; // 是否提供了准确的报告
    public boolean isObtain; // 是否获取过报告
}
