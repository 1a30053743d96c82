/*
 * Wraps one CategoryItem, which stays null until something assigns it.
 */
package com.base.common.module.data

import com.base.BaseData

class BlogCategoryDetailData : BaseData() {
    var categoryItem: CategoryItem? = null

}
