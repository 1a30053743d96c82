/*
 * Bundles one Topic with its TopicShareInfoData; both stay null unless set.
 */
package com.base.common.module.data

import com.base.BaseData

class TopicDetailData : BaseData() {

    var topic: Topic? = null
    var share: TopicShareInfoData? = null

}
