/*
 * Builds an open UrlRequest subclass with 16007 and type 0 for TopicMessageListData; a subclass's
 * own init runs after this one, so it sees these values.
 */
package com.base.common.module.request

import com.norreza.message.UrlRequest
import com.norreza.task.NetworkRunnable
import com.base.common.module.data.TopicMessageListData

/**
 *消息列表
 */
open class MessageListRequest : UrlRequest(16007) {
    var hasMore = false
    companion object{
        val countKey = "count"
        val nextIdKey = "nextId"
    }

    init {
        callback =  (NetworkRunnable(TopicMessageListData::class.java))
        type = 0
        path = "MsgCenter/MsgCenter/getMessages"
    }
}
