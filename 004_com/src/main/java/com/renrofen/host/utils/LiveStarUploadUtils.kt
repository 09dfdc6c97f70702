/*
 * Builds JSON records about playback actions, played programs and page switches, and broadcasts
 * each one as a string extra on the action "com.renrofen.cboxtv.zhiboxing". Each public upload
 * method returns at once unless the flavor is "zhiboxing". Otherwise it fills a map under the key
 * constants below, turns the map into JSON with generateJsonData (which can also add recordTime),
 * and passes it to sendBoardCast. The extra key names the kind of record. Exceptions are logged
 * and swallowed, so callers never see a failure.
 */
package com.renrofen.host.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.log.TvLogHelper
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.libs.Libs
import com.renrofen.utils.VersionUtils
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

@NBSInstrumented
object LiveStarUploadUtils {

    const val TAG = "LiveStarUploadUtils"

    /**
     * These strings are the JSON field names that receivers of the broadcast see.
     */
    const val TITLE = "title"
    const val CONTENTID = "contentID"
    const val CONTENTTYPE1 = "contentType1"
    const val CONTENTTYPE2 = "contentType2"
    const val PLAYDURATION = "playDuration"
    const val DURATION = "duration"
    const val PLAYEPISOD = "playEpisod"
    /**
     * These are the values passed as playOperateType; uploadLiveStarPlayAction uses OPERATETYPE_10
     * when the caller gives none.
     */
    const val OPERATETYPE_1 = "1"
    const val OPERATETYPE_2 = "2"
    const val OPERATETYPE_3 = "3"
    const val OPERATETYPE_4 = "4"
    const val OPERATETYPE_5 = "5"
    const val OPERATETYPE_6 = "6"
    const val OPERATETYPE_7 = "7"
    const val OPERATETYPE_8 = "8"
    const val OPERATETYPE_9 = "9"
    const val OPERATETYPE_10 = "10"
    const val APPVERSION = "appVersion"
    const val PLAYOPERATETYPE = "playOperateType"
    const val PLAYOPERATETIME = "playOperateTime"
    const val PLAYOPERATEDESCRIBE = "playOperateDescribe"
    const val RECORDTIME = "recordTime"
    const val PAGEOPERATETYPE = "pageOperateType"
    const val PAGEURL = "pageURL"
    const val REFERURL = "referURL"

    @JvmStatic
    @SuppressLint("SimpleDateFormat")
    private fun generateJsonData(dataList: Map<String, Any?>, loadRecordTime: Boolean = false): JSONObject {
        val jsonObject = JSONObject()
        dataList.forEach {
            jsonObject.put(it.key, it.value)
        }
        // recordTime is put after the map entries, so it would replace a map entry with the same
        // key.
        if (loadRecordTime)
            jsonObject.put(RECORDTIME, System.currentTimeMillis().toDateStr())
        return jsonObject
    }

    /**
     * Content id and title are chosen separately. Each takes the first non-empty value in a fixed
     * order: cpID, then programID, then substanceid for the id, and cpName, then programName, then
     * substancename for the title. Each stays "" when none matches.
     */
    private fun getContentIdAndTitle(data: ISensorTarget?): Pair<String, String> {
        var contentId = ""
        var title = ""
        if ("${data?.getValue("cpID", "")}".isNotEmpty())
            contentId = "${data?.getValue("cpID", "")}"
        else if ("${data?.getValue("programID", "")}".isNotEmpty())
            contentId = "${data?.getValue("programID", "")}"
        else if ("${data?.getValue("substanceid", "")}".isNotEmpty())
            contentId = "${data?.getValue("substanceid", "")}"

        if ("${data?.getValue("cpName", "")}".isNotEmpty())
            title = "${data?.getValue("cpName", "")}"
        else if ("${data?.getValue("programName", "")}".isNotEmpty())
            title = "${data?.getValue("programName", "")}"
        else if ("${data?.getValue("substancename", "")}".isNotEmpty())
            title = "${data?.getValue("substancename", "")}"
        return Pair(contentId, title)
    }

    @JvmStatic
    fun uploadLiveStarPlayAction(context: Context?, data: ISensorTarget?, playOperateType: String? = OPERATETYPE_10, playOperateDes: String? = "") {
        try {
            // 仅 zhiboxing 渠道上报
            if (Libs.get().getFlavor() != "zhiboxing")
                return
            val map = mutableMapOf<String, Any?>()
            val pair = getContentIdAndTitle(data)
            val contentId = pair.first
            val title = pair.second
            map[CONTENTID] = contentId
            map[PLAYOPERATETYPE] = playOperateType
            // The time is taken when the call runs and formatted with toDateStr.
            map[PLAYOPERATETIME] = System.currentTimeMillis().toDateStr()
            map[PLAYOPERATEDESCRIBE] = playOperateDes
            val playActionData = generateJsonData(map)
            sendBoardCast(context, "playAction", playActionData)
        } catch (e: Exception) {
            TvLogHelper.error(TAG, e.message)
        }
    }

    @JvmStatic
    fun uploadLiveStarPlayData(context: Context?, data: ISensorTarget?) {
        try {
            // 仅 zhiboxing 渠道上报
            if (Libs.get().getFlavor() != "zhiboxing")
                return
            val map = mutableMapOf<String, Any?>()
            val pair = getContentIdAndTitle(data)
            val contentId = pair.first
            val title = pair.second
            map[APPVERSION] = VersionUtils.getAppVersion(context)
            map[CONTENTID] = contentId
            map[TITLE] = title
            map[CONTENTTYPE1] = data?.getValue("firstLevelProgramType", "") ?: ""
            map[CONTENTTYPE2] = data?.getValue("secondLevelProgramType", "") ?: ""
            // The numeric fields fall back to 0 when data is null or the value is missing. The
            // play length also falls back to 0 when playerObj is null.
            map[DURATION] = data?.getValue("duration", 0)?.toInt() ?: 0
            map[PLAYDURATION] = data?.playerObj?.getPlayLengthWithoutAd()?.toInt() ?: 0
            map[PLAYEPISOD] = data?.getValue("episode", 0)?.toInt() ?: 0
            val playDataData = generateJsonData(map, true)
            sendBoardCast(context, "playProgram", playDataData)
        } catch (e: Exception) {
            TvLogHelper.error(TAG, e.message)
        }
    }

    @JvmStatic
    fun uploadLiveStarSwitchPage(context: Context?, rePageName: String?, currentName: String?) {
        try {
            // 仅 zhiboxing 渠道上报
            if (Libs.get().getFlavor() != "zhiboxing")
                return
            val pageType = getPageType(currentName)
            val map = mutableMapOf<String, Any?>()
            map[APPVERSION] = VersionUtils.getAppVersion(context)
            map[PAGEURL] = currentName
            map[PAGEOPERATETYPE] = pageType
            map[REFERURL] = rePageName
            val switchPageData = generateJsonData(map, true)
            sendBoardCast(context, "accessPage", switchPageData)

        } catch (e: Exception) {
            TvLogHelper.error(TAG, e.message)
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun Long.toDateStr(pattern: String = "yyyyMMddHHmmssSSS"): String {
        val date = Date(this)
        val sdf = SimpleDateFormat(pattern)
        return sdf.format(date)
    }

    /**
     * Returns the label of the first entry whose class-name fragment is contained in currentName,
     * so the order of entries matters. A null or unmatched name gives "其他".
     */
    private fun getPageType(currentName: String?): String {
        return when {
            currentName?.contains("MainActivity") == true -> "首页"
            currentName?.contains("TencentActivity") == true -> "腾讯详情页"
            currentName?.contains("SpecialActivity") == true -> "专题页"
            currentName?.contains("SearchActivity") == true -> "搜索页"
            currentName?.contains("FilterActivity") == true -> "筛选页"
            currentName?.contains("ProgramCollectionV2Activity") == true -> "节目合集详情页"
            currentName?.contains("ProgramCollectionDetailsActivity") == true -> "节目集合集详情页"
            currentName?.contains("ColumnPageActivity") == true -> "栏目详情页"
            currentName?.contains("ProgrameSeriesAndVarietyDetailActivity") == true -> "未来详情页"
            currentName?.contains("MemberCenterActivity") == true -> "会员购买页"
            currentName?.contains("LoginActivity") == true -> "登录页"
            currentName?.contains("RedeemCodeActivity") == true -> "兑换码页"
            currentName?.contains("TicketActivity") == true -> "观影券页"
            currentName?.contains("CouponActivity") == true -> "优惠券页"
            currentName?.contains("MyOrderActivity") == true -> "消费记录页"
            currentName?.contains("MemberAgreementActivity") == true -> "协议页"
            currentName?.contains("MyPointsActivity") == true -> "积分页"
            currentName?.contains("PointsDetailsActivity") == true -> "积分明细页"
            currentName?.contains("CollectionDetailActivity") == true -> "观看历史页"
            // "PlaySettingActivity" contains "SettingActivity", so it is excluded here to let it
            // reach its own entry further down.
            currentName?.contains("SettingActivity") == true && currentName?.contains("PlaySettingActivity") != true -> "设置页"
            currentName?.contains("PayOrderActivity") == true -> "单片付费页"
            currentName?.contains("VersionUpdateOneActivity") == true -> "应用升级页一"
            currentName?.contains("VersionUpdateTwoActivity") == true -> "应用升级页二"
            currentName?.contains("SoftWareInfoActivity") == true -> "软件信息页"
            currentName?.contains("PlaySettingActivity") == true -> "播放设置页"
            currentName?.contains("AboutMineActivity") == true -> "关于页"
            currentName?.contains("RaceActivity") == true -> "赛事详情页"
            currentName?.contains("RaceScheduleActivity") == true -> "赛程表详情页"
            currentName?.contains("UserInfoActivity") == true -> "用户资料页"
            currentName?.contains("LaunchActivity") == true -> "启动页"
            else -> "其他"
        }
    }

    /**
     * The JSON is logged in full at debug level. With a null context nothing is sent. The intent
     * sets only an action, so it goes to every receiver registered for that action.
     */
    private fun sendBoardCast(context: Context?, key: String, jsonObject: JSONObject) {
        TvLogHelper.debug(TAG, "sendBoardCast: $key = $jsonObject")
        val intent = Intent()
        intent.action = "com.renrofen.cboxtv.zhiboxing"
        intent.putExtra(key, jsonObject.toString())
        context?.sendBroadcast(intent)
    }


}
