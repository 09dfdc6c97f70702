/*
 * Turns a content item, a raw key/value map or a ready Bundle into an Android Bundle of navigation
 * keys and hands it to a router, returning the router's Boolean result. jumpWithCallback picks a
 * branch by the runtime type of its argument. Most branches fill a fresh Bundle and pass it to
 * ActionRouter.dispatchBundle. The Map and TVData branches use JumpHelper.jump instead, and
 * several suggestion and reservation types go to ActionRouter.dispatchContentWithCallback with
 * only a content type and id. Where a branch runs the optional callback, it does so on the
 * finished Bundle just before dispatch, so the caller can still add or change keys. An argument of
 * any unmatched type, including null, dispatches nothing and gives false.
 */
package tv.newtv.cboxtv.focus

import android.os.Bundle
import android.text.TextUtils

import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.AutoThemeSuggest
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.PortraitProgram
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.ReservationData
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cms.bean.SeriessubDetail
import com.renrofen.cms.bean.ShortData
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TVData
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.cms.utils.PortraitConverter
import com.renrofen.plugin.details.bean.AutoSuggestEntity
import com.renrofen.plugin.details.bean.DetailAdData
import com.renrofen.playback.ActionRouter
import com.renrofen.plugin.special.helper.JumpHelper
import tv.newtv.cboxtv.AppContext

object JumpScreenUtils {
    private const val TAG = "JumpScreenUtils"

    @JvmStatic
    fun jump(obj: Any?): Boolean = jumpWithCallback(obj, null)

    /**
     * Gives defValue when the key is absent, when its value is null or when its value is not a
     * String, so it never throws on a value of the wrong type.
     */
    private fun Map<*, *>.getStringOrDefault(key: String, defValue: String): String =
        if (containsKey(key)) this[key] as? String ?: defValue else defValue

    /**
     * Same rule for Int values: a missing key, a null or a non-Int value such as a Long or a
     * String "5" all give defValue.
     */
    private fun Map<*, *>.getIntOrDefault(key: String, defValue: Int): Int =
        if (containsKey(key)) this[key] as? Int ?: defValue else defValue

    /**
     * callback receives the Bundle before routing, and changes it makes go out with the dispatch;
     * the Map, Bundle and PortraitProgram branches never call it directly, and PortraitProgram
     * passes it on to the Program branch.
     */
    @JvmStatic
    fun jumpWithCallback(obj: Any?, callback: ((Bundle) -> Unit)?): Boolean {
        when (obj) {
            is Map<*, *> -> {
                // Every value in this branch is read with a nullable String cast, so map values
                // for these keys must be Strings or null; a missing key or a null becomes ""
                // rather than being left out.
                val bundle = Bundle()
                // Only "is_outer" uses the tolerant helper, so a non-String value there becomes ""
                // instead of failing the cast.
                bundle.putString("is_outer", obj.getStringOrDefault("is_outer", ""))
                bundle.putString("rankIdList", obj["rankIdList"] as String? ?: "")
                bundle.putString("rankFocusId", obj["rankFocusId"] as String? ?: "")
                bundle.putString("content_type", obj["contentType"] as String? ?: "")
                bundle.putString("entryPoint", obj["entryPoint"] as String? ?: "")
                bundle.putString("block_type", obj["block_type"] as String? ?: "")
                bundle.putString("theme_color", obj["theme_color"] as String? ?: "")
                bundle.putString("theme_name", obj["theme_name"] as String? ?: "")
                bundle.putString("block_id", obj["block_id"] as String? ?: "")
                bundle.putString("block_title", obj["block_title"] as String? ?: "")
                bundle.putString("store_code", obj["store_code"] as String? ?: "")
                bundle.putString("isAi", obj["isAi"] as String? ?: "")
                bundle.putString("aiStyle", obj["aiStyle"] as String? ?: "")
                bundle.putString("select_position", obj["select_position"] as String? ?: "")
                // Both content_uuid and page_uuid come from contentUUID here; when it is missing
                // or empty, both fall back to "id" further down.
                bundle.putString("content_uuid", obj["contentUUID"] as String? ?: "")
                bundle.putString("page_uuid", obj["contentUUID"] as String? ?: "")
                bundle.putString("action_type", obj["actionType"] as String? ?: "")
                bundle.putString("action_uri", obj["actionURI"] as String? ?: "")
                bundle.putString("default_uuid", obj["defaultUUID"] as String? ?: "")
                bundle.putString("smart_theme_url", obj["smart_theme_url"] as String? ?: "")
                bundle.putString("content_child_uuid", obj["focusId"] as String? ?: "")
                bundle.putString("weexUri", obj["weexUri"] as String? ?: "")
                bundle.putString("hippyUri", obj["hippyUri"] as String? ?: "")
                bundle.putString("apkParam", obj["apkParam"] as String? ?: "")
                bundle.putString("title", obj["title"] as String? ?: "")
                // The ad-entry flag is always false for map input, whatever the map holds.
                bundle.putBoolean("action_ad_entry", false)
                // play_time must be stored as an Int to be read; any other type yields 0.
                bundle.putInt("play_time", obj.getIntOrDefault("play_time", 0))
                bundle.putString("productId", obj["productId"] as String? ?: "")
                // The fallbacks run after the primary keys are written, so the primary key wins
                // whenever it is non-empty. Example: contentUUID "" and id "42" give content_uuid
                // "42"; contentUUID "7" and id "42" keep "7".
                if(TextUtils.isEmpty(bundle.getString("content_uuid"))){
                    bundle.putString("content_uuid", obj["id"] as String? ?: "")
                }
                if(TextUtils.isEmpty(bundle.getString("page_uuid"))){
                    bundle.putString("page_uuid", obj["id"] as String? ?: "")
                }
                if(TextUtils.isEmpty(bundle.getString("action_uri"))){
                    bundle.putString("action_uri", obj["uri"] as String? ?: "")
                }
                // content_child_uuid prefers focusId and falls back to fid, while the separate
                // focusId key just below always takes fid.
                if(TextUtils.isEmpty(bundle.getString("content_child_uuid"))){
                    bundle.putString("content_child_uuid", obj["fid"] as String? ?: "")
                }
                bundle.putString("focusId", obj["fid"] as String? ?: "")
                val action = obj["action_from"] as? String
                // True only for the exact String "1"; "true", 1 as an Int, or an absent key all
                // give false.
                bundle.putBoolean("action_from", "1" == action)
                bundle.putString("cateLv1", obj["cateLv1"] as String? ?: "")
                bundle.putString("cateLv2", obj["cateLv2"] as String? ?: "")
                bundle.putString("productFocusId", obj["productFocusId"] as String? ?: "")
                bundle.putString("productPriceFocusId", obj["productPriceFocusId"] as String? ?: "")
                bundle.putString("PRODUCT_SHOW_LIST", obj["productShowList"] as String? ?: "")
                bundle.putString("prdKey", obj["prdKey"] as String? ?: "")

                // Copy every "id*" entry that the bundle does not hold yet
                val keys = obj.keys
                // Every key must be a String, since the cast applies to each key and not only to
                // those starting with "id".
                keys.forEach { key: Any? ->
                    (key as String).apply {
                        // Matches any key with the prefix, such as "id" or "idList", but also
                        // "identity".
                        if (startsWith("id")) {
                            // Keys already given a non-empty value above are kept. Example:
                            // {"id":"42","idx":"3"} adds "id"="42" and "idx"="3" to the Bundle.
                            if (bundle.getString(this).isNullOrEmpty()) {
                                bundle.putString(this, obj[this] as String? ?: "")
                            }
                        }
                    }
                }

                // Written after the loop, so these keys are set even if one of them happens to
                // start with "id".
                bundle.putString("activityId", obj["activityId"] as String? ?: "")
                bundle.putString("activityName", obj["activityName"] as String? ?: "")
                bundle.putString("search_key", obj["search_key"] as String? ?: "")

                // Routed through JumpHelper rather than ActionRouter, and the callback is not
                // applied to map input.
                return JumpHelper.jump(bundle)
            }
            is DetailAdData.DataBean.ProgramsBean -> {
                // Fields are copied as they are, so a null property leaves a null value under its
                // key rather than "".
                val bundle = Bundle()
                bundle.putString("content_type", obj.l_contentType)
                bundle.putString("content_uuid", obj.l_id)
                bundle.putString("page_uuid", obj.l_id)
                bundle.putString("action_type", obj.l_actionType)
                bundle.putString("action_uri", obj.l_actionUri)
                bundle.putString("default_uuid", obj.l_uuid)
                // focusParam is passed on only by this branch and the Program branch.
                bundle.putString("focusParam", obj.l_focusParam)
                bundle.putString("content_child_uuid", obj.l_focusId)
                bundle.putString("title", obj.title)
                bundle.putBoolean("action_from", false)
                bundle.putBoolean("action_ad_entry", false)
                bundle.putString("apkParam", obj.apkParam)
                bundle.putString("productId", obj.productId)
                // The callback runs after all keys are set and before dispatch, so anything it
                // writes overrides them.
                callback?.invoke(bundle)
                return ActionRouter.dispatchBundle(AppContext.getContext(), bundle)
            }
            is Program -> {
                // Program fills the widest set of keys; most are copied straight from properties,
                // and null stays null.
                val bundle = Bundle()
                // The l_-prefixed fields win when non-empty, otherwise the plain contentType and
                // contentId are used. Example: l_id null and contentId "c1" give "c1" for both
                // content_uuid and page_uuid.
                bundle.putString("content_type",
                        if (obj.l_contentType.isNullOrEmpty()) obj.contentType else obj.l_contentType)
                bundle.putString("content_uuid",
                        if (obj.l_id.isNullOrEmpty()) obj.contentId else obj.l_id)
                bundle.putString("page_uuid",
                        if (obj.l_id.isNullOrEmpty()) obj.contentId else obj.l_id)
                bundle.putString("action_type", obj.l_actionType)
                bundle.putString("action_uri", obj.l_actionUri)
                bundle.putString("default_uuid", obj.l_uuid)
                bundle.putString("focusParam", obj.l_focusParam)
                bundle.putString("content_child_uuid", obj.l_focusId)
                bundle.putString("focusId", obj.l_focusId)
                bundle.putString("prdKey", obj.prdKey)
                bundle.putString("title", obj.title)
                bundle.putBoolean("action_from", false)
                bundle.putBoolean("action_ad_entry", false)
                bundle.putString("apkParam", obj.apkParam)
                bundle.putString("productId",obj.productId)

                bundle.putString("productFocusId",obj.productFocusId)
                bundle.putString("productPriceFocusId",obj.productPriceFocusId)
                bundle.putString("PRODUCT_SHOW_LIST",obj.productShowList)
                bundle.putString("weexUri",obj.weexUri)
                bundle.putString("hippyUri",obj.hippyUri)

                // A null channelId is written as 0, so readers cannot tell a null id from an id of
                // 0.
                bundle.putInt("channelId", obj.channelId?.toInt() ?: 0)
                bundle.putString("rankIdList",obj.bdList)
                bundle.putString("rankFocusId",obj.bdFocusId)
                // These three keys pass the short-video cache position on to the receiving screen.
                bundle.putLong("low_mem_short_video_cache_key", obj.shortVideoCacheKey)
                bundle.putString("low_mem_short_video_cache_block_id", obj.shortVideoCacheBlock)
                bundle.putInt("low_mem_short_video_index", obj.shortVideoCacheIndex)
                bundle.putString("page_focus_param", obj.pageFocusParam)
                bundle.putString("rezFocus", obj.rezFocus)
                bundle.putString("giftInfo",obj.giftInfo)
                bundle.putString("packEndTime",obj.packEndTime)
                bundle.putString("giftSwitch",obj.giftSwitch)
                bundle.putString("cInjectId",obj.cInjectId)
                bundle.putString("substancename", obj.substancename)
                bundle.putString("l_extInfo", obj.l_extInfo)
                // With no castConfig, all five of these keys are written with null values.
                bundle.putString("link",obj.castConfig?.link)
                bundle.putString("jumpLink",obj.castConfig?.jumpLink)
                bundle.putString("originMethod",obj.castConfig?.originMethod)
                bundle.putString("downloadMd5",obj.castConfig?.downloadMd5)
                bundle.putString("packageName",obj.castConfig?.packageName)
                bundle.putString("castTxt",obj.castTxt)
                // Overrides page_uuid only when it had fallen back to contentId and a scene page
                // id exists; content_uuid keeps the contentId value.
                if (obj.l_id.isNullOrEmpty() && !obj.funcScenePageId.isNullOrEmpty()) {
                    bundle.putString("page_uuid", obj.funcScenePageId)
                }

                // For fast lists the content id is swapped for fastFocusId, or "" when that is
                // null, after the generic value was written.
                if (obj.l_actionType == "OPEN_FAST_LIST") {
                    bundle.putString("content_uuid", obj.fastFocusId?:"")
                }
                callback?.invoke(bundle)
                return ActionRouter.dispatchBundle(AppContext.getContext(), bundle)
            }
            is PortraitProgram -> return jumpWithCallback(PortraitConverter.convertPortraitProgramToProgram(obj), callback)
            is AutoSuggest.DataBean ->{
                // Only the content type and id are passed on; the bundle is built inside
                // ActionRouter, which also receives the callback.
                return ActionRouter.dispatchContentWithCallback(AppContext.getContext(),obj.contentType,obj.contentId,callback=callback)
            }
            is AutoSuggestEntity -> {
                return ActionRouter.dispatchContentWithCallback(AppContext.getContext(), obj.contentType, obj.contentId, callback = callback)
            }
            is AutoThemeSuggest.DataBean -> {
                return ActionRouter.dispatchContentWithCallback(AppContext.getContext(), obj.contentType, obj.contentId, callback = callback)
            }
            is SensorAutoData.DataBean -> {
                return ActionRouter.dispatchContentWithCallback(AppContext.getContext(), obj.contentType, obj.contentId, callback = callback)
            }
            is ShortData -> {
                // The action is fixed to OPEN_DETAILS whatever the item holds, and highlightVid
                // carries the video to single out.
                val bundle = Bundle()
                bundle.putString("action_type", "OPEN_DETAILS")
                bundle.putString("content_type", obj.contentType)
                bundle.putString("content_uuid", obj.contentId)
                bundle.putString("page_uuid", obj.contentId)
                bundle.putBoolean("action_from", false)
                bundle.putBoolean("action_ad_entry", false)
                bundle.putString("highlightVid", obj.vid)
                bundle.putString("isShortVideo", obj.isShortVideo)
                bundle.putInt("shortVideoPlayedDuration", obj.shortVideoPlayedDuration)
                callback?.invoke(bundle)
                return ActionRouter.dispatchBundle(AppContext.getContext(), bundle)
            }
            is SeriessubDetail -> {
                // This branch sets neither page_uuid nor the action_from and action_ad_entry
                // flags, unlike ShortData.
                val bundle = Bundle()
                bundle.putString("content_type", obj.contentType)
                bundle.putString("content_uuid", obj.contentId)
                bundle.putString("action_type", "OPEN_DETAILS")
                bundle.putString("highlightVid", obj.highlightVid)
                bundle.putInt("shortVideoPlayedDuration", obj.shortVideoPlayedDuration)

                callback?.invoke(bundle)
                return ActionRouter.dispatchBundle(AppContext.getContext(), bundle)
            }
            is TVData -> {
                // Only the three base keys are set, and this goes through JumpHelper.jump, the
                // same router as the Map branch.
                val bundle = Bundle()
                bundle.putString("action_type", "OPEN_DETAILS")
                bundle.putString("content_type", obj.contentType)
                bundle.putString("content_uuid", obj.contentId)
                callback?.invoke(bundle)
                return JumpHelper.jump(bundle)
            }
            is Bundle -> {
                // A Bundle is routed as it is; the callback is not invoked for it.
                return ActionRouter.dispatchBundle(AppContext.getContext(), obj)
            }
            is SubContent -> {
                val bundle = Bundle()
                bundle.putString("content_type", obj.contentType)
                // The id comes from contentID and default_uuid from the separate contentUUID
                // field.
                bundle.putString("content_uuid", obj.contentID)
                bundle.putString("page_uuid", obj.contentID)
                // An item with no action type falls back to opening details.
                bundle.putString("action_type", obj.actionType ?: "OPEN_DETAILS")
                bundle.putString("default_uuid", obj.contentUUID)
                bundle.putString("title", obj.title)
                bundle.putString("weexUri", obj.weexUri)
                bundle.putString("hippyUri", obj.hippyUri)
                bundle.putBoolean("action_from", false)
                bundle.putBoolean("action_ad_entry", false)
                callback?.invoke(bundle)
                return ActionRouter.dispatchBundle(AppContext.getContext(), bundle)
            }
            is RaceContent -> {
                // Same keys as SubContent except that the action is always OPEN_DETAILS and no
                // weex or hippy uri is sent.
                val bundle = Bundle()
                bundle.putString("content_type", obj.contentType)
                bundle.putString("content_uuid", obj.contentId)
                bundle.putString("page_uuid", obj.contentId)
                bundle.putString("action_type", "OPEN_DETAILS")
                bundle.putString("default_uuid", obj.contentUUID)
                bundle.putString("title", obj.title)
                bundle.putBoolean("action_from", false)
                bundle.putBoolean("action_ad_entry", false)
                callback?.invoke(bundle)
                return ActionRouter.dispatchBundle(AppContext.getContext(), bundle)
            }

            is MatchBean.TxMatchContent -> {
                // Sets only the base keys plus title, with OPEN_DETAILS as the action.
                val bundle = Bundle()
                bundle.putString("content_type", obj.contentType)
                bundle.putString("content_uuid", obj.contentId)
                bundle.putString("page_uuid", obj.contentId)
                bundle.putString("action_type", "OPEN_DETAILS")
                bundle.putString("title", obj.title)
                callback?.invoke(bundle)
                return ActionRouter.dispatchBundle(AppContext.getContext(), bundle)
            }

            is TencentSubContent -> {
                val bundle = Bundle()
                // Only the exact value "CCTVBLOCKTYPE" opens the channel with no extra keys.
                if ("CCTVBLOCKTYPE" == obj.cctvBlockType) {
                    bundle.putString("action_type", "OPEN_CCTVZONE_CHANNEL")
                } else {
                    bundle.putString("action_type", "OPEN_CCTVZONE_CHANNEL_POSITION")
                    bundle.putString("content_type", obj.contentType)
                    // Joins index and vid with a fixed trailing 0; index 3 and vid "abc" give
                    // "3_abc_0".
                    bundle.putString("content_child_uuid", "${obj.index}_${obj.vid}_0")
                }
                callback?.invoke(bundle)
                return ActionRouter.dispatchBundle(AppContext.getContext(), bundle)
            }

            is ReservationData -> {
                // Routed like the auto-suggest types, by content type and id only.
                return ActionRouter.dispatchContentWithCallback(AppContext.getContext(),obj.contentType,obj.contentId,callback=callback)
            }

        }

        // Reached by null and by any type not matched above, so nothing is dispatched.
        return false
    }

}
