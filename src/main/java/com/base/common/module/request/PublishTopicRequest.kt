/*
 * Builds a UrlRequest with 16005 and type 1 whose callback is a NetworkRunnable given
 * PublishTopicData's class, with title, content, isAnonymous and pics key strings.
 */
package com.base.common.module.request

import com.norreza.message.UrlRequest
import com.norreza.task.NetworkRunnable
import com.base.common.module.data.PublishTopicData

class PublishTopicRequest : UrlRequest(16005) {
    companion object {
        val titleKey = "title"
        val contentKey = "content"
        val isAnonymousKey = "isAnonymous"
        val picsKey = "pics"
    }

    init {
        callback = (NetworkRunnable(PublishTopicData::class.java))
        path = "Topic/Topic/publicTopic"
        type = 1
    }
}
