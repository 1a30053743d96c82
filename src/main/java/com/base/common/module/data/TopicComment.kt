package com.base.common.module.data

import com.base.BaseData
import java.io.Serializable

class TopicComment : BaseData(), Serializable {

    var id: Int = 0
    /**
     * Same flag rule as Topic: only 1 is true in the Boolean readings.
     */
    var isEditable: Int = 0
    var isThumbUp: Int = 0
    var isAnonymous: Int = 0
    /**
     * The count is kept as a string.
     */
    var thumbsUp: String? = null
    var content: String? = null
    var time: String? = null
    var author: Author? = null

    val thumbedUp: Boolean
        get() = isThumbUp == 1
    val editable: Boolean
        get() = isEditable == 1
    val anonymous: Boolean
        get() = isAnonymous == 1
}
