package com.renrofen.plugin.usercenter.view

import android.content.Context
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.TvLogHelper

/**
 * Exposure report of the product selected on the cashier (event buyMemberTVView), sent with the
 * same keys as MemberCenterSensorUtils.trackProductsView.
 */
class ProductSensorReporter private constructor() {

    fun report(
        context: Context,
        productCode: String?,
        productName: String?,
        expId: String,
        pageType: String,
        rePageID: String?,
        rePageName: String?
    ) {
        try {
            SensorDataSdk.getSensorTarget(context)?.apply {
                putValue(key = "productName", value = productName)
                putValue(key = "productCode", value = productCode)
                putValue(key = "exp_id", value = expId)
                // An empty pageType reuses the target's stored "pageType" or sends "".
                if (pageType.isNotEmpty()) {
                    putValue(key = "pageType", value = pageType)
                } else {
                    putValue(key = "pageType", value = findValue("pageType") ?: "")
                }
                if (!rePageID.isNullOrEmpty()) {
                    putValue(key = "rePageID", value = rePageID)
                }
                if (!rePageName.isNullOrEmpty()) {
                    putValue(key = "rePageName", value = rePageName)
                }
                trackEvent("buyMemberTVView")
            }
        } catch (e: Exception) {
            TvLogHelper.e("ProductSensorReporter", "e = ${e.message}")
        }
    }

    companion object {
        @JvmStatic
        val reporter: ProductSensorReporter by lazy { ProductSensorReporter() }
    }
}
