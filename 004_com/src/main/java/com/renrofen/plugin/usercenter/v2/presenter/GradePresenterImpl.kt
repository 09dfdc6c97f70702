/*
 * Loads grade data for a GradeCallback. Each load method starts one request on GradeModelK,
 * QrCodeSuccessModleK or CmsRequests with an anonymous observer, and that observer forwards the
 * result to the matching success method of callBack. Every failure goes to onGetDataFailed with a
 * fixed id naming the request, so one handler can tell the failures apart. The presenter keeps no
 * state of its own beyond its two model instances.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.plugin.usercenter.v2.data.grade.GradeList
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRecords
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRule
import com.renrofen.plugin.usercenter.v2.data.grade.GradeShortTerm
import com.renrofen.plugin.usercenter.v2.data.grade.UserIncrease
import com.renrofen.plugin.usercenter.v2.model.GradeModelK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.IQrCodeSuccessModleK
import com.renrofen.plugin.usercenter.v2.model.QrCodeSuccessModleK
import com.renrofen.utils.JsonUtil

/**
 * callBack is kept for the presenter's lifetime and is also passed to the constructor of every
 * INetObserve created here.
 */
class GradePresenterImpl(val callBack: GradeCallback) : GradePresenter {

    private val gradeModel: GradeModelK = GradeModelK()
    private val qrCodeModel: IQrCodeSuccessModleK = QrCodeSuccessModleK()

    override fun loadRecords(token: String?, refresh: Boolean, page: Int, type: String?) {
        // Token, refresh flag, page and type go to the model unchanged, and none of them is
        // checked here.
        gradeModel.getGradeRecord(token, refresh, page, type, object : INetObserve<GradeRecords>(callBack) {

            override fun onNetSuccess(t: GradeRecords) {
                callBack.onGradeRecordSuccess(t)
            }

            // The id "RecordList" tells onGetDataFailed which load failed; each other load uses
            // its own id.
            override fun onNetFail(code: String, msg: String) {
                callBack.onGetDataFailed("RecordList", code, msg)
            }
        })
    }

    override fun loadShortTerm(token: String, refresh: Boolean, cache: Boolean) {
        gradeModel.getGradeShortTerm(token, refresh, cache, object : INetObserve<GradeShortTerm>(callBack) {

            override fun onNetSuccess(t: GradeShortTerm) {
                callBack.onShortTermSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                callBack.onGetDataFailed("ShortTerm", code, msg)
            }
        })
    }

    override fun loadGradeList(token: String) {
        gradeModel.getGradeList(token, object : INetObserve<GradeList>(callBack) {

            override fun onNetSuccess(t: GradeList) {
                callBack.onGetGradeListSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                callBack.onGetDataFailed("GradeList", code, msg)
            }
        })
    }

    override fun loadUserIncrease(token: String) {
        gradeModel.getUserIncrease(token, object : INetObserve<UserIncrease>(callBack) {

            override fun onNetSuccess(t: UserIncrease) {
                callBack.onUserIncreaseSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                callBack.onGetDataFailed("UserIncrease", code, msg)
            }
        })
    }

    override fun loadRule() {
        gradeModel.getGradeRule(object : INetObserve<GradeRule>(callBack) {

            override fun onNetSuccess(t: GradeRule) {
                callBack.onRuleSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                callBack.onGetDataFailed("GradeRule", code, msg)
            }
        })
    }

    override fun loadQrCode(grade: Int) {
        // The string result is passed to onQRCodeSuccess unchanged.
        qrCodeModel.qrcodeByGrade(grade,  object : INetObserve<String>(callBack) {

            override fun onNetSuccess(qrUrl: String) {
                callBack.onQRCodeSuccess(qrUrl)
            }

            override fun onNetFail(code: String, msg: String) {
                callBack.onGetDataFailed("QRCode", code, msg)
            }
        })
    }

    override fun loadQuickUpgrade() {
        // The page address comes from BootGuide under the key GROWUP_SETUP, and the response is
        // parsed here rather than in a model.
        CmsRequests.getPage(BootGuide.getBaseUrl("GROWUP_SETUP"), false, object : CmsResultCallback {
            override fun onCmsError(id: Long, code: String?, desc: String?) {
                // Kotlin's toString on a null String? gives the text "null", so a missing code or
                // description reaches the callback as "null", never as null.
                callBack.onGetDataFailed("GradeQuickUpgrade", code.toString(), desc.toString())
            }

            override fun onCmsResult(result: String?, id: Long) {
                // QuickUpgradeTypeToken carries the full generic type, so the parser can build
                // ModelResult<ArrayList<Page>> instead of a raw type.
                val entity = JsonUtil.fromJsonType<ModelResult<ArrayList<Page>>>(result, QuickUpgradeTypeToken().type)
                // A failed parse (null entity) and a result that is not ok are both reported as
                // failures; on success entity.data may still be null, which the callback accepts.
                if (entity != null && entity.isOk) {
                    callBack.onQuickUpgradeSuccess(entity.data)
                } else {
                    // With a null entity, both values become "null" through the safe call and
                    // toString.
                    callBack.onGetDataFailed("GradeQuickUpgrade", entity?.errorCode.toString(), entity?.errorMessage.toString())
                }
            }
        })
    }

}
