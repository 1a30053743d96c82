/*
 * Sets up one network request entirely at construction: it passes 12002 to UrlRequest and sets the
 * relative path and the result callback in init, so every instance carries the same path and
 * callback.
 */
package com.base.common.module.recommend.account

import com.norreza.message.UrlRequest
import com.norreza.task.NetworkRunnable
import com.base.common.module.recommend.data.AccountDetailData

/**
 * @Description:获取用户话题版块
 * @Package com.base.common.module.recommend.account
 * @FileName OpenUserInTopicRequest
 */
class OpenUserInTopicRequest : UrlRequest(12002) {
    init {
        // The response body is parsed into AccountDetailData.
        callback = NetworkRunnable(AccountDetailData::class.java)
        path = "User/resource/openUserInTopic"
    }

    companion object {
        private const val USER_ID_KEY = "userId"
        private const val ALI_ID_KEY = "aliId"
    }
}
