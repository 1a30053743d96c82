/*
 * Builds a UrlRequest with 16012 and type 0 whose NetworkRunnable callback is given Topic's class
 * directly, with one topicId key string.
 */
package com.base.common.module.request

import com.norreza.message.UrlRequest
import com.norreza.task.NetworkRunnable
import com.base.common.module.data.Topic

/**
 *编辑话题请求
 */
class TopicEditContentRequest : UrlRequest(16012) {
    companion object{
        val topicIdKey = "topicId"
    }
    init {
        callback = (NetworkRunnable(Topic::class.java))
        path = "Topic/Topic/getEditContent"
        type = 0
    }
}
