/*
 * Carries one nullable String id, unlike the Int ids on Topic.
 */
package com.base.common.module.data

import com.base.BaseData

class PublishTopicData : BaseData() {
    var id: String? = null
}
