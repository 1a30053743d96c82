package com.base.common.module.data

import com.base.BaseData
import java.io.Serializable

class TopicThumbsData : BaseData(), Serializable {

    var id: Int = 0
    /**
     * Only 1 is true in the Boolean readings, and the counts stay strings.
     */
    var isThumbUp: Int = 0
    var isTreaded: Int = 0
    var treadCount: String? = null
    var thumbsUp: String? = null

    val thumbedUp: Boolean
        get() = isThumbUp == 1
    val treaded: Boolean
        get() = isTreaded == 1
}
