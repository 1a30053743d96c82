/*
 * Builds a UrlRequest with 16010 and type 1 whose callback is a NetworkRunnable given
 * TopicCommentsThumbsupData's class.
 */
package com.base.common.module.request

import com.norreza.message.UrlRequest
import com.norreza.task.NetworkRunnable
import com.base.common.module.data.TopicCommentsThumbsupData

/**
 * 评论点赞
 */
class CommentThumbsupRequest : UrlRequest(16010) {
    companion object{
        val idKey = "id"
        /**
         * This string constant is separate from the type property, which init sets to 1.
         */
        val typeKey = "type"
    }

    init {
        callback = (NetworkRunnable(TopicCommentsThumbsupData::class.java))
        path = "Topic/Comments/thumbsup"
        type = 1
    }
}
