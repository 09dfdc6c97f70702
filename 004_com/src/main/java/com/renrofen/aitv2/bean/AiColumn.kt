/*
 * Describes one channel-area column; each getter returns a default, "" or "CA", if its field is
 * null at runtime despite its non-null type.
 */
package com.renrofen.aitv2.bean

const val COLUMN_CONTENT_TYPE_CA = "CA" //栏目
const val COLUMN_CONTENT_TYPE_RC = "RC" //列表 一级目录

/**
 * 频道专区栏目
 */
class AiColumn{
    var id: Int = 0
        private set
    val title: String = ""
        get() = field ?: ""
    val contentType: String = "CA"
        get() = field ?: "CA"
    val vImage: String = ""
        get() = field ?: ""
    var mediaId: String = ""
        get() = field ?: ""

}
