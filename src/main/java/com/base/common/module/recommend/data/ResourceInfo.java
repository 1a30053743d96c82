/*
 * Describes one entry of RecommendData.resourceList, with its ids, match percent, relation and the
 * same four profile and auth blocks as AccountDetailData. Java serialization fails if any non-null
 * referenced block is not serializable.
 */
package com.base.common.module.recommend.data;

import com.base.common.module.mine.data.MyselfInfo;
import com.base.common.module.mine.data.RealAuthInfo;
import com.base.common.module.mine.data.SchoolAuthInfo;
import com.base.common.module.mine.data.WorkAuthInfo;

import java.io.Serializable;

public class ResourceInfo implements Serializable {

    // 该资源的id
    public String id;

    public String aliId;

    // 与对方的匹配度
    public int matchPercent;

    // 与对方的关系
    public String relation;

    // 个人信息
    public MyselfInfo myselfInfo;

    // 实名认证信息
    public RealAuthInfo realAuthInfo;

    // 学校认证信息
    public SchoolAuthInfo schoolAuthInfo;

    // 工作信息
    public WorkAuthInfo workAuthInfo;
}
