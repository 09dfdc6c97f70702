/*
 * Declares a single callback for asking a view to load a page by its ID with an extra string.
 */
package com.renrofen.panel

interface PageLoader {
    fun loadPage(pageId: String?, extra: String?)
}
