/*
 * Two nullable TopicComment lists, hotItems and newItems, plus Int nextId and count.
 */
package com.base.common.module.data

import com.base.BaseData

class GetTopicCommentData : BaseData() {

    var nextId: Int = 0
    var count: Int = 0
    var hotItems: ArrayList<TopicComment>? = null
    var newItems: ArrayList<TopicComment>? = null


}
