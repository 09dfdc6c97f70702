/*
 * Forwards grade requests to GradeModelK, QrCodeSuccessModleK or the CMS page loader, and reports
 * each result to one GradeCallback. Each model request wraps its answer in a new INetObserve built
 * with that same callback. A success goes to a method for that data type, and every failure goes
 * to onGetDataFailed with a label naming the request, so one handler can tell the requests apart.
 * The quick-upgrade request is the exception: it gets raw JSON and parses it here before choosing
 * success or failure. Apart from the two model instances, the presenter keeps no state between
 * calls.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.google.gson.reflect.TypeToken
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
import com.renrofen.libs.util.GsonUtil

class MyGradePersenterK(val callBack: GradeCallback) : IMyGradePersenterK {

    private val gradeModelK = GradeModelK()
    private val qrCodeSuccessModleK: IQrCodeSuccessModleK = QrCodeSuccessModleK()

    /**
     * The token goes to the model as given, and a failure is tagged "GradeList".
     */
    override fun getGradeList(token: String) {
        gradeModelK.getGradeList(token, object : INetObserve<GradeList>(callBack) {
            override fun onNetSuccess(t: GradeList) {
                callBack.onGetGradeListSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                callBack.onGetDataFailed("GradeList", code, msg)
            }
        })


    }

    /**
     * This request takes no token, unlike the list and increase requests, and its failures carry
     * the label "GradeRule".
     */
    override fun getGradeRule() {
        gradeModelK.getGradeRule(object : INetObserve<GradeRule>(callBack) {
            override fun onNetSuccess(t: GradeRule) {
                callBack.onRuleSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                callBack.onGetDataFailed("GradeRule", code, msg)
            }
        })
    }

    override fun getUserIncrease(token: String) {
        gradeModelK.getUserIncrease(token, object : INetObserve<UserIncrease>(callBack) {
            override fun onNetSuccess(t: UserIncrease) {
                callBack.onUserIncreaseSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                callBack.onGetDataFailed("UserIncrease", code, msg)
            }
        })
    }

    /**
     * Both token and queryId may be null and go to getGradeRecord unchanged, together with prev
     * and count. Nothing here checks the value of count.
     */
    override fun getRecordList(token: String?, prev: Boolean, count: Int, queryId: String?) {
        gradeModelK.getGradeRecord(token, prev, count, queryId, object : INetObserve<GradeRecords>(callBack) {
            override fun onNetFail(code: String, msg: String) {
                callBack.onGetDataFailed("RecordList", code, msg)
            }

            override fun onNetSuccess(t: GradeRecords) {
                callBack.onGradeRecordSuccess(t)
            }
        })
    }


    /**
     * Loads the page set from the base URL stored under the "GROWUP_SETUP" key through
     * CmsRequests, then turns the returned JSON into a ModelResult holding a list of Page.
     */
    override fun getGradeQuickUpgrade() {
        val cmsResultCallback = object : CmsResultCallback {
            override fun onCmsResult(result: String?, id: Long) {
                // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                // ModelResult<ArrayList<Page>> and not plain maps.
                val type1 = object : TypeToken<ModelResult<ArrayList<Page>>>() {

                }.type

                var result1 = GsonUtil.fromjson<ModelResult<java.util.ArrayList<Page>?>>(result, type1)

                // A parsed result with isOk true passes its data list, which the declared type
                // lets be null, to onQuickUpgradeSuccess. A parsed result that is not ok reports
                // its errorCode and errorMessage as text. If parsing yields null, the elvis branch
                // still reports a failure, but since result1 is null both the code and the message
                // become the text "null".
                result1?.let {
                    if (result1.isOk()) {
                        callBack.onQuickUpgradeSuccess(result1.data)
                    } else {
                        callBack.onGetDataFailed("GradeQuickUpgrade", result1.errorCode.toString(), result1.errorMessage.toString())
                    }
                } ?: callBack.onGetDataFailed("GradeQuickUpgrade", result1?.errorCode.toString(), result1?.errorMessage.toString())
            }

            // code and desc are nullable, and toString turns a missing value into "null" instead
            // of throwing.
            override fun onCmsError(id: Long, code: String?, desc: String?) {
                callBack.onGetDataFailed("GradeQuickUpgrade", code.toString(), desc.toString())
            }
        }
        CmsRequests.getPage(BootGuide.getBaseUrl("GROWUP_SETUP"), false, cmsResultCallback)
    }

    /**
     * The token and both ignore flags are forwarded untouched, and failures use the label
     * "ShortTerm".
     */
    override fun getShortTerm(token: String, ignoreGoods: Boolean, ignoreProduct: Boolean) {
        gradeModelK.getGradeShortTerm(token, ignoreGoods, ignoreProduct, object : INetObserve<GradeShortTerm>(callBack) {
            override fun onNetFail(code: String, msg: String) {
                callBack.onGetDataFailed("ShortTerm", code, msg)
            }

            override fun onNetSuccess(t: GradeShortTerm) {
                callBack.onShortTermSuccess(t)
            }
        })
    }

    /**
     * The model's String result is passed on as the QR code URL, and a failure is labelled
     * "QRCode".
     */
    override fun qrcodeByGrade(exchangeId: Int) {
        qrCodeSuccessModleK.qrcodeByGrade(exchangeId, object : INetObserve<String>(callBack) {
            override fun onNetFail(code: String, msg: String) {
                callBack.onGetDataFailed("QRCode", code, msg)
            }

            override fun onNetSuccess(qrUrl: String) {
                callBack.onQRCodeSuccess(qrUrl)
            }
        })
    }

}
