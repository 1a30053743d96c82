/*
 * TopicMessage items with Int count and nextId, defaulting to 0.
 */
package com.base.common.module.data

import com.base.BaseData

class TopicMessageListData : BaseData() {

    var count: Int = 0
    var nextId: Int = 0
    var items: ArrayList<TopicMessage>? = null

}
