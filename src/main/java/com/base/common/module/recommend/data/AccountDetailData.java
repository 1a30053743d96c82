/*
 * Carries the reply that AccountDetailRequest parses: the profile, the real-name, school and work
 * auth blocks, life picture strings with an upload hint and an own-photo flag, plus mate info and
 * cards. No defaults are set, so objects and lists stay null until filled.
 */
package com.base.common.module.recommend.data;

import com.base.BaseData;
import com.base.common.module.global.data.CardData;
import com.base.common.module.mine.data.MateInfo;
import com.base.common.module.mine.data.MyselfInfo;
import com.base.common.module.mine.data.RealAuthInfo;
import com.base.common.module.mine.data.SchoolAuthInfo;
import com.base.common.module.mine.data.WorkAuthInfo;

import java.util.ArrayList;
import java.util.List;

public class AccountDetailData extends BaseData {

    // 个人信息
    public MyselfInfo myselfInfo;

    // 实名认证信息
    public RealAuthInfo realAuthInfo;

    // 学校认证信息
    public SchoolAuthInfo schoolAuthInfo;

    // 工作信息
    public WorkAuthInfo workAuthInfo;

    // 生活图片信息
    public List<String> lifePictures;

    // 是否是自己的照片
    public boolean myPicture;

    // 上传图片提示语
    public String pictureTips;

    public MateInfo mateInfo;

    public ArrayList<CardData> cards;

}
