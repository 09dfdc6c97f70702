/*
 * Builds and sends broadcast intents that tell another app about watch-history changes: adding a
 * record for the item being played, deleting one record, or clearing all records. Each method
 * creates a new Intent, sets FLAG_INCLUDE_STOPPED_PACKAGES and the matching action, fills extras
 * and sends it through a host context. Any exception is caught and printed, so callers never see a
 * failure. The add path takes its episode fields from one of two sub-lists chosen by
 * content.exchange, then appends the same launch extras and a JSON string of action and params.
 */
package com.renrofen.plugin.publib.util

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.renrofen.IBroadcastSender
import com.renrofen.cms.bean.Content
import com.renrofen.host.utils.Host
import com.qihoo360.replugin.RePlugin
import org.json.JSONObject

/**
 * 功能描述:观看记录广播
 */
class KJBroadcastSender : IBroadcastSender {

    /**
     * These action strings must match what the receiving app listens for, so changing one stops
     * that app from getting the broadcast.
     */
    companion object {
        private const val ADD_BROADCAST = "com.tv.playrecord.add.to.konka.videorecords"//观看记录增加
        private const val DELETE_SINGLE_BROADCAST = "com.tv.playrecord.delete.to.konka.videorecords"//观看记录删除单个
        private const val DELETE_ALL_BROADCAST = "com.tv.playrecord.clear.to.konka.videorecords"//观看记录全部删除
    }

    override fun deleteHistoryBroadcastSingle(videoId: String?) {
        try {
            val intent =  Intent()
            // This flag lets receivers in packages that are in the stopped state still get the
            // broadcast.
            intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
            intent.action = DELETE_SINGLE_BROADCAST
            // A null package name is sent as an empty string, so the extra is always a non-null
            // String.
            intent.putExtra("packageName", Host.getApplication().packageName ?: "")
            intent.putExtra("videoId", videoId ?: "")   //删除专辑 ID
            Host.getContext().sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun deleteHistoryBroadcastAll() {
        try {
            val intent = Intent()
            intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
            intent.action = DELETE_ALL_BROADCAST
            intent.putExtra("packageName", Host.getApplication().packageName ?: "")
            Host.getContext().sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun sendNewTvHistoryBroadcast(content: Content?, index: Int, currentPos: Int, duration: Int, playState: Int) {
        try{
            Log.e("KJBroadcastSender","sendNewTvHistoryBroadcast:playState:$playState,content:${content ?: ""},index:$index,position:$currentPos,duration:$duration")
            // Nothing is sent for null content, though the log line above has already run.
            content ?: return
            //增加播放记录
            val intent = Intent()
            intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
            intent.action = ADD_BROADCAST
            intent.putExtra("playState", playState)
            intent.putExtra("videoId", content.contentID ?: "")   //专辑 ID
            intent.putExtra("videoName", content.title ?: "")   //专辑名称
            intent.putExtra("videoImgUrl", content.vImage ?: "")   //专辑图片
            intent.putExtra("videoType", content.videoType ?: "")   //专辑类型
            intent.putExtra("currentPosition", currentPos)   //当前播放的位置
            // Integer division: a duration of 125900 is sent as 125, while currentPos is passed on
            // unscaled.
            intent.putExtra("duration", duration / 1000)   //当前播放的总时长
            // When exchange is "1", episode data comes from tencentSubList; otherwise it comes
            // from data.
            if ("1" == content.exchange) {
                //腾讯
                val subList = content.tencentSubList
                // If index is past the end of the list, no episode or pay extras are added, but
                // the broadcast still goes out. A negative index passes this check, the lookup
                // throws, and the outer catch drops the whole broadcast.
                if (subList != null && subList.size > index) {
                    //查找播放数据
                    val item = subList[index]
                    intent.putExtra("episodeId", item.programId ?: "") //播放剧集Id
                    // For "综艺" the name uses coverCheckupTime, giving "第5期" for a value of 5. For
                    // "电视剧", "少儿" and "动漫" it uses the episode number, as in "第12集". Any other
                    // type uses the item title.
                    if (TextUtils.equals(item.typeName, "综艺")) {
                        intent.putExtra("episodeName", "第" + content.coverCheckupTime + "期")    //剧集名称
                    } else if (TextUtils.equals(item.typeName, "电视剧") || TextUtils.equals(item.typeName, "少儿") || TextUtils.equals(item.typeName, "动漫")){
                        intent.putExtra("episodeName", "第" + item.episode + "集")    //剧集名称
                    } else {
                        intent.putExtra("episodeName", item.title ?: "")    //剧集名称
                    }
                    intent.putExtra("episodeCount", subList.size)  //剧集数量
                    if (isPay(item.vipFlag, item.drm)) {
                        intent.putExtra("vipVideo", "1") //是否付费  付费：1非付费：0
                        var preview = 0
                        try {
                            // A tryTimeSecond value that is null or not numeric leaves preview at
                            // 0, so preview is sent as "0".
                            preview =  Integer.parseInt(item.tryTimeSecond);
                        } catch (e : Exception) {}
                        intent.putExtra("previewRange", preview)
                        intent.putExtra("preview", if (preview > 0) "1" else "0")//是否试看 (付费：试看 1 或 0  非付费： 0)
                    } else {
                        intent.putExtra("vipVideo", "0") //是否付费  付费：1非付费：0
                        intent.putExtra("preview", "0")//是否试看 (付费：试看 1 或 0  非付费： 0)
                        intent.putExtra("previewRange", 0)
                    }
                }
                // For "TX-PG" content, the episode extras set above are replaced with empty
                // strings, and episodeCount becomes a String instead of an Int.
                if ("TX-PG" == content.contentType) {
                    intent.putExtra("episodeId", "") //播放剧集Id
                    intent.putExtra("episodeName", "")    //剧集名称
                    intent.putExtra("episodeCount", "")  //剧集数量
                }
            } else {
                val subList = content.data

                if (subList != null && subList.size > index) {
                    //查找播放数据
                    val item = subList[index]
                    intent.putExtra("episodeId", item.contentUUID ?: "") //播放剧集Id
                    intent.putExtra("episodeName", item.title ?: "")    //剧集名称
                    intent.putExtra("episodeCount", subList.size)  //剧集数量

                    /**
                     * vipFlag 专辑级别是否有vip的声明
                     * 付费：试看 1 或 0  非付费： 0
                     */
                    intent.putExtra("vipVideo", if (content.vipFlag == null || "0" == content.vipFlag) "0" else "1") //是否付费  付费：1非付费：0
                    intent.putExtra("preview", "0")//是否试看 (付费：试看 1 或 0  非付费： 0)
                    intent.putExtra("previewRange", 0)  //试看时长，单位秒
                }
            }
            // The package name here comes from the RePlugin host context, while both delete
            // methods read it from Host.getApplication().
            intent.putExtra("packageName", RePlugin.getHostContext().packageName ?: "")
            intent.putExtra("startType",   0)
            intent.putExtra("action", "com.renrofen.cboxtv.action.OPEN_APP")
            intent.putExtra("paramType", 1)
            val params = JSONObject()
            // With contentType "TX-PG" and contentID "42", paramsJson is
            // {"action":"OPEN_DETAILS|TX-PG","params":"id=42"}.
            params.put("action", "OPEN_DETAILS|${content.contentType}")
            params.put("params", "id=${content.contentID}")
            intent.putExtra("paramsJson", params.toString())
            RePlugin.getHostContext().sendBroadcast(intent) //发送广播
            Log.e("KJBroadcastSender","intent:$intent,params:${intent.extras}")
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    // 付费判断：vipFlag 为 "134" 的子串，或 drm 为 "12" 的子串
    private fun isPay(vipFlag: String?, drm: String?): Boolean {
        // For example, vipFlag "3" returns true. vipFlag "2" returns false unless drm is "1", "2"
        // or "12".
        return (vipFlag != null && "134".contains(vipFlag)) || (drm != null && "12".contains(drm))
    }
}
