package com.base.common.module.circleoutside.data;

/**
 * One campaign row of a campaign list.
 */
public class CampaignItem {
    public String id;
    public String imageUrl;
    public String content;
    public String startTime;
    public String endTime;
    public int attendCount;
}
