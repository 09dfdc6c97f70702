/*
 * Builds the filing-number text shown on screen. Each getter reads the FILING_NUMBER value from
 * BootGuide, parses it as JSON into a RecordNumberBean, and returns the ICP or broadcast number or
 * title only when that kind's location field contains the caller's locationFlag. Any exception,
 * null bean or null location gives an empty string, so callers can concatenate results without
 * null checks. The combining methods call the getters one after another, so each part re-reads and
 * re-parses the configuration on its own, and nothing is cached between calls.
 */
package com.renrofen.plugin.recordnumber

import com.renrofen.cms.BootGuide
import com.renrofen.log.Logger2
import com.renrofen.utils.JsonUtil

object RecordNumberUtils {
    const val TAG = "RecordNumberUtils"

    /**
     * 可选带标题
     * 获取广电备案号
     */
    @JvmStatic
    fun getBroadcastInfo(locationFlag: String, isShowTitle: Boolean): String {
        // Title and number share the same location check, so both are normally empty together when
        // the location does not match. They are appended with no separator.
        val builder = StringBuilder()
        if (isShowTitle) {
            builder.append(getBroadcastTitle(locationFlag))
        }
        builder.append(getBroadcast(locationFlag))
        // trim drops whitespace at either end; for example, a title "ICP: " with an empty number
        // yields "ICP:".
        return builder.toString().trim()
    }

    /**
     * 可选带标题
     * 获取icp备案号
     */
    @JvmStatic
    fun getIcpInfo(locationFlag: String, isShowTitle: Boolean): String {
        val builder = StringBuilder()
        if (isShowTitle) {
            builder.append(getIcpTitle(locationFlag))
        }
        builder.append(getIcp(locationFlag))
        return builder.toString().trim()
    }

    /**
     * 不带提示
     * 获取广电备案号
     */
    @JvmStatic
    fun getBroadcast(locationFlag: String): String {
        try {
            val baseUrl = BootGuide.getBaseUrl("FILING_NUMBER")
            Logger2.d(TAG, "record number:$baseUrl")
            val broadcastBean = JsonUtil.fromJson(baseUrl, RecordNumberBean::class.java)
            val broadcastLocation = broadcastBean?.broadcastLocation
            // A null bean or null location falls through to the empty-string return below, the
            // same result as a non-matching location.
            if (broadcastBean != null && broadcastLocation != null
                    && broadcastLocation.contains(locationFlag)) {
                return broadcastBean.broadcast
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 不带提示
     * 获取icp备案号
     */
    @JvmStatic
    fun getIcp(locationFlag: String): String {
        try {
            val baseUrl = BootGuide.getBaseUrl("FILING_NUMBER")
            Logger2.d(TAG, "record number:$baseUrl")
            val icpBean = JsonUtil.fromJson(baseUrl, RecordNumberBean::class.java)
            val icpLocation = icpBean?.icpLocation
            if (icpBean != null && icpLocation != null
                    && icpLocation.contains(locationFlag)) {
                return icpBean.icp
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 带提示
     * 获取广电备案号标题
     */
    @JvmStatic
    fun getBroadcastTitle(locationFlag: String): String {
        try {
            val baseUrl = BootGuide.getBaseUrl("FILING_NUMBER")
            Logger2.d(TAG, "record number:$baseUrl")
            val broadcastBean = JsonUtil.fromJson(baseUrl, RecordNumberBean::class.java)
            val broadcastLocation = broadcastBean?.broadcastLocation
            if (broadcastBean != null && broadcastLocation != null
                    && broadcastLocation.contains(locationFlag)) {
                return broadcastBean.broadcastTitle
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
    /**
     * 带提示
     * 获取icp备案号标题
     */
    @JvmStatic
    fun getIcpTitle(locationFlag: String): String {
        try {
            val baseUrl = BootGuide.getBaseUrl("FILING_NUMBER")
            Logger2.d(TAG, "record number:$baseUrl")
            val icpBean = JsonUtil.fromJson(baseUrl, RecordNumberBean::class.java)
            val icpLocation = icpBean?.icpLocation
            if (icpBean != null && icpLocation != null
                    && icpLocation.contains(locationFlag)) {
                return icpBean.icpTitle
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 根据配置想显示的位置判断 显示备案号的规则
     * 广电备案号(shetting)
     * ICP备案号(icp)
     * @param locationFlag 想显示的位置
     */
    @JvmStatic
    fun getFullRecordNumber(locationFlag: String): String {
        // Builds ICP title and number, a run of spaces, then broadcast title and number, with four
        // separate parses. The trim removes the spaces when one side is empty: if only the
        // broadcast side matches, the result starts directly with its title.
        return "${getIcpTitle(locationFlag)}${getIcp(locationFlag)}       ${getBroadcastTitle(locationFlag)}${getBroadcast(locationFlag)}".trim()
    }
}
