package com.base.common.module.data

/**
 * Extra of a topic message: the topic it refers to.
 */
class TopicMessageExtra {
    var id: Int? = null
}
