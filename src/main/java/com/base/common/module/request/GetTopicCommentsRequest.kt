/*
 * Builds a UrlRequest with 16008 and type 0 for GetTopicCommentData, with count, nextId and
 * topicId key strings.
 */
package com.base.common.module.request

import com.norreza.message.UrlRequest
import com.norreza.task.NetworkRunnable
import com.base.common.module.data.GetTopicCommentData

class GetTopicCommentsRequest :UrlRequest(16008){
    /**
     * Starts false, and no code in this class sets it.
     */
    var hasMore = false
    companion object{
        val countKey = "count"
        val nextIdKey = "nextId"
        val topicIdKey = "topicId"
    }
    init{
        callback =NetworkRunnable(GetTopicCommentData::class.java)
        path = "Topic/Comments/getTopicComments"
        type = 0
    }
}
