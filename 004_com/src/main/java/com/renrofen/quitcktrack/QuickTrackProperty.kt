/*
 * Enumerates property keys for article metadata, the current page and a creation date.
 */
package com.renrofen.quitcktrack

enum class QuickTrackProperty {
    ARTICLE_TYPE,

    ARTICLE_ORIGINAL,

    ARTICLE_AUTHOR,

    ARTICLE_NAME,

    ARTICLE_ID,

    // 当前页面名字
    CURRENT_PAGE_NAME,

    // 当前页面ID
    CURRENT_PAGE_ID,

    CURRENT_CREATE_DATE
}
