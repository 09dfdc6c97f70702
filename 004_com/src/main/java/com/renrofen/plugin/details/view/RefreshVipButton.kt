/*
 * Asks the user center whether the content carries VIP or point entitlement and sets the detail
 * buttons from the answer. A signed JSON body is sent through the suspend call getVipOrPoint. The
 * reply either starts a ticket wait, whose TicketWaitCallback updates the buttons later, or
 * updates the VIP button at once.
 */
package com.renrofen.plugin.details.view

import com.renrofen.TimeUtils2
import com.renrofen.UserCenter
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.Content
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogger
import com.renrofen.plugin.details.view.button.ButtonSetType
import com.renrofen.plugin.details.view.button.ButtonType
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.utils.DeviceUtils
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

/**
 * 通过接口查询是否有vip权益
 */
suspend fun DetailsHeadRightView.refreshVipButton(content: Content) {

    val result = JSONObject()
    // One timestamp feeds both the signature text and the request body, so the two agree.
    val time = TimeUtils2.getTimestamp()
    // 签名原文，末尾拼接的签名密钥不能输出到日志
    val checkSign = "appKey=" + Libs.get().appKey + "&prdIds=" +
            (if (content.vipProductId != null) content.vipProductId else "") +
            "&programSetId=" + (if (content.contentUUID != null) content.contentUUID else "") + "&source=NEWTV" + "&timestamp=" + time +
            "&vipFlag=" + (if (content.vipFlag != null) content.vipFlag else "") +
            "@" + BootGuide.getBaseUrl("VIP_OR_POINT_SIGN")
    // Null content fields become empty strings here, the same way they appear in the signature
    // text.
    try {
        result.put("appKey", Libs.get().appKey)
        result.put("programSetId", if (content.contentUUID != null) content.contentUUID else "")
        result.put("source", "NEWTV")
        result.put("vipFlag", if (content.vipFlag != null) content.vipFlag else "")
        result.put("prdIds", if (content.vipProductId != null) content.vipProductId else "")
        val checkSignOther = DeviceUtils.md5(checkSign)
        result.put("signature", checkSignOther.toLowerCase())
        result.put("timestamp", time)
    } catch (e: JSONException) {
        e.printStackTrace()
    }

    val requestBody = RequestBody.create(MediaType.parse("application/json"),
            result.toString())

    val entity = UserCenterRequest.getVipOrPoint(requestBody)
    var wait = true
    // When errorCode is "0" and any entry has expireFlag true, waiting is skipped. Otherwise,
    // including a null list, the ticket wait starts and the function returns. Any other error code
    // falls through to the VIP button update.
    if ("0" == entity.errorCode) {
        entity.response?.asSequence()?.run {
            if (any {
                        it.expireFlag == true
                    }) {
                TvLogger.debug(TAG, "单点会员有权益")
                wait = false
                return@run
            }
        }
        if (wait) {
            UserCenter.waitForTickets(content.contentUUID, TicketWaitCallback(this, content))
            return
        }
    }

    // This is false when no button group view exists.
    val isFullScreen = headButtonGroupView?.isButtonSetFocused(ButtonSetType.FULL_SCREEN) ?: false
    headButtonGroupView?.updateButtonState(ButtonType.VIP, true, isFullScreen, content.vipProductId)
}
