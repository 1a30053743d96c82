/*
 * Reply parsed by RecommendResourceRequest: a list of ResourceInfo entries, the remaining chance
 * count, match and obtain flags, a delay, and three auth states as ints.
 */
package com.base.common.module.recommend.data;

import com.base.BaseData;

import java.util.List;

public class RecommendData extends BaseData {

    // 资源列表
    public List<ResourceInfo> resourceList;

    // 推荐机会次数
    public int chanceCount;

    // 是否为精确匹配
    public boolean isAccurate;

    // 是否已获取过推荐
    public boolean isObtain;

    // 延迟时间
    public long timeDelay;

    // 实名认证
    public int realAuthState;

    // 学校认证
    public int schoolAuthState;

    // 工作认证
    public int workAuthState;

}
