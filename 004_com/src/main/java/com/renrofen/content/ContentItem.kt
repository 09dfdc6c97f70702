/*
 * Declares the common read-only view over content records, exposing display fields such as title,
 * images, ids and flags, plus get/set access to the wrapped raw data object.
 */
package com.renrofen.content

interface ContentItem<out T> {

    /**
     * 原始数据对象
     */
    fun getData(): T?; fun setData(data: @UnsafeVariance T?)

    val contentType: String?

    val actionType: String?

    val title: String?

    val subTitle: String?

    val hImage: String?

    val vImage: String?

    val contentId: String?

    val payStatus: String?
    val area: String?

    /**
     * 影片类型
     */
    val videoType: String?

    val videoClass: String?

    val episodeUpdated: String?

    /**
     * vip标签
     */
    val vipFlag: String?
}
