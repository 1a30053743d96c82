/*
 * Share details: title, content, url and image, all nullable strings.
 */
package com.base.common.module.data

import com.base.BaseData

class TopicShareInfoData : BaseData() {

    var title: String? = null
    var content: String? = null
    var url: String? = null
    var image: String? = null

}
