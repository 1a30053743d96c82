/*
 * Builds a UrlRequest with 15003 whose init sets a NetworkRunnable given BlogCategoryDetailData's
 * class as callback, a path and type 0, with id and oneTips key strings.
 */
package com.base.common.module.request

import com.norreza.message.UrlRequest
import com.norreza.task.NetworkRunnable
import com.base.common.module.data.BlogCategoryDetailData

/**
 *获取博客分类详情
 */
class BlogCategoryDetailRequest : UrlRequest(15003) {
    companion object{
        val idKey = "id"
        val oneTipsKey = "oneTips"
    }

    init {
        callback = (NetworkRunnable(BlogCategoryDetailData::class.java))
        path = "Blog/Blog/getCategoryDetail"
        type = 0
    }
}
