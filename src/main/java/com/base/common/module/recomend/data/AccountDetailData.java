/*
 * Holds one recommended account's detail as public fields: self-description, real-name, school and
 * work verification, mate info and a list of life picture strings, with no logic of its own.
 */
package com.base.common.module.recomend.data;

import com.base.BaseData;
import com.base.common.module.mine.data.MateInfo;
import com.base.common.module.mine.data.MyselfInfo;
import com.base.common.module.mine.data.RealAuthInfo;
import com.base.common.module.mine.data.SchoolAuthInfo;
import com.base.common.module.mine.data.WorkAuthInfo;

import java.util.List;

/**
 * 存放推荐资源的详细接口定义信息
 */
public class AccountDetailData extends BaseData {
    public MyselfInfo myselfInfo;
    public RealAuthInfo realAuthInfo;
    public SchoolAuthInfo schoolAuthInfo;
    public WorkAuthInfo workAuthInfo;
    public MateInfo mateInfo;
    public List<String> lifePictures;
}
