/*
 * Starts a login for a selected price as an extension of ProductListPersenterK and reports the
 * result to the view through preScanSuccess. A non-operation price logs in with a VIP pay URL
 * built from its product id, price id, discount and tactic message plus the intent extras and
 * product list. An operation price either logs in against a virtual VIP pay URL for M_SITE or
 * passes no login entity for MANUAL.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import android.content.Intent
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.util.PayUrlBuilder
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.util.VipPayUrlUtil
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity
import com.renrofen.sensor.login.LoginMsg
import org.json.JSONObject

internal suspend fun ProductListPersenterK.login(arg: Any?, getTime: Long?, intent: Intent?, products: List<ProductsEntity>?) {
    val bundle = intent?.extras
    val loginEntity: LoginEntity
    // Any other argument type, or an operation price whose qrType is neither M_SITE nor MANUAL,
    // returns without notifying the view.
    if (arg is PricesEntity) {
        if (!arg.isOperation) {
            val forward = VipPayUrlUtil.buildVipPayUrlWithProducts(
                bundle,
                "/YSvipPay?vipPackageProductId=" + arg.prdId + "&priceId=" + arg.id + "&TerminalPrice=" + arg.priceDiscount + "&tacticMsg=" + (arg.tacticMsg ?: "") + "&",
                products
            )
            val extras = JSONObject()
            // The login source is halfCashier_semacode only when the intent's isHalf flag is true,
            // and cashier_semacode otherwise, including when the intent is null.
            extras.put("loginMsg", LoginMsg(1, 1, if (intent?.getBooleanExtra("isHalf", false) == true) "halfCashier_semacode" else "cashier_semacode").toLoginString())
            loginEntity = UserCenterRequest.loginWithExtras(forward, extras)
            view.preScanSuccess(null, arg, loginEntity, getTime)
        } else {
            if ("M_SITE" == arg.qrType) {
                val payUrl = PayUrlBuilder.buildPricesVirtualVipPayUrl(arg)
                val extras = JSONObject()
                extras.put("loginMsg", LoginMsg(1, 1, "cashier_banner").toLoginString())
                loginEntity = UserCenterRequest.loginWithExtras(payUrl, extras)
                view.preScanSuccess(null, arg, loginEntity, getTime)
            } else if ("MANUAL" == arg.qrType) {
                view.preScanSuccess(null, arg, null, getTime)
            }
        }
    }
}
