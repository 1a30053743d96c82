/*
 * Builds a UrlRequest with 16006 and type 0 for PublishedTopicListData, with count and nextId keys
 * and a hasMore flag that starts false.
 */
package com.base.common.module.request

import com.norreza.message.UrlRequest
import com.norreza.task.NetworkRunnable
import com.base.common.module.data.PublishedTopicListData

/**
 * 我的话题列表
 */
class MyTopicsRequest : UrlRequest(16006) {
    var hasMore = false
    companion object {
        val countKey = "count"
        val nextIdKey = "nextId"
    }

    init {
        callback = (NetworkRunnable(PublishedTopicListData::class.java))
        path = "Topic/Topic/getMyTopics"
        type = 0
    }
}
