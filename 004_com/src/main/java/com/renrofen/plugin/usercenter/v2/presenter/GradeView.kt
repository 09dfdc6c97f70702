package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.cms.bean.Page
import com.renrofen.plugin.usercenter.v2.data.grade.GradeList
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRecords
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRule
import com.renrofen.plugin.usercenter.v2.data.grade.GradeShortTerm
import com.renrofen.plugin.usercenter.v2.data.grade.UserIncrease

/**
 * The grade screens' side of GradeCallback: each result of GradePresenterImpl is handed on to the
 * show method of the section it fills. Every method has a default, so a screen overrides only the
 * sections it has; a screen may still override the GradeCallback methods themselves.
 */
interface GradeView : GradeCallback {

    override fun onGradeRecordSuccess(gradeRecords: GradeRecords) {
        showGradeRecords(gradeRecords)
    }

    override fun onShortTermSuccess(t: GradeShortTerm?) {
        showShortTerm(t)
    }

    override fun onGetGradeListSuccess(t: GradeList?) {
        showGradeList(t)
    }

    override fun onUserIncreaseSuccess(t: UserIncrease) {
        showUserIncrease(t)
    }

    override fun onRuleSuccess(t: GradeRule) {
        showGradeRule(t)
    }

    /**
     * The QR code (id "QRCode") is only asked for when a benefit is exchanged, so its failure goes
     * to onExchangeError; every other failure goes to onError.
     */
    override fun onGetDataFailed(id: String, code: String, msg: String) {
        if (id == "QRCode") {
            onExchangeError(id, code, msg)
        } else {
            onError(id, code, msg)
        }
    }

    override fun onQRCodeSuccess(qrUrl: String) {
        onExchangeQrCode(qrUrl)
    }

    override fun onQuickUpgradeSuccess(page: List<Page>?) {
        showQuickUpgrade(page)
    }

    /**
     * Same records as showRecords, under the name the grade page uses.
     */
    fun showGradeRecords(records: GradeRecords) {
        showRecords(records)
    }

    fun showRecords(gradeRecords: GradeRecords) {
    }

    fun showShortTerm(term: GradeShortTerm?) {
    }

    fun showGradeList(list: GradeList?) {
    }

    fun showUserIncrease(increase: UserIncrease) {
    }

    fun showGradeRule(rule: GradeRule) {
    }

    /**
     * The quick-upgrade CMS pages; by default handed to showPageList.
     */
    fun showQuickUpgrade(list: List<Page>?) {
        showPageList(list?.toMutableList())
    }

    fun showPageList(list: MutableList<Page>?) {
    }

    /**
     * id names the failed request, as in GradeCallback.onGetDataFailed.
     */
    fun onError(id: String, code: String, msg: String) {
        showError(id, code, msg)
    }

    fun showError(id: String, code: String, msg: String) {
    }

    fun onExchangeError(id: String, code: String, msg: String) {
    }

    fun onExchangeQrCode(qrUrl: String) {
    }

    fun showMessage(msg: String) {
    }

    fun hideLoading() {
    }
}
