package com.base.common.module.data

import com.base.BaseData
import java.io.Serializable

class TopicThumbsData : BaseData(), Serializable {

    var id: Int = 0
    /**
     * Only 1 is true in the _2 getters, and the counts stay strings.
     */
    var isThumbUp: Int = 0
    var isTreaded: Int = 0
    var treadCount: String? = null
    var thumbsUp: String? = null

    val isThumbUp_2: Boolean
        get() = isThumbUp == 1
    val isTreaded_2: Boolean
        get() = isTreaded == 1
}
