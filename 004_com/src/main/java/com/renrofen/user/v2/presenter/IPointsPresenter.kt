/*
 * Declares loading of user points and a paged record list.
 */
package com.renrofen.user.v2.presenter

interface IPointsPresenter {
    fun loadUserPoints(token: String)

    fun loadRecordList(orderType: String?, reset:Boolean, pageNum: Int, userId: String?)
}
