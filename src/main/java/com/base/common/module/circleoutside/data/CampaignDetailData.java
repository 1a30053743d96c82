package com.base.common.module.circleoutside.data;

import com.base.BaseData;

import java.util.List;

/**
 * Detail response: the page to show and the tasks (operations) of the campaign.
 */
public class CampaignDetailData extends BaseData {
    public String contentUrl;
    public List<CampaignOperationData> operations;
}
