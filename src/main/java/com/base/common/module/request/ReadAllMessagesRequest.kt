/*
 * Builds an open UrlRequest subclass with 16015 and type 0; its callback takes BaseData, it has no
 * key constants and init calls setFlags(16).
 */
package com.base.common.module.request

import com.norreza.message.UrlRequest
import com.norreza.task.NetworkRunnable
import com.base.BaseData

/**
 *全部已读
 */
open class ReadAllMessagesRequest : UrlRequest(16015) {

    init {
        callback =  (NetworkRunnable(BaseData::class.java))
        type = 0
        path = "MsgCenter/MsgCenter/setAllMessageReaded"
        setFlags(16)
    }
}
