/*
 * Grade loads a view can start; none returns a value, and results arrive through the GradeCallback
 * given to GradePresenterImpl.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface GradePresenter {
    fun loadRecords(token: String?, refresh: Boolean, page: Int, type: String?)

    fun loadShortTerm(token: String, refresh: Boolean, cache: Boolean)

    fun loadGradeList(token: String)

    fun loadUserIncrease(token: String)

    fun loadRule()

    fun loadQrCode(grade: Int)

    fun loadQuickUpgrade()

}
