/*
 * Message record with sender, extra data and a read flag that starts true.
 */
package com.base.common.module.data

import com.base.BaseData

class TopicMessage : BaseData() {

    val MESSAGE_TYPE_TOPIC = "topic"

    var id: Int = 0
    var type: String? = null
    var title: String? = null
    var content: String? = null
    var time: String? = null
    var fromUser: TopicMessageRes? = null
    var extra: TopicMessageExtra? = null

    //是否已读
    var hasRead: Boolean = true

    /**
     * A null type gives false, because the non-null constant is on the left.
     */
    fun isTopicMessage(): Boolean {
        return MESSAGE_TYPE_TOPIC == type
    }

    fun hasRead(): Boolean {
        return hasRead
    }

    /**
     * Only sets true; nothing here resets it to false.
     */
    fun setHasRead() {
        hasRead = true
    }
}
