/*
 * Builds a UrlRequest with 16003 and type 0 for TopicListData, with count and nextId key strings
 * and a hasMore flag that starts false.
 */
package com.base.common.module.request

import com.norreza.message.UrlRequest
import com.norreza.task.NetworkRunnable
import com.base.common.module.data.TopicListData

/**
 *话题列表
 */
class TopicListRequest : UrlRequest(16003) {
    var hasMore = false
    companion object{
        val countKey = "count"
        val nextIdKey = "nextId"
    }

    init {
        callback =  (NetworkRunnable(TopicListData::class.java))
        path = "Topic/Topic/getMainTopicList"
        type = 0
    }
}
