/*
 * Turns many kinds of click targets into a navigation request. jump() tests its argument against
 * each supported type in turn, so an object matching two types takes the first branch. Most
 * branches copy fields into a Bundle under fixed keys and pass it to JumpScreenInvoker.jump. The
 * row and suggestion beans instead call detailsJumpActivity with the application context, content
 * type and id. An argument matching no branch, null included, does nothing.
 */
package tv.newtv.cboxtv.util

import android.os.Bundle
import android.text.TextUtils

import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.Row
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TVData
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.libs.ad.AdEventContent
import com.renrofen.plugin.details.bean.AutoSuggestEntity
import com.renrofen.plugin.details.bean.DetailAdData
import com.renrofen.plugin.filter.bean.BannerInfo
import com.renrofen.plugin.special.invoker.JumpScreenInvoker

import kotlin.jvm.JvmStatic

import tv.newtv.cboxtv.MainPageApplication

object JumpScreenUtils {

    private const val TAG = "JumpScreenUtils"

    private fun getSafeString(map: Map<*, *>, key: Any?, def: String): String {
        return if (map.containsKey(key) && map[key] is String) {
            map[key].toString()
        } else {
            def
        }
    }

    /**
     * Returns the value only when it is boxed as Int, so a play_time stored as "30" or as a Long
     * gives the default 0.
     */
    private fun getSafeIntWithDef(map: Map<*, *>, key: String, def: Int): Int {
        return if (map.containsKey(key) && map[key] is Int) {
            map[key] as Int
        } else {
            def
        }
    }

    /**
     * Opens the screen described by [any]: a link map, a content bean or a ready Bundle.
     *
     * @param any Map<String, Any> with keys such as contentType, contentUUID, actionType,
     * defaultUUID, actionURI and focusId, or one of the supported beans
     */
    @JvmStatic
    fun jump(any: Any?) {
        // Each "as String?" cast throws ClassCastException when the map holds a non-String value,
        // such as a number, under that key. content_uuid and page_uuid both start from
        // contentUUID.
        if (any is Map<*, *>) {
            val bundle = Bundle()
            bundle.putString("content_type", any["contentType"] as String? ?: "")
            bundle.putString("entryPoint", any["entryPoint"] as String? ?: "")
            bundle.putString("content_uuid", any["contentUUID"] as String? ?: "")
            bundle.putString("page_uuid", any["contentUUID"] as String? ?: "")
            bundle.putString("action_type", any["actionType"] as String? ?: "")
            bundle.putString("action_uri", any["actionURI"] as String? ?: "")
            bundle.putString("default_uuid", any["defaultUUID"] as String? ?: "")
            bundle.putString("content_child_uuid", any["focusId"] as String? ?: "")
            bundle.putString("weexUri", any["weexUri"] as String? ?: "")
            bundle.putString("apkParam", any["apkParam"] as String? ?: "")
            bundle.putString("title", any["title"] as String? ?: "")
            bundle.putBoolean("action_ad_entry", false)
            bundle.putInt("play_time", getSafeIntWithDef(any, "play_time", 0))
            bundle.putString("productId", any["productId"] as String? ?: "")
            // Fall back to the short keys (id, uri, fid) when the long ones are empty
            if (TextUtils.isEmpty(bundle.getString("content_uuid"))) {
                bundle.putString("content_uuid", any["id"] as String? ?: "")
            }
            if (TextUtils.isEmpty(bundle.getString("page_uuid"))) {
                bundle.putString("page_uuid", any["id"] as String? ?: "")
            }
            if (TextUtils.isEmpty(bundle.getString("action_uri"))) {
                bundle.putString("action_uri", any["uri"] as String? ?: "")
            }
            if (TextUtils.isEmpty(bundle.getString("content_child_uuid"))) {
                bundle.putString("content_child_uuid", any["fid"] as String? ?: "")
            }
            // focusId is read from "fid" alone, even when the map also carries a "focusId" entry.
            bundle.putString("focusId", any["fid"] as String? ?: "")
            // True only for the String "1"; an Int 1 compares unequal and gives false.
            bundle.putBoolean("action_from", "1" == any["action_from"])
            // Every key must be a String or the cast throws. Keys starting with "id", like "id" or
            // "idType", are copied when the bundle has no non-empty string under them yet.
            any.keys.forEach {
                val key = it as String
                if (key.startsWith("id") && bundle.getString(key).isNullOrEmpty()) { // copy "id*" keys not set yet
                    bundle.putString(key, any[key] as String? ?: "")
                }
            }
            JumpScreenInvoker.jump(bundle)
        } else if (any is BannerInfo.DataBean.ProgramsBean) {
            val bundle = Bundle()
            bundle.putString("content_type", any.l_contentType)
            bundle.putString("content_uuid", any.l_id)
            bundle.putString("page_uuid", any.l_id)
            bundle.putString("action_type", any.l_actionType)
            bundle.putString("action_uri", any.l_actionUri)
            bundle.putString("default_uuid", any.l_uuid)
            bundle.putString("focusParam", any.l_focusParam)
            bundle.putString("content_child_uuid", any.l_focusId)

            bundle.putString("title", any.title)
            bundle.putBoolean("action_from", false)
            bundle.putBoolean("action_ad_entry", false)

            bundle.putString("apkParam", any.apkParam)
            bundle.putString("productId", any.productId)
            JumpScreenInvoker.jump(bundle)
        } else if (any is DetailAdData.DataBean.ProgramsBean) {
            val bundle = Bundle()
            bundle.putString("content_type", any.l_contentType)
            bundle.putString("content_uuid", any.l_id)
            bundle.putString("page_uuid", any.l_id)
            bundle.putString("action_type", any.l_actionType)
            bundle.putString("action_uri", any.l_actionUri)
            bundle.putString("default_uuid", any.l_uuid)
            bundle.putString("focusParam", any.l_focusParam)
            bundle.putString("content_child_uuid", any.l_focusId)

            bundle.putString("title", any.title)
            bundle.putBoolean("action_from", false)
            bundle.putBoolean("action_ad_entry", false)

            bundle.putString("apkParam", any.apkParam)
            bundle.putString("productId", any.productId)
            JumpScreenInvoker.jump(bundle)
        } else if (any is Program) {
            val bundle = Bundle()
            bundle.putString("content_type", any.l_contentType)
            bundle.putString("content_uuid", any.l_id)
            bundle.putString("page_uuid", any.l_id)
            bundle.putString("action_type", any.l_actionType)
            bundle.putString("action_uri", any.l_actionUri)
            bundle.putString("default_uuid", any.l_uuid)
            bundle.putString("focusParam", any.l_focusParam)
            bundle.putString("content_child_uuid", any.l_focusId)
            bundle.putString("prdKey", any.prdKey)

            bundle.putString("title", any.title)
            bundle.putBoolean("action_from", false)
            bundle.putBoolean("action_ad_entry", false)

            bundle.putString("apkParam", any.apkParam)
            bundle.putString("productId", any.productId)
            bundle.putString("productFocusId", any.productFocusId)
            bundle.putString("weexUri", any.weexUri)
            bundle.putInt("channelId", any.channelId?.toInt() ?: 0)
            JumpScreenInvoker.jump(bundle)
        } else if (any is Row) {
            JumpScreenInvoker.detailsJumpActivity(MainPageApplication.getContext(), any.getContentType(), any.getContentId())
        } else if (any is AutoSuggest.DataBean) {
            JumpScreenInvoker.detailsJumpActivity(
                    MainPageApplication.getContext(),
                    any.getContentType(),
                    any.getContentId()
            )
        } else if (any is AutoSuggestEntity) {
            JumpScreenInvoker.detailsJumpActivity(
                    MainPageApplication.getContext(),
                    any.contentType,
                    any.contentId
            )
        } else if (any is SensorAutoData.DataBean) {
            JumpScreenInvoker.detailsJumpActivity(
                    MainPageApplication.getContext(),
                    any.contentType,
                    any.contentId
            )
        } else if (any is TVData) {
            // Always asks for details, whatever the item, with only type and id set.
            val bundle = Bundle()
            bundle.putString("action_type", "OPEN_DETAILS")
            bundle.putString("content_type", any.contentType)
            bundle.putString("content_uuid", any.contentId)
            JumpScreenInvoker.jump(bundle)
        } else if (any is AdEventContent) {
            // Copies the event's action and content fields unchanged; title and page_uuid stay
            // unset.
            val bundle = Bundle()
            bundle.putString("action_type", any.actionType)
            bundle.putString("content_type", any.contentType)
            bundle.putString("action_uri", any.actionURI)
            bundle.putString("content_uuid", any.contentUUID)
            bundle.putString("default_uuid", any.defaultUUID)
            JumpScreenInvoker.jump(bundle)
        } else if (any is Bundle) {
            // A Bundle is assumed to be already in the invoker's key format and goes through
            // untouched.
            JumpScreenInvoker.jump(any)
        } else if (any is SubContent) {
            // content_uuid and page_uuid come from getContentID, while default_uuid comes from the
            // separate getContentUUID.
            val bundle = Bundle()
            bundle.putString("content_type", any.getContentType())
            bundle.putString("content_uuid", any.getContentID())
            bundle.putString("page_uuid", any.getContentID())
            bundle.putString("action_type", "OPEN_DETAILS")
            bundle.putString("default_uuid", any.getContentUUID())
            bundle.putString("title", any.getTitle())
            bundle.putBoolean("action_from", false)
            bundle.putBoolean("action_ad_entry", false)
            JumpScreenInvoker.jump(bundle)
        } else if (any is TencentSubContent) {
            val bundle = Bundle()
            // A block of type "CCTVBLOCKTYPE" opens the channel with no other keys. Any other
            // block opens a position whose child uuid joins index, vid and 0: index 3 and vid "v1"
            // give "3_v1_0".
            if ("CCTVBLOCKTYPE" == any.cctvBlockType) {
                bundle.putString("action_type", "OPEN_CCTVZONE_CHANNEL")
            } else {
                bundle.putString("action_type", "OPEN_CCTVZONE_CHANNEL_POSITION")
                bundle.putString("content_type", any.contentType)
                bundle.putString("content_child_uuid", "${any.index}_${any.vid}_0")
            }
            JumpScreenInvoker.jump(bundle)
        }
    }
}
