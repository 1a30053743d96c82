/*
 * Builds a UrlRequest with 16016 whose callback is a NetworkRunnable given TopicUserInfoData's
 * class, with type 0 and a single userId key string.
 */
package com.base.common.module.request

import com.norreza.message.UrlRequest
import com.norreza.task.NetworkRunnable
import com.base.common.module.data.TopicUserInfoData

/**
 * 查询能否在话题中打开用户信息
 */
class CanOpenUserRequest : UrlRequest(16016) {
    companion object{
        val userIdKey = "userId"
    }

    init{
        callback = (NetworkRunnable(TopicUserInfoData::class.java))
        path = "User/resource/canOpenUserInTopic"
        type = 0
    }
}
