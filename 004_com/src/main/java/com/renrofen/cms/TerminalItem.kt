/*
 * Holds one terminal configuration entry, which can be read by field name or serialised to JSON
 * text.
 */
package com.renrofen.cms

import com.renrofen.utils.JsonUtil

/**
 * @description 终端配置项
 */
class TerminalItem {
    var title: String? = null
    var id: String? = null
    var image1: String? = null
    var value: String? = null
    var image2: String? = null

    /**
     * A null or unknown field name returns null, as does a known field whose value is unset.
     */
    fun getValueWithField(field: String?): String? {
        return when (field) {
            "title" -> {
                title
            }
            "id" -> {
                id
            }
            "image1" -> {
                image1
            }
            "image2" -> {
                image2
            }
            "value" -> {
                value
            }
            else -> {
                null
            }
        }
    }

    /**
     * If JsonUtil.toJson returns null, builds the text from the five fields, with unset ones
     * written as null.
     */
    fun toJsonString(): String {
        return JsonUtil.toJson(this)
            ?: "{\"id\"=\"$id\", \"title\"=\"$title\", \"image1\"=\"$image1\", \"value\"=\"$value\", \"image2\"=\"$image2\"}"
    }


}
