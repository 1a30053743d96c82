/*
 * Author record used by Topic and TopicComment: numeric id, nickname, image.
 */
package com.base.common.module.data

import java.io.Serializable

class Author : Serializable {

    var id: Int = 0

    var nickName: String? = null

    var userImage: String? = null
}
