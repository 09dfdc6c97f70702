/*
 * Builds relative cashier page paths with query strings for the special VIP, screening-event VIP
 * and virtual VIP payment pages. Each builder appends its key=value pairs to a StringBuilder in a
 * fixed order, separated by "&". Values come from the caller's Intent, Bundle, Program, Content or
 * PricesEntity, and from shared app state: version, stored UUID, channel, province and city codes,
 * navigation title and sensor data. Nothing is cached, so every call reads the current state
 * again. Missing inputs mostly turn into empty values rather than dropped keys.
 */
package com.renrofen.plugin.usercenter.util

import android.content.Intent
import android.os.Bundle
import com.renrofen.AppContext
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Program
import com.renrofen.host.libary.SensorData
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.model.CityCodeManager
import com.renrofen.player2.NavigationStateManager
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.utils.SystemUtils

/**
 * 支付跳转链接构建工具类
 */
object PayUrlBuilder {

    /**
     * 构建专属 VIP 支付界面链接
     *
     * @return SpecialVipPay 支付链接
     */
    fun buildSpecialVipPayUrl(type: String? = null, extIntent: Intent? = null): String {
        // The type argument is written right after "?" and directly before "tvVersion=". Any
        // separator it needs must already be in the string: "a=1&" gives
        // "/SpecialVipPay?a=1&tvVersion=...".
        val sb = StringBuilder()
        // A null type or extIntent gives an empty piece. The key order stays fixed and prdShow is
        // always 4.
        sb.append("/SpecialVipPay?")
            .append(type?:"")
            .append("tvVersion=")
            .append(SystemUtils.getVersionName(AppContext.getContext()))
            .append("&")
            .append("versionCode=")
            .append(SystemUtils.getVersionCode(Libs.get().getContext()))
            .append("&")
            .append("uuid=")
            .append(StorageManager.getConfig().getString(Constant.UUID_KEY, ""))
            .append("&")
            .append("extInfo=")
            .append(extIntent?.getStringExtra("l_extInfo") ?: "")
            .append("&")
            .append("channelCode=")
            .append(Libs.get().getChannelId() ?: "")
            .append("&")
            .append("provinceCode=")
            .append(CityCodeManager.getProvinceCodeOrEmpty())
            .append("&")
            .append("cityCode=")
            .append(CityCodeManager.getCityCodeOrEmpty())
            .append("&")
            .append("prdShow=4")

        // The result is a path plus query only, with no scheme or host.
        return sb.toString()
    }


    /**
     * 构建点映礼收银台的支付界面链接
     *
     * @param pid 套餐ID（bagId）
     * @return ScreenEventVip 支付链接
     */
    fun buildScreenEventVipUrl(extIntent: Intent?, pid: String?): String {
        // Content fields are read from Intent string extras, and several keys differ from their
        // extra names: contentName comes from "title", vnm from "subName", WLbagId from "giftInfo"
        // and cpId from "subProgramId". With a null extIntent those values are empty. Version,
        // region, isStart and channelPage are still filled. contentPay and currentPageType are
        // fixed labels. hasSingle is written as true or false: optionSinglePlus "3" gives true,
        // while "1" or a missing extra gives false.
        val sb = StringBuilder()
        // extInfo comes last in the chain. It is read from stored config, not from the Intent.
        sb.append("/ScreenEventVip?")
            .append("bagId=")
            .append(pid ?: "")
            .append("&")
            .append("contentId=")
            .append(extIntent?.getStringExtra("contentId") ?: "")
            .append("&")
            .append("contentUUID=")
            .append(extIntent?.getStringExtra("contentUUID") ?: "")
            .append("&")
            .append("contentType=")
            .append(extIntent?.getStringExtra("contentType") ?: "")
            .append("&")
            .append("contentName=")
            .append(extIntent?.getStringExtra("title") ?: "")
            .append("&")
            .append("tvVersion=")
            .append(SystemUtils.getVersionName(AppContext.getContext()))
            .append("&")
            .append("source=")
            .append(extIntent?.getStringExtra("source") ?: "")
            .append("&")
            .append("isStart=")
            .append(SensorData.is_start)
            .append("&")
            .append("entryPoint=")
            .append(extIntent?.getStringExtra("entryPoint") ?: "")
            .append("&")
            .append("provinceCode=")
            .append(CityCodeManager.getProvinceCodeOrEmpty())
            .append("&")
            .append("cityCode=")
            .append(CityCodeManager.getCityCodeOrEmpty())
            .append("&")
            .append("contentLevel=")
            .append(extIntent?.getStringExtra("contentLevel") ?: "")
            .append("&")
            .append("contentPay=").append("付费")
            .append("&")
            .append("channelPage=").append(NavigationStateManager.getInstance().currentNavTitle)
            .append("&")
            .append("hasSingle=")
            .append(("2" == extIntent?.getStringExtra("optionSinglePlus")) || ("3" == extIntent?.getStringExtra("optionSinglePlus")))
            .append("&")
            .append("vid=")
            .append(extIntent?.getStringExtra("vid") ?: "")
            .append("&")
            .append("vnm=")
            .append(extIntent?.getStringExtra("subName") ?: "")
            .append("&")
            .append("WLbagId=")
            .append(extIntent?.getStringExtra("giftInfo") ?: "")
            .append("&")
            .append("cpId=")
            .append(extIntent?.getStringExtra("subProgramId") ?: "")
            .append("&")
            .append("currentPageType=").append("点映礼收银台")
            .append("&")
            .append("prdShow=4")
            .append("&extInfo=")
            .append(
                 let {
                    // The let block logs the stored value, using a "1080P" fallback only for the
                    // log line. Its last expression, the stored value with an empty fallback, is
                    // what gets appended.
                    TvLogHelper.d("FowardUtil","getExtInfo = " + StorageManager.getConfig().getString("extInfo","1080P"))
                    StorageManager.getConfig().getString("extInfo", "")})

        // deviceId is added only for the "zhiboxing" and "zhiboxing_newtv" flavors. It goes after
        // extInfo, so it is the last pair.
        if(Libs.get().getFlavor() == "zhiboxing" || Libs.get().getFlavor() == "zhiboxing_newtv"){
            sb.append("&")
                .append("deviceId=")
                .append(SensorData.chipId)
        }

        // For other flavors the string ends with the extInfo value.
        return sb.toString()
    }

    /**
     * 与 buildScreenEventVipUrl 相同，参数取自 Bundle
     */
    fun buildScreenEventVipUrlFromBundle(bundle: Bundle?, pid: String?): String {
        // This builder must stay in step with buildScreenEventVipUrl. It uses the same keys,
        // order, fixed labels and flavor check, but reads each value with Bundle.getString instead
        // of Intent extras. A null bundle empties the same fields that a null Intent does.
        val sb = StringBuilder()
        // The hasSingle rule matches the Intent version: "2" or "3" in optionSinglePlus gives
        // true.
        sb.append("/ScreenEventVip?")
            .append("bagId=")
            .append(pid ?: "")
            .append("&")
            .append("contentId=")
            .append(bundle?.getString("contentId") ?: "")
            .append("&")
            .append("contentUUID=")
            .append(bundle?.getString("contentUUID") ?: "")
            .append("&")
            .append("contentType=")
            .append(bundle?.getString("contentType") ?: "")
            .append("&")
            .append("contentName=")
            .append(bundle?.getString("title") ?: "")
            .append("&")
            .append("tvVersion=")
            .append(SystemUtils.getVersionName(AppContext.getContext()))
            .append("&")
            .append("source=")
            .append(bundle?.getString("source") ?: "")
            .append("&")
            .append("isStart=")
            .append(SensorData.is_start)
            .append("&")
            .append("entryPoint=")
            .append(bundle?.getString("entryPoint") ?: "")
            .append("&")
            .append("provinceCode=")
            .append(CityCodeManager.getProvinceCodeOrEmpty())
            .append("&")
            .append("cityCode=")
            .append(CityCodeManager.getCityCodeOrEmpty())
            .append("&")
            .append("contentLevel=")
            .append(bundle?.getString("contentLevel") ?: "")
            .append("&")
            .append("contentPay=").append("付费")
            .append("&")
            .append("channelPage=").append(NavigationStateManager.getInstance().currentNavTitle)
            .append("&")
            .append("hasSingle=")
            .append(("2" == bundle?.getString("optionSinglePlus")) || ("3" == bundle?.getString("optionSinglePlus")))
            .append("&")
            .append("vid=")
            .append(bundle?.getString("vid") ?: "")
            .append("&")
            .append("vnm=")
            .append(bundle?.getString("subName") ?: "")
            .append("&")
            .append("WLbagId=")
            .append(bundle?.getString("giftInfo") ?: "")
            .append("&")
            .append("cpId=")
            .append(bundle?.getString("subProgramId") ?: "")
            .append("&")
            .append("currentPageType=").append("点映礼收银台")
            .append("&")
            .append("prdShow=4")
            .append("&extInfo=")
            .append(
                let {
                    // The logged fallback differs from the appended one, as in the Intent version.
                    TvLogHelper.d("FowardUtil","getExtInfo = " + StorageManager.getConfig().getString("extInfo","1080P"))
                    StorageManager.getConfig().getString("extInfo", "")})

        // The deviceId condition is the same as in buildScreenEventVipUrl.
        if(Libs.get().getFlavor() == "zhiboxing" || Libs.get().getFlavor() == "zhiboxing_newtv"){
            sb.append("&")
                .append("deviceId=")
                .append(SensorData.chipId)
        }

        // The returned path begins with "/ScreenEventVip?".
        return sb.toString()
    }



    /**
     * 构建虚拟VIP支付链接
     *
     * @param program Program 对象
     * @param content Content 对象
     * @return virtualVipPay 支付链接
     */
    fun buildVirtualVipPayUrl(program: Program, content: Content?): String {
        // extInfo is built here as a pipe-separated value: "8|c|||", then the content ID, version
        // name and channel ID. A null content or channel ID is printed as the text "null" by the
        // string template, not as an empty value. For example, ID 123, version 5.0 and channel abc
        // give "8|c|||123|5.0|abc".
        val sb = StringBuilder()
        // tacticMsg and mChannel come from program.tacticMsg and program.qrChannelCode, each empty
        // when null.
        sb.append("/virtualVipPay?")
            .append("tvVersion=")
            .append(SystemUtils.getVersionName(AppContext.getContext()))
            .append("&")
            .append("versionCode=")
            .append(SystemUtils.getVersionCode(Libs.get().getContext()))
            .append("&")
            .append("uuid=")
            .append(StorageManager.getConfig().getString(Constant.UUID_KEY, ""))
            .append("&")
            .append("extInfo=")
            .append("8|c|||${content?.contentID}|${SystemUtils.getVersionName(AppContext.getContext())}|${Libs.get().getChannelId()}")
            .append("&")
            .append("channelCode=")
            .append(Libs.get().getChannelId() ?: "")
            .append("&")
            .append("tacticMsg=")
            .append(program.tacticMsg ?: "")
            .append("&")
            .append("mChannel=")
            .append(program.qrChannelCode ?: "")
            .append("&")
            .append("provinceCode=")
            .append(CityCodeManager.getProvinceCodeOrEmpty())
            .append("&")
            .append("cityCode=")
            .append(CityCodeManager.getCityCodeOrEmpty())
            .append("&")
            .append("prdShow=4")

        // The path has the same form as buildPricesVirtualVipPayUrl and differs only in the
        // extInfo, tacticMsg and mChannel sources.
        return sb.toString()
    }

    /**
     * 构建套餐虚拟VIP支付链接
     *
     * @param pricesEntity PricesEntity 对象
     * @return virtualVipPay 支付链接
     */
    fun buildPricesVirtualVipPayUrl(pricesEntity: PricesEntity): String {
        // Builds the same "/virtualVipPay?" keys as buildVirtualVipPayUrl, but takes tacticMsg and
        // mChannel from the PricesEntity.
        val sb = StringBuilder()
        // extInfo is the fixed value "8|a||", with no content ID, version or channel inside it.
        sb.append("/virtualVipPay?")
            .append("tvVersion=")
            .append(SystemUtils.getVersionName(AppContext.getContext()))
            .append("&")
            .append("versionCode=")
            .append(SystemUtils.getVersionCode(Libs.get().getContext()))
            .append("&")
            .append("uuid=")
            .append(StorageManager.getConfig().getString(Constant.UUID_KEY, ""))
            .append("&")
            .append("extInfo=")
            .append("8|a||")
            .append("&")
            .append("channelCode=")
            .append(Libs.get().getChannelId() ?: "")
            .append("&")
            .append("tacticMsg=")
            .append(pricesEntity.tacticMsg ?: "")
            .append("&")
            .append("mChannel=")
            .append(pricesEntity.mChannel ?: "")
            .append("&")
            .append("provinceCode=")
            .append(CityCodeManager.getProvinceCodeOrEmpty())
            .append("&")
            .append("cityCode=")
            .append(CityCodeManager.getCityCodeOrEmpty())
            .append("&")
            .append("prdShow=4")

        // The string ends with prdShow=4 and has no flavor-specific deviceId.
        return sb.toString()
    }




}
