/*
 * Sender record for TopicMessage.fromUser: Int id, nickname and image string.
 */
package com.base.common.module.data

import java.io.Serializable

class TopicMessageRes : Serializable {

    var id: Int = 0
    var nickName: String? = null
    var userImage: String? = null
}
