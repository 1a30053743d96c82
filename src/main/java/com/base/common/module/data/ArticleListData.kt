/*
 * Wraps ArticleData items; nextId and count arrive as strings here.
 */
package com.base.common.module.data

import com.base.BaseData

class ArticleListData : BaseData() {
    var items: ArrayList<ArticleData>? = null
    var nextId: String? = null
    var count: String? = null
}
