/*
 * Topic items with Int nextId and count, both defaulting to 0.
 */
package com.base.common.module.data

import com.base.BaseData

class TopicListData : BaseData() {

    var nextId: Int = 0
    var count: Int = 0
    var items: ArrayList<Topic>? = null

}
