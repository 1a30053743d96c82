/*
 * Describes one campaign's completion: a finished flag, a title and a list of child entries.
 */
package com.cydatia.app.module.circleoutside;

import com.base.BaseData;

import java.util.List;

/**
  * 活动完成情况数据
 */
public class CampaignManagerData extends BaseData {

    /**
     * 活动是否完成
     */
    public boolean isFinish;

    /**
     * 活动标题
     */
    public String title;

    public List<CampaignManagerChildData> campaignManagerChildDataList;
}
