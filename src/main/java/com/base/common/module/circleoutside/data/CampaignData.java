package com.base.common.module.circleoutside.data;

import com.base.BaseData;

import java.util.List;

/**
 * Response holding a page of campaigns.
 */
public class CampaignData extends BaseData {
    public List<CampaignItem> campaignList;
}
