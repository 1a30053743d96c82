package com.base.common.module.data

import java.io.Serializable

/**
 * Same fields as ArticleData, but style starts at 0 here, not null.
 */
class Article : Serializable {

    //文章id
    var id: String? = null

    //文章标题
    var title: String? = null

    //文章描述
    var des: String? = null

    //文章封面图列表
    var images: ArrayList<String>? = null

    //文章类型
    var type: String? = null

    //文章链接
    var url: String? = null

    //文章小类型
    var style: Int? = 0

    //文章时间
    var time: String? = null

}
