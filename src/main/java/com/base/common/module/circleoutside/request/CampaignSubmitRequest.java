/*
 * Request 13005 sends a finished campaign task to Campaign/Campaign/submitCampaign with request
 * type 1, and its reply is parsed only as BaseData.
 */
package com.base.common.module.circleoutside.request;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.BaseData;

/**
 * 提交活动任务
 */
public class CampaignSubmitRequest extends UrlRequest {
    public CampaignSubmitRequest() {
        super(13005);
        callback = new NetworkRunnable<>(BaseData.class);
        path = "Campaign/Campaign/submitCampaign";
        type = 1;
    }
}
