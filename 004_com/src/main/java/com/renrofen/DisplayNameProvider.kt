/*
 * Implemented by contexts that resolveSourceName asks for a source's display name.
 */
package com.renrofen

/**
 * 提供数据源的显示名称。
 */
interface DisplayNameProvider {
    fun getDisplayName(source: Any?): String
}
