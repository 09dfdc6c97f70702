/*
 * Mutable holder of content ids, content type and recommend flag, defaulting to empty strings and
 * false.
 */
package com.garrora.ai21.bean

data class DetailPageBean(
    var contentId: String = "",
    var contentChildId: String = "",
    var contentType: String = "",
    var isRecommend: Boolean = false
)
