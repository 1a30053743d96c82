/*
 * Reply data wrapping a single MateInfo, the mate conditions that MineInfoHelper describes and
 * tests for emptiness.
 */
package com.base.common.module.mine.data;

import com.base.BaseData;

public class MateInfoData extends BaseData {
    private MateInfo mateInfo;

    public MateInfo getMateInfo() {
        return mateInfo;
    }

    public void setMateInfo(MateInfo mateInfo) {
        this.mateInfo = mateInfo;
    }
}
