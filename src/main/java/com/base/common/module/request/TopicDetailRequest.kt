/*
 * Builds a UrlRequest with 16011 and type 0 that gives its results to a NetworkRunnable for
 * TopicDetailData, with one topicId key string.
 */
package com.base.common.module.request

import com.norreza.message.UrlRequest
import com.norreza.task.NetworkRunnable
import com.base.common.module.data.TopicDetailData

/**
 * 获取话题详情
 */
class TopicDetailRequest : UrlRequest(16011) {
    companion object{
        val topicIdKey = "topicId"
    }

    init {
        callback = (NetworkRunnable(TopicDetailData::class.java))
        path = "Topic/Topic/getTopicDetail"
        type = 0
    }
}
