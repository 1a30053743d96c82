/*
 * Builds a UrlRequest with 16014 and type 1 whose callback is a NetworkRunnable given
 * TopicCommentsDealData's class, the same class TopicCommentDealRequest uses.
 */
package com.base.common.module.request

import com.norreza.message.UrlRequest
import com.norreza.task.NetworkRunnable
import com.base.common.module.data.TopicCommentsDealData

/**
 * 删除评论
 */
class DeleteCommentRequest : UrlRequest(16014) {
    companion object{
        val commentIdKey = "commentId"
        val topicIdKey = "topicId"
    }

    init {
        callback = (NetworkRunnable(TopicCommentsDealData::class.java))
        path = "Topic/Comments/deleteComment"
        type = 1
    }
}
