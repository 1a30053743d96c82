package com.base.common.module.data

import com.base.BaseData
import java.io.Serializable

class Topic : BaseData(), Serializable {

    var id: Int = 0
    /**
     * These are Int flags. The Boolean readings treat only 1 as true, so 0 or any other value reads as
     * false.
     */
    var isEditable: Int = 0
    var isThumbUp: Int = 0
    var isTreaded: Int = 0
    var isAnonymous: Int = 0
    var title: String? = null
    var content: String? = null
    var url: String? = null
    /**
     * Counts are strings, not numbers.
     */
    var treadCount: String? = null
    var thumbsUp: String? = null
    var commentCount: String? = null
    var time: String? = null
    var author: Author? = null
    var picsArray: ArrayList<String>? = null

    // flags are delivered as ints, 1 meaning true
    val thumbedUp: Boolean
        get() = isThumbUp == 1
    val treaded: Boolean
        get() = isTreaded == 1
    val editable: Boolean
        get() = isEditable == 1
    val anonymous: Boolean
        get() = isAnonymous == 1
}
