/*
 * Asks the program-rights model whether rights are held for a piece of content and passes the
 * boolean answer to a ProgramRightsView. It implements PaymentCallback, and all six string
 * arguments reach the model in the order received.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.user.v2.model.IProgramRightsModleK
import com.renrofen.user.v2.model.ProgramRightsModleK

class ProgramRightsPresenter(val view: ProgramRightsView) : PaymentCallback {
    override fun submitPaymentInfo(
        token: String,
        appKey: String,
        channelId: String,
        contentUuid: String,
        version: String,
        source: String
    ) {
        programRightsModel.getProgramRights(
            token,
            appKey,
            channelId,
            contentUuid,
            version,
            source,
            object : INetObserve<Boolean>(view) {
                override fun onNetSuccess(t: Boolean) {
                    view.showRights(t)
                }

                // The view therefore hears nothing on failure; showRightsError is not called from
                // this class.
                override fun onNetFail(code: String, msg: String) {
                    // failures are ignored
                }

            })
    }

    /**
     * Property initializers run during construction, so this model exists before submitPaymentInfo
     * can be called, even though it is declared below it.
     */
    private val programRightsModel: IProgramRightsModleK = ProgramRightsModleK()
}
