/*
 * Picks the ContentItem adapter for a raw object by its runtime type; unrecognised types and null
 * yield null.
 */
package com.renrofen.content

import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.bean.TencentPs
import com.renrofen.content.adapter.ContentItemAdapter
import com.renrofen.content.adapter.TencentContentItemAdapter

object ItemWrapperFactory {

    @JvmStatic
    fun create(data: Any?): ContentItem<*>? {
        return when (data) {
            is TencentPs -> TencentContentItemAdapter(data.data)
            is TencentContent -> TencentContentItemAdapter(data)
            is Content -> ContentItemAdapter(data)
            else -> null
        }
    }
}
