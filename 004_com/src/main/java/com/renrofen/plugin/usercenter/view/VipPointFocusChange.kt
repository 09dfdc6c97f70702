/*
 * Shows the QR code for a chosen price item. It first resets the timer and then branches on login
 * state. A logged-in user gets a pre-scan QR code, continued or one-off depending on ifContinued,
 * plus a task that polls every 5 seconds on the shared countdown timer. A logged-out user gets a
 * login QR code whose URL carries the price and pay bundle, and showLoginResultOf then takes over
 * with that same timer.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.os.Bundle
import android.view.View
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.util.PayBundleBuilder
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.util.VipPayUrlUtil
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.uc.service.common.UCUtils

suspend fun vipPointFocusChange(
    item: PricesEntity?,
    `object`: Any?,
    context: Context,
    trySeeEnd: Boolean,
    bundle: Bundle?,
    anchor: View,
    mQRCodeLayout: QRCodeLayout?
) {
    resetTimerOf()
    TvLogHelper.debug("LoginUtil", "vipPointFocusChange")
    if (UCUtils.isLogined()) {
        val requestBody = buildPayRequestBodyOf(item, `object`)
        val result = if (item?.ifContinued == true) {
            UserCenterRequest.preScanContinuedByBody(requestBody)
        } else {
            UserCenterRequest.preScanByBody(requestBody)
        }
        reportCodeViewOf(context)
        result.response?.qrCodeUrl?.let { mQRCodeLayout?.setQRUrl(it) }

        TvLogHelper.debug("LoginUtil", "登录用户 展示会员资费二维码")
        // Poll the programme set's rights every 5 seconds
        getCountdownTimer()?.apply {
            schedule(
                PointFocusTimerTask(bundle),
                5000,
                5000
            )
        }
    } else {
        TvLogHelper.debug("LoginUtil", "未登录  展示登录二维码")

        // prdType 4 selects the shorter /YSvip path, which carries only the price; other types
        // also carry prdId and priceId. For example, prdType 4 with priceDiscount 30 gives
        // "/YSvip?TerminalPrice=30&".
        val newLogin = (item?.prdType == 4)
        val stringBuilder = StringBuilder()

        if (newLogin) {
            stringBuilder.append("/YSvip?TerminalPrice=")
        } else {
            stringBuilder.append("/YSvipPay?vipPackageProductId=").append(item?.prdId)
            stringBuilder.append("&priceId=").append(item?.id)
            stringBuilder.append("&TerminalPrice=")
        }
        stringBuilder.append(item?.priceDiscount)
            .append("&")

        var payBundle = PayBundleBuilder.buildPayBundle(`object`)
        val key = item?.parentKeys
        // PRODUCT_KEY is added only when parentKeys is non-empty, and the pay bundle is passed on
        // only when object is non-null.
        if (!key.isNullOrEmpty()) {
            payBundle.putString("PRODUCT_KEY", item?.parentKeys)
        }

        val loginUrl = if (`object` == null) {
            VipPayUrlUtil.buildVipPayUrl(
                null,
                stringBuilder.toString()
            )
        } else {
            VipPayUrlUtil.buildVipPayUrl(
                payBundle,
                stringBuilder.toString()
            )
        }


        val result = UserCenterRequest.login(loginUrl)

        reportCodeViewOf(context)
        result.verification_uri?.let { mQRCodeLayout?.setQRUrl(it) }
        TvLogHelper.debug("LoginUtil", "轮询登录结果")
        val countdownTimer = getCountdownTimer()
        showLoginResultOf(
            context = context
            , countdownTimer = countdownTimer
            , loginEntity = result
            , obj = `object`
            , trySeeEnd = trySeeEnd
            , bundle = bundle
            , anchor = anchor
            , fromPayView = true
        )
    }
}
