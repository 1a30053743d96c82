/*
 * Configures one request with number 11013, path Company/company/getRecommend and a
 * NetworkRunnable callback built with CompanyRelatedNameData.class; type is left alone.
 */
package com.base.common.module.mine.message;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.common.module.mine.data.CompanyRelatedNameData;

/**
 * 获取公司推荐
 */
public class CompanyRecommendMessage extends UrlRequest {
    public CompanyRecommendMessage() {
        super(11013);
        callback = new NetworkRunnable<>(CompanyRelatedNameData.class);
        path = "Company/company/getRecommend";
    }
}
