/*
 * Declares loading by id and paged loading with refresh and parent-notification flags.
 */
package com.renrofen.user.v2.presenter

interface IRefreshPresenter {
    fun loadData(id: String)

    fun loadPage(pageNum: Int, refresh: Boolean, notifyParent: Boolean)

    fun loadPageWithId(id: String?, pageNum: Int, refresh: Boolean, notifyParent: Boolean)
}
