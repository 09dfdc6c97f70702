/*
 * Fills a JSON report object with fields describing what a NewTVLauncherPlayerView is playing: the
 * original_* content fields and a program_id for the current item. Both public methods branch on
 * the player's default config playType to pick the source object, then hand it to a helper that
 * checks its class and copies fields from it. Any playType not handled, or a null config, leaves
 * the JSON untouched. The caller supplies and keeps the JSONObject.
 */
package com.renrofen.plugin.player.player.util

import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.bean.TxProgramCollectionContent
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import org.json.JSONException
import org.json.JSONObject

object PlayerSensorUtil {
    private const val TAG = "PlayerSensorUtil"

    // 包含的内容信息
    @JvmStatic
    @Throws(JSONException::class)
    fun reportOriginalInfo(playerView: NewTVLauncherPlayerView, jsonObject: JSONObject) {
        // For type 2 both live objects are written in turn, and put replaces existing keys, so
        // when both are present the info values win over content1.
        if (playerView.defaultConfig?.playType == 2) {
            if (playerView.liveInfo?.content1 != null)
                putOriginalContent(playerView.liveInfo?.content1, jsonObject, playerView);
            if (playerView.liveInfo?.info != null)
                putOriginalContent(playerView.liveInfo?.info, jsonObject, playerView);
        } else if (playerView.defaultConfig?.playType == 4) {
            putOriginalContent(playerView.currentPlayContent, jsonObject, playerView);
        } else if (playerView.defaultConfig?.playType == 7) {
            putOriginalContent(playerView.currentPlayContent, jsonObject, playerView);
        } else if (playerView.defaultConfig?.playType == 1) {
            putOriginalContent(playerView.currentPlayContent, jsonObject, playerView);
        } else if (playerView.defaultConfig?.playType == 5) {
            putOriginalContent(playerView.playTaskContent, jsonObject, playerView);
        }
    }

    @Throws(JSONException::class)
    private fun putOriginalContent(
        o: Any?,
        jsonObject: JSONObject,
        playerView: NewTVLauncherPlayerView?
    ) {
        // Class checks run in this order and the first match wins; an object of none of these
        // classes writes nothing. A null field value makes JSONObject.put remove that key, so the
        // key is absent instead of set to null.
        if (o is Content) {
            //子内容id
            jsonObject.put("original_substanceid", o.contentID)
            //内容类型
            jsonObject.put("original_contentType", o.contentType)
            //子内容名称
            jsonObject.put("original_substancename", o.title)
            //一级节目类型
            jsonObject.put("original_firstLevelProgramType", o.videoType)
            //二级节目类型
            jsonObject.put("original_secondLevelProgramType", o.videoClass)
        } else if (o is RaceContent) {
            // When it has no id of its own, a race item reports the series sub ID from the
            // player's current video data and sets the other four fields to empty strings.
            if (o.contentId.isNullOrEmpty()) {
                val raceSubContent = playerView?.mCurrentVideoDataStruct?.raceSubContent
                jsonObject.put("original_substanceid", raceSubContent?.seriesSubId)
                jsonObject.put("original_contentType", "")
                jsonObject.put("original_substancename", "")
                jsonObject.put("original_firstLevelProgramType", "")
                jsonObject.put("original_secondLevelProgramType", "")
            } else {
                //子内容id
                jsonObject.put("original_substanceid", o.contentId)
                //内容类型
                jsonObject.put("original_contentType", o.contentType)
                //子内容名称
                jsonObject.put("original_substancename", o.title)
                //一级节目类型
                jsonObject.put("original_firstLevelProgramType", o.videoType)
                //二级节目类型
                jsonObject.put("original_secondLevelProgramType", o.videoClass)
            }
        } else if (o is TxProgramCollectionContent) {
            //子内容id
            jsonObject.put("original_substanceid", o.contentId)
            //内容类型
            jsonObject.put("original_contentType", o.contentType)
            //子内容名称
            jsonObject.put("original_substancename", o.title)
            //一级节目类型
            jsonObject.put("original_firstLevelProgramType", o.videoType)
            //二级节目类型
            jsonObject.put("original_secondLevelProgramType", o.videoClass)
        } else if (o is TencentContent) {
            // 子内容ID
            jsonObject.put("original_substanceid", o.seriessubId)
            //内容类型
            jsonObject.put("original_contentType", o.contentType)
            //子内容名称
            jsonObject.put("original_substancename", o.title)
            //一级节目类型
            jsonObject.put("original_firstLevelProgramType", o.typeName)
            //二级节目类型
            jsonObject.put("original_secondLevelProgramType", o.subType)
        }
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun reportProgramId(playerView: NewTVLauncherPlayerView, jsonObject: JSONObject) {
        // Types 1, 4 and 7 read the current content at index, while type 5 reads the play-task
        // content at its own index; type 2 writes no program_id.
        if (playerView.defaultConfig?.playType == 4) {
            //program_id字段
            putProgramId(playerView.currentPlayContent, playerView.index, jsonObject)
        } else if (playerView.defaultConfig?.playType == 7) {
            //program_id字段
            putProgramId(playerView.currentPlayContent, playerView.index, jsonObject)
        } else if (playerView.defaultConfig?.playType == 1) {
            //program_id字段
            putProgramId(playerView.currentPlayContent, playerView.index, jsonObject)
        } else if (playerView.defaultConfig?.playType == 5) {
            //program_id字段
            putProgramId(playerView.playTaskContent, playerView.playTaskIndex, jsonObject)
        }
    }

    /**
     * Each class keeps its children in a differently named list with a differently named ID field,
     * hence one branch per class.
     */
    @Throws(JSONException::class)
    fun putProgramId(o: Any?, i: Int, jsonObject: JSONObject) {
        if (o is TencentContent) {
            // getOrNull turns a negative or too-large index into null: with three sub items and
            // index 5, no exception is thrown and program_id is removed from the object.
            jsonObject.put("program_id", o.subData?.getOrNull(i)?.programId)
        } else if (o is RaceContent) {
            jsonObject.put("program_id", o.subData?.getOrNull(i)?.contentId)
        } else if (o is TxProgramCollectionContent) {
            //program_id字段
            jsonObject.put("program_id", o.data?.getOrNull(i)?.contentId)
        } else if (o is Content) {
            jsonObject.put("program_id", o.data?.getOrNull(i)?.contentID);
        }
    }
}
