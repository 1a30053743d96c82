/*
 * Topic items plus Int nextId and count, shaped like TopicListData.
 */
package com.base.common.module.data

import com.base.BaseData

class PublishedTopicListData : BaseData() {

    var nextId: Int = 0
    var count: Int = 0
    var items: ArrayList<Topic>? = null

}
