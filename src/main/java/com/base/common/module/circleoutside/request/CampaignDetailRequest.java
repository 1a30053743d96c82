/*
 * Request 13004 asks Campaign/Campaign/getCampaignDetail for one campaign's detail, and its
 * NetworkRunnable callback parses the reply as CampaignDetailData.
 */
package com.base.common.module.circleoutside.request;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.common.module.circleoutside.data.CampaignDetailData;

/**
 * 活动详情
 */
public class CampaignDetailRequest extends UrlRequest {
    public CampaignDetailRequest() {
        super(13004);
        callback = new NetworkRunnable<>(CampaignDetailData.class);
        path = "Campaign/Campaign/getCampaignDetail";
    }
}
