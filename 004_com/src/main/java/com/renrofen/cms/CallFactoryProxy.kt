/*
 * Wraps an OkHttp Call.Factory and rewrites requests that carry a "host_type" header. Their
 * scheme, host and port come from BootGuideHostValue.get for that type, while the path and
 * existing query stay. Query parameters are then added based on marker headers ("nothing", "city",
 * "isVip") and on per-host rules for version and DML parameters. Requests without the header, or
 * with an unknown type, go to the delegate unchanged. The marker headers stay on the rewritten
 * request.
 */
package com.renrofen.cms

import android.text.TextUtils
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.model.CityCodeManager
import com.renrofen.uc.service.common.UCUtils
import okhttp3.Call
import okhttp3.Request

class CallFactoryProxy(val delegate: Call.Factory) : Call.Factory {

    companion object {
        const val TAG = "CallFactoryProxy"
    }

    /**
     * Read once per proxy, when it is constructed.
     */
    private var appVersion: String? = BootGuideHostValue.getVersionName(CmsLibary.context)
    private var appVersionCode: String? = BootGuideHostValue.getVersionCode(CmsLibary.context)

    override fun newCall(request: Request): Call {
        val hostType = request.header("host_type")
        hostType?.let {

            // Only the presence of these headers matters, not their values; "nothing" suppresses
            // the version and collectionId parameters.
            val noCommonParams = request.headers().names().contains("nothing")
            val newBaseUrl = BootGuideHostValue.get(it)
            val addCityCode = request.headers().names().contains("city")
            val addVIP = request.headers().names().contains("isVip")
            TvLogHelper.debug(TAG, "newCall host_type=${it} url=${newBaseUrl}")

            newBaseUrl?.let { url ->
                val builder = request.url().newBuilder()
                        .scheme(url.scheme())
                        .host(url.host())
                        .port(url.port())
                if (BootGuideHostValue.needVersionParam(hostType) && !noCommonParams) {
                    if (!TextUtils.isEmpty(appVersion)) {
                        builder.addQueryParameter("version", appVersion)
                    }

                    if (!TextUtils.isEmpty(appVersionCode)) {
                        builder.addQueryParameter("versionCode", appVersionCode)
                    }
                }

                if (addCityCode) {
                    builder.addQueryParameter("cityCode", CityCodeManager.getCityCode())
                            .addQueryParameter("provinceCode", CityCodeManager.getProvinceCode())
                }

                if (addVIP) {

                    // "-1" means not logged in, "1" means VIP or holding a VIP product, and "0"
                    // means logged in without either.
                    var vip = "-1"
                    if (UCUtils.isLogined()) {
                        vip = if (StorageManager.getEditor().isVip() || StorageManager.getEditor().hasVipProduct()) "1" else "0"
                    }
                    builder.addQueryParameter(
                            "isVip", vip
                    )
                }

                if (BootGuideHostValue.needDMLParam(it) && !noCommonParams) {
                    val device = SystemConfig.getInstance().device
                    if (!TextUtils.isEmpty(device)) {
                        builder.addQueryParameter("collectionId", device)
                    }
                }

                val newRequest = request.newBuilder().url(builder.build()).build()
                return delegate.newCall(newRequest)
            }
            TvLogHelper.warn(TAG, "getNewUrl() return null when baseUrlName==$hostType")
        }
        // Reached when there is no host_type or no base URL is found for it.
        return delegate.newCall(request)
    }
}
