package com.base.common.module.circleoutside.request;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.common.module.circleoutside.data.CampaignData;

/**
 * 活动记录：the campaigns the user took part in
 */
public class CampaignListRequest2 extends UrlRequest {
    /**
     * Kept on the request so the reply tells whether it appends a page or replaces the list.
     */
    private boolean loadMore;

    public CampaignListRequest2() {
        super(13003);
        callback = new NetworkRunnable<>(CampaignData.class);
        path = "Campaign/Campaign/getMyCampaignList";
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }
}
