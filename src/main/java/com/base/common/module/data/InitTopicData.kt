/*
 * Holds an Int msgCount defaulting to 0 and a nullable nickName.
 */
package com.base.common.module.data

import com.base.BaseData

class InitTopicData : BaseData() {

    var msgCount: Int = 0
    var nickName: String? = null
}
