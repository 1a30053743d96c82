/*
 * Thumbs-up result; isThumbUp defaults to 1, unlike Topic's default of 0.
 */
package com.base.common.module.data

import com.base.BaseData

class TopicCommentsThumbsupData : BaseData() {

    var id: Int = 0
    var thumbsUp: String? = null
    var isThumbUp: Int = 1

}
