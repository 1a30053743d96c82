/*
 * Wraps one TopicComment with ids, isAnonymous as a raw Int, and a commentCount string.
 */
package com.base.common.module.data

import com.base.BaseData
import java.io.Serializable

class TopicCommentsDealData : BaseData(), Serializable {

    var topicId: Int = 0
    var id: Int = 0
    var isAnonymous: Int = 0
    var commentCount: String? = null
    var comment: TopicComment? = null

}
