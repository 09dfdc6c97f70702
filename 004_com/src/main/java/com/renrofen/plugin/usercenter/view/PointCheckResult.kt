/*
 * Asks the server for ticket-wait data for a content item and shows a point-check popup for it.
 * LoginUtil holds a single popup. A new one replaces the old unless the same program's popup is
 * already showing.
 */
package com.renrofen.plugin.usercenter.view

import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.util.PayBundleBuilder
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import org.json.JSONException

suspend fun pointCheckResult(any: Any?, activity: FragmentActivity) {
    try {
        val payBundle = PayBundleBuilder.buildPayBundle(any)
        val contentUUID = payBundle.getString("contentUUID")
        // The contentUUID comes from the bundle built from any.
        val getTicketWaitGetWay = UserCenterRequest.getTicketWaitByCode(contentUUID)
        // A non-zero error code leaves the current popup as it is and shows nothing.
        if (getTicketWaitGetWay.errorCode == "0") {
            // This skips only when the shown popup has a non-null progId equal to the reply's. A
            // null progId on either side lets a new popup replace it.
            if (LoginUtil.getPointCheckWindow()?.isShowing == true && LoginUtil.getPointCheckWindow()?.progId != null && LoginUtil.getPointCheckWindow()?.progId == getTicketWaitGetWay.response?.progId) {
                TvLogHelper.info("LogUtils", "pointCheckPopuWindow 已经弹了")
                return
            }
            // Dismisses the previous popup, showing or not, before the new one takes its place.
            LoginUtil.getPointCheckWindow()?.dismiss()
            val pointCheckPopuWindow = PointCheckPopuWindow()
            pointCheckPopuWindow.initView(activity)
            pointCheckPopuWindow.arguments = payBundle
            // Registers the popup as an observer of the activity's lifecycle.
            activity.lifecycle.addObserver(pointCheckPopuWindow)
            pointCheckPopuWindow.response = getTicketWaitGetWay
            pointCheckPopuWindow.showAtLocation(activity.window.decorView, Gravity.NO_GRAVITY, 0, 0)
            LoginUtil.setPointCheckWindow(pointCheckPopuWindow)
        }
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}
