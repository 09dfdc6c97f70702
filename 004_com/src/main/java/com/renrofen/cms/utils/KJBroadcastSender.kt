/*
 * Sends play-record broadcasts to other apps: one adds or updates a record built from a Content
 * and its current episode, one deletes a single video's record and one clears all records. Each
 * sender builds an Intent that reaches stopped packages, tags it with this app's package name and
 * sends it through CmsLibary.context. Any exception is printed and swallowed, so callers never see
 * a failure. sendNewTvHistoryBroadcast picks the episode list by content.exchange and uses isPay
 * to fill the paid and preview extras.
 */
package com.renrofen.cms.utils

import android.content.Intent
import android.text.TextUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.renrofen.cms.CmsLibary
import com.renrofen.cms.bean.Content
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper
import org.json.JSONObject

@NBSInstrumented
object KJBroadcastSender {
    /**
     * Receivers filter on these action strings, so they must stay exactly as written for the add,
     * delete-one and clear-all broadcasts to be received.
     */
    private const val ADD_BROADCAST = "com.tv.playrecord.add.to.konka.videorecords"
    private const val DELETE_SINGLE_BROADCAST = "com.tv.playrecord.delete.to.konka.videorecords"
    private const val DELETE_ALL_BROADCAST = "com.tv.playrecord.clear.to.konka.videorecords"

    /**
     * Sends only the clear-all action and the package name, with no video fields.
     */
    @JvmStatic
    fun deleteHistoryBroadcastAll() {
        try {
            val intent = Intent()
            // With FLAG_INCLUDE_STOPPED_PACKAGES, receivers in apps that have not been
            // started still get the broadcast.
            intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
            intent.action = DELETE_ALL_BROADCAST
            intent.putExtra("packageName", CmsLibary.context.packageName ?: "")
            CmsLibary.context.sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun deleteHistoryBroadcastSingle(videoId: String?) {
        try {
            val intent = Intent()
            intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
            intent.action = DELETE_SINGLE_BROADCAST
            intent.putExtra("packageName", Libs.get().context.packageName ?: "")
            intent.putExtra("videoId",videoId ?: "")
            CmsLibary.context.sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Paid when vipFlag is one of 1/3/4 or drm is one of 1/2; empty values do not count
    private fun isPay(vipFlag: String?, drm: String?): Boolean {
        // contains is a substring test, so a vipFlag of "13" or "34" and a drm of "12" also count
        // as paid.
        return (vipFlag != null && vipFlag.isNotEmpty() && "134".contains(vipFlag)) or
                (drm != null && drm.isNotEmpty() && "12".contains(drm))
    }

    /**
     * Builds the add-record broadcast for content at episode index, and sends nothing when content
     * is null. Extras are filled in three stages: common video fields, then episode fields chosen
     * by exchange, then launch extras (startType, action, paramType, paramsJson) that name an
     * OPEN_DETAILS action for this content.
     */
    @JvmStatic
    fun sendNewTvHistoryBroadcast(content: Content?, index: Int, position: Int, duration: Int, playState: Int) {
        try {
            TvLogHelper.error(
                "KJBroadcastSender", "sendNewTvHistoryBroadcast:playState:$playState" +
                    ",content:${content ?: ""},index:$index,position:$position,duration:$duration"
            )
            if (content != null) {
                val intent = Intent()
                intent.flags = 32
                intent.action = ADD_BROADCAST
                intent.putExtra("playState", playState)
                intent.putExtra("videoId", content.contentID ?: "")
                intent.putExtra("videoName", content.title ?: "")
                intent.putExtra("videoImgUrl", content.vImage ?: "")
                intent.putExtra("videoType", content.videoType ?: "")
                intent.putExtra("currentPosition", position)
                // Integer division truncates: a duration of 90500 is sent as 90, while position
                // goes out unchanged.
                intent.putExtra("duration", duration / 1000)
                // When index is outside the selected list, no episode, paid or preview extras are
                // added, but the broadcast is still sent with the common fields.
                if ("1" == content.exchange) {
                    val tencentSubList = content.tencentSubList
                    if (tencentSubList != null && tencentSubList.size > index) {
                        val subContent = tencentSubList[index]
                        intent.putExtra("episodeId", subContent.programId ?: "")

                        // Variety entries are named by issue number taken from
                        // content.coverCheckupTime, series, children's and animation entries by
                        // subContent.episode, and any other type uses the sub-item's title.
                        if (TextUtils.equals(subContent.typeName, "综艺")) {
                            intent.putExtra("episodeName", "第${content.coverCheckupTime}期")
                        } else if (TextUtils.equals(subContent.typeName, "电视剧") || TextUtils.equals(subContent.typeName, "少儿") || TextUtils.equals(subContent.typeName, "动漫")) {
                            intent.putExtra("episodeName", "第${subContent.episode}集")
                        } else {
                            intent.putExtra("episodeName", subContent.title ?: "")
                        }

                        intent.putExtra("episodeCount", tencentSubList.size)

                        // For paid items, previewRange carries tryTimeSecond and preview is "1"
                        // only when that value is positive. If the conversion throws, the value
                        // stays 0 and preview is "0". Free items always send 0 and "0".
                        if (isPay(subContent.vipFlag, subContent.drm)) {
                            intent.putExtra("vipVideo", "1")
                            var tryTimeSecond = 0
                            try {
                                tryTimeSecond = subContent.tryTimeSecond.toInt()
                            } catch (e: Exception) {

                            }
                            intent.putExtra("previewRange", tryTimeSecond)
                            intent.putExtra("preview", if (tryTimeSecond <= 0) "0" else "1")
                        } else {
                            intent.putExtra("vipVideo", "0")
                            intent.putExtra("preview", "0")
                            intent.putExtra("previewRange", 0)
                        }
                    }
                    // For TX-PG content the episode extras are overwritten with empty strings even
                    // after the sub-list branch has set them, so episodeCount becomes a String
                    // rather than an Int. This check runs whether or not index was in range.
                    if ("TX-PG" == content.contentType) {
                        intent.putExtra("episodeId", "")
                        intent.putExtra("episodeName", "")
                        intent.putExtra("episodeCount", "")
                    }
                } else if ("2" == content.exchange) {
                    val maiduiduiSubList = content.maiduiduiSubList
                    if (maiduiduiSubList != null && maiduiduiSubList.size > index) {
                        val subContent = maiduiduiSubList[index]
                        intent.putExtra("episodeId", subContent.programId ?: "")

                        if (TextUtils.equals(subContent.typeName, "综艺")) {
                            intent.putExtra("episodeName", "第${content.coverCheckupTime}期")
                        } else if (TextUtils.equals(subContent.typeName, "电视剧") || TextUtils.equals(subContent.typeName, "少儿") || TextUtils.equals(subContent.typeName, "动漫")) {
                            intent.putExtra("episodeName", "第${subContent.episode}集")
                        } else {
                            intent.putExtra("episodeName", subContent.title ?: "")
                        }

                        intent.putExtra("episodeCount", maiduiduiSubList.size)

                        // Passing an empty vipFlag means only drm decides here: a drm of "1" or
                        // "2" marks the item as paid.
                        if (isPay("", subContent.drm)) {
                            intent.putExtra("vipVideo", "1")
                            var tryTimeSecond = 0
                            try {
                                tryTimeSecond = subContent.tryTimeSecond.toInt()
                            } catch (e: Exception) {
                            }

                            intent.putExtra("previewRange", tryTimeSecond)
                            intent.putExtra("preview", if (tryTimeSecond <= 0) "0" else "1")
                        } else {
                            intent.putExtra("vipVideo", "0")
                            intent.putExtra("preview", "0")
                            intent.putExtra("previewRange", 0)
                        }
                    }
                } else {
                    // Other exchange values use content.data. The episode id comes from
                    // contentUUID, vipVideo follows the parent content's vipFlag (null or "0" is
                    // free, anything else is paid), and no preview is offered.
                    val data = content.data
                    if (data != null && data.size > index) {
                        val subContent = data[index]
                        intent.putExtra("episodeId", subContent.contentUUID ?: "")
                        intent.putExtra("episodeName", subContent.title ?: "")
                        intent.putExtra("episodeCount", data.size)
                        intent.putExtra(
                            "vipVideo",
                            if (content.vipFlag == null || "0" == content.vipFlag) "0" else "1"
                        )
                        intent.putExtra("preview", "0")
                        intent.putExtra("previewRange", 0)
                    }
                }
                // These fields are added on every path, even when no episode was found.
                intent.putExtra("packageName", CmsLibary.context.packageName ?: "")
                intent.putExtra("startType", 0)
                intent.putExtra("action", "com.renrofen.cboxtv.action.OPEN_APP")
                intent.putExtra("paramType", 1)
                // paramsJson holds action OPEN_DETAILS|<contentType> and params id=<contentID>.
                // For contentType "TX-PG" and id "123" that gives OPEN_DETAILS|TX-PG and id=123,
                // while a null contentID becomes id=null through string concatenation.
                val json = JSONObject()
                json.put("action", "OPEN_DETAILS|" + content.contentType)
                json.put("params", "id=" + content.contentID)
                intent.putExtra("paramsJson", NBSJSONObjectInstrumentation.toString(json))
                CmsLibary.context.sendBroadcast(intent)
                TvLogHelper.error("KJBroadcastSender", "intent:$intent,params:${intent.extras}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
