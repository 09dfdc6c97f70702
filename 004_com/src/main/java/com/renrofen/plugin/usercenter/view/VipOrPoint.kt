/*
 * Sends a signed JSON request, built from bundle values, for a programme set's VIP-or-point
 * result. The parameters are joined in alphabetical key order into a signing string, and its
 * lowercase MD5 is sent in the body alongside the same values. When the error code is "0", any
 * response entry with expireFlag true counts as a right and runs the same refresh steps as
 * TicketWaitCallback. Otherwise, for PS or TX-PS content with a non-empty UUID, it waits for
 * tickets instead.
 */
package com.renrofen.plugin.usercenter.view

import android.os.Bundle
import com.renrofen.TimeUtils2
import com.renrofen.UserCenter
import com.renrofen.cms.BootGuide
import com.renrofen.cms.utils.Md5Utils
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.utils.RxBus
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

internal suspend fun vipOrPoint(bundle: Bundle?) {
    var hasRight = false
    val prdIds = bundle?.getString("vipProductId") ?: ""
    val programSetId = bundle?.getString("contentUUID") ?: ""
    val source = bundle?.getString("source") ?: ""
    val vipFlag = bundle?.getString("vipFlag") ?: ""
    val timestamp = TimeUtils2.getTimestamp()
    // The signature covers this exact string, so its key order and values must match the fields
    // put into the JSON below.
    val signContent =
        "appKey=${Libs.get().appKey}&prdIds=$prdIds" +
                "&programSetId=$programSetId" +
                "&source=$source" +
                "&timestamp=$timestamp" +
                "&vipFlag=$vipFlag"
    // The signing key is appended after '@' and hashed together with the parameters
    val sigbuilder = signContent + "@" + BootGuide.getBaseUrl("VIP_OR_POINT_SIGN")
    TvLogHelper.debug("LoginUtil", signContent)

    val jsonObject = JSONObject().apply {
        try {
            put("appKey", Libs.get().appKey)
            put("programSetId", programSetId)
            put("source", source)
            put("vipFlag", vipFlag)
            put("prdIds", prdIds)
            put("signature", Md5Utils.md5(sigbuilder).lowercase())
            put("timestamp", timestamp)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    val requestBody = RequestBody.create(
        MediaType.parse("application/json"),
        jsonObject.toString()
    )
    val result = UserCenterRequest.getVipOrPoint(requestBody)

    TvLogHelper.debug("LoginUtil", "没权益用户")
    // Any other error code ends the call without refreshing or waiting for tickets.
    if ("0" == result.errorCode) {

        if (result.response?.any { it.expireFlag == true } == true) {
            TvLogHelper.debug("LoginUtil", "没权益用户   轮询拿到权益成功后刷新用户权益")
            StorageManager.getEditor().apply {
                put("update_userinfo", System.currentTimeMillis())
            }
            getPopupWindow()?.dismiss()
            getLoginObservable().notifyObservers()
            RxBus.getInstance().dispatch("add_order", true)
            hasRight = true
        }
        val contentType = bundle?.getString("contentType")
        val contentUuid = bundle?.getString("contentUUID")
        // Tickets are only waited for when no right was found, so both refresh paths never run in
        // one call.
        if (!hasRight && (contentType == "PS" || contentType == "TX-PS") && contentUuid?.isNotEmpty() == true) {
            UserCenter.waitForTickets(contentUuid, TicketWaitCallback(bundle, contentType, contentUuid))
        }
    }
}
