/*
 * hasOpen() just returns the hasOpen field, which defaults to false.
 */
package com.base.common.module.data

import com.base.BaseData

class TopicUserInfoData : BaseData() {
    var hasOpen:Boolean = false

    fun hasOpen(): Boolean {
        return hasOpen
    }
}
