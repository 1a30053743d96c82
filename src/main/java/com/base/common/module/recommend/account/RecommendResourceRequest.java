/*
 * Passes 12001 to UrlRequest and sets a callback that parses the reply from the recommend resource
 * path into RecommendData.
 */
package com.base.common.module.recommend.account;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.common.module.recommend.data.RecommendData;

public class RecommendResourceRequest extends UrlRequest {

    public RecommendResourceRequest() {
        super(12001);
        this.callback = new NetworkRunnable<>(RecommendData.class);
        this.path = "User/resource/getRecomendResource";
    }

}
