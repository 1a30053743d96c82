/*
 * Serializable category record; its id is a String, unlike Author's Int id.
 */
package com.base.common.module.data

import java.io.Serializable

class CategoryItem : Serializable {

    //分类id
    var id: String? = null

    //分类名称
    var name: String? = null

    //分类描述
    var des: String? = null

    //分类icon
    var icon: String? = null

    //分类owner
    var owner: String? = null

    /**
     * Holds a full Article, not ArticleData, so style defaults to 0.
     */
    var lastArticle: Article? = null
}
