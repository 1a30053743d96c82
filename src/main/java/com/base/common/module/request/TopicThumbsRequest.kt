/*
 * Builds a UrlRequest with 16004 and type 1 for TopicThumbsData, with id, type, thumbUp and
 * thumbDown key strings.
 */
package com.base.common.module.request

import com.norreza.message.UrlRequest
import com.norreza.task.NetworkRunnable
import com.base.common.module.data.TopicThumbsData

/**
 * 话题点赞与取消点赞
 */
class TopicThumbsRequest : UrlRequest(16004) {

    companion object{
        val idKey = "id"
        /**
         * This string constant is separate from the type property, which init sets to 1.
         */
        val typeKey = "type"
        val thumbUpKey = "thumbUp"
        val thumbDownKey = "thumbDown"
    }
    init {
        callback = (NetworkRunnable(TopicThumbsData::class.java))
        path = "Topic/Topic/thumbsUp"
        type = 1
    }
}
