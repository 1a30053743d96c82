/*
 * Builds a UrlRequest with 16013 and type 1 that shares PublishTopicData with PublishTopicRequest
 * and adds a topicId key.
 */
package com.base.common.module.request

import com.norreza.message.UrlRequest
import com.norreza.task.NetworkRunnable
import com.base.common.module.data.PublishTopicData

class PublishTopicModifyRequest : UrlRequest(16013) {
    companion object {
        val topicIdKey = "topicId"
        val titleKey = "title"
        val contentKey = "content"
        val isAnonymousKey = "isAnonymous"
        /**
         * Private, so only this class can read it, unlike the public picsKey of
         * PublishTopicRequest.
         */
        private val picsKey = "pics"
    }

    init {
        callback = (NetworkRunnable(PublishTopicData::class.java))
        path = "Topic/Topic/modifyTopic"
        type = 1
    }
}
