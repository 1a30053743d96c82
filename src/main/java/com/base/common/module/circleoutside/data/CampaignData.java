package com.base.common.module.circleoutside.data;

import com.base.BaseData;

import java.util.List;

/**
 * Response holding a campaign list whose element type is left as Object.
 */
public class CampaignData extends BaseData {
    public List<Object> campaignList;
}
