/*
 * Supplies a page's id, name and current page; only getPageName must be implemented.
 */
package com.renrofen.sensor

/**
 * PageId|PageName接口
 */
interface PageInfoProvider {
    fun getPageId(): String? {
        return null
    }

    fun getPageName(): String?

    fun getCurrentPage(): String? {
        return null
    }
}
