package com.base.common.module.circleoutside.request;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.common.module.circleoutside.data.CampaignData;

/**
 * 活动列表
 */
public class CampaignListRequest extends UrlRequest {
    /**
     * Kept on the request so the reply tells whether it appends a page or replaces the list.
     */
    private boolean loadMore;

    public CampaignListRequest() {
        super(13002);
        callback = new NetworkRunnable<>(CampaignData.class);
        path = "Campaign/Campaign/getCampaignList";
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }
}
