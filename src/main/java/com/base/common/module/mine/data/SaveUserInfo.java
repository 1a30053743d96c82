/*
 * Serializable pair of the user's own profile and mate conditions, the two parts MineInfoHelper
 * turns into description lists; both start null and are stored by reference.
 */
package com.base.common.module.mine.data;

import java.io.Serializable;

public class SaveUserInfo implements Serializable {
    private MateInfo mateInfo;
    private MyselfInfo myselfInfo;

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
}
