package com.base.common.module.circleoutside.message;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.common.module.circleoutside.data.CircleOutsideData;

/**
 * 圈外列表
 */
public class CircleOutsideDataMessage extends UrlRequest {
    /**
     * Kept on the request so the reply tells whether it appends a page or replaces the list.
     */
    private boolean loadMore;

    public CircleOutsideDataMessage() {
        super(13001);
        callback = new NetworkRunnable<>(CircleOutsideData.class);
        path = "User/resource/getCircleOutside";
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }
}
