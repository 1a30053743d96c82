/*
 * Builds a UrlRequest with 16009 and type 1 whose callback takes TopicCommentsDealData, the class
 * DeleteCommentRequest also uses, and offers topicId, isAnonymous and content keys.
 */
package com.base.common.module.request

import com.norreza.message.UrlRequest
import com.norreza.task.NetworkRunnable
import com.base.common.module.data.TopicCommentsDealData

/**
 * 话题评论请求
 */
class TopicCommentDealRequest : UrlRequest(16009) {
    companion object{
        val topicIdKey = "topicId"
        val isAnonymousKey = "isAnonymous"
        val contentKey = "content"
    }

    init{
        callback = (NetworkRunnable(TopicCommentsDealData::class.java))
        path = "Topic/Comments/publicTopicComments"
        type = 1
    }
}
