/*
 * Builds a UrlRequest with 15004 whose init sets a NetworkRunnable given ArticleListData's class
 * as callback, plus a path and type 0.
 */
package com.base.common.module.request

import com.norreza.message.UrlRequest
import com.norreza.task.NetworkRunnable
import com.base.common.module.data.ArticleListData

/**
 *文章列表
 */
class ArticleListRequest : UrlRequest(15004) {
    /**
     * Starts false, and no code in this class changes it.
     */
    var hasMore = false
    companion object{
        val nextIdKey = "nextId"
        val countKey = "count"
        val categoryIdKey = "categoryId"
    }

    init {
        callback = (NetworkRunnable(ArticleListData::class.java))
        path = "Blog/Blog/getArticleListInCategory"
        type = 0
    }
}
