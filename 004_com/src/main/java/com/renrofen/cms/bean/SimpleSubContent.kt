/*
 * Holds a sub-content item's title, id, type and publish date, none nullable.
 */
package com.renrofen.cms.bean

data class SimpleSubContent(
        val title: String,
        val contentId: String,
        val contentType: String,
        val publishDate: String
)
