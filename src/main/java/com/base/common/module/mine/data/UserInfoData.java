/*
 * Reply data grouping the user's own profile, the mate conditions and the real-name, work and
 * school authentication records. Unlike MineData, it has no counts, pictures or cards, and each
 * part stays null when the reply leaves it out. The accessors store and return the same
 * references, so editing a RealAuthInfo taken from here changes this object unless it is cloned
 * first.
 */
package com.base.common.module.mine.data;

import com.base.BaseData;

public class UserInfoData extends BaseData {
    private MateInfo mateInfo;
    private MyselfInfo myselfInfo;
    private RealAuthInfo realAuthInfo;
    private SchoolAuthInfo schoolAuthInfo;
    private WorkAuthInfo workAuthInfo;

    public MyselfInfo getMyselfInfo() {
        return myselfInfo;
    }

    public void setMyselfInfo(MyselfInfo myselfInfo) {
        this.myselfInfo = myselfInfo;
    }

    public MateInfo getMateInfo() {
        return mateInfo;
    }

    public void setMateInfo(MateInfo mateInfo) {
        this.mateInfo = mateInfo;
    }

    public RealAuthInfo getRealAuthInfo() {
        return realAuthInfo;
    }

    public void setRealAuthInfo(RealAuthInfo realAuthInfo) {
        this.realAuthInfo = realAuthInfo;
    }

    public WorkAuthInfo getWorkAuthInfo() {
        return workAuthInfo;
    }

    public void setWorkAuthInfo(WorkAuthInfo workAuthInfo) {
        this.workAuthInfo = workAuthInfo;
    }

    public SchoolAuthInfo getSchoolAuthInfo() {
        return schoolAuthInfo;
    }

    public void setSchoolAuthInfo(SchoolAuthInfo schoolAuthInfo) {
        this.schoolAuthInfo = schoolAuthInfo;
    }
}
