/*
 * Builds a UrlRequest with 16001 and type 0 for InitTopicData; like ReadAllMessagesRequest, it has
 * no key constants and calls setFlags(16) in init.
 */
package com.base.common.module.request

import com.norreza.message.UrlRequest
import com.norreza.task.NetworkRunnable
import com.base.common.module.data.InitTopicData

/**
 * 初始化话题列表
 */
class InitTopicRequest : UrlRequest(16001) {
    init {
        callback =(NetworkRunnable(InitTopicData::class.java))
        path = "Topic/Topic/initTopic"
        type = 0
        setFlags(16)
    }
}
