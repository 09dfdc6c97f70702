/*
 * Receives the results of the grade loads in GradePresenterImpl. Every method has an empty default
 * body, so an implementer overrides only the results it shows, and any result it leaves out is
 * silently dropped.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.cms.bean.Page
import com.renrofen.plugin.usercenter.v2.data.grade.GradeList
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRecords
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRule
import com.renrofen.plugin.usercenter.v2.data.grade.GradeShortTerm
import com.renrofen.plugin.usercenter.v2.data.grade.UserIncrease

interface GradeCallback : OfflineCallback {

    fun onGradeRecordSuccess(gradeRecords: GradeRecords) {

    }

    fun onShortTermSuccess(t: GradeShortTerm?) {

    }

    fun onGetGradeListSuccess(t: GradeList?) {

    }

    fun onUserIncreaseSuccess(t: UserIncrease) {

    }

    fun onRuleSuccess(t: GradeRule) {

    }

    /**
     * The id names the request that failed, such as "ShortTerm" or "QRCode".
     */
    fun onGetDataFailed(id: String, code: String, msg: String) {

    }

    fun onQRCodeSuccess(qrUrl: String) {

    }

    fun onQuickUpgradeSuccess(page: List<Page>?) {

    }
}
