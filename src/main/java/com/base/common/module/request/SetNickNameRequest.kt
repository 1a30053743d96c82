/*
 * Builds a UrlRequest with 16002 and type 1 whose callback is a NetworkRunnable given BaseData's
 * class, with a single nickName key string.
 */
package com.base.common.module.request

import com.norreza.message.UrlRequest
import com.norreza.task.NetworkRunnable
import com.base.BaseData

/**
 * 设置昵称请求
 */
class SetNickNameRequest : UrlRequest(16002) {
    companion object{
        val nickNameKey = "nickName"
    }

    init {
        callback = (NetworkRunnable(BaseData::class.java))
        type = 1
        path = "Topic/Topic/setNickName"
    }
}
