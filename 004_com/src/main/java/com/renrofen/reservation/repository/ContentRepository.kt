/*
 * Loads reservation data for the reservation screens on the IO dispatcher. getReservationContent
 * asks the remote reservation request for items of a given typeName, passing the app key and
 * channel id. getReservationTabResult reads a JSON string from a cached scene config item and
 * turns its tabs array into TabData through parseTabsJson. Both log and return null when an
 * exception reaches their catch.
 */
package com.renrofen.reservation.repository

import com.renrofen.cms.Request
import com.renrofen.cms.bean.ReservationData
import com.renrofen.cms.bean.TabData
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper
import com.renrofen.scene.SceneCenter
import com.renrofen.scene.impl.CachingTerminalItemScenePack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import tv.newtv.cboxtv.focus.SearchProvinceHelper

class ContentRepository {
    companion object {
        const val TAG = "ContentRepository"
    }

    suspend fun getUrl(
        url: String
    ) {
    }

    suspend fun getReservationContent(
        typeName: String?
    ): List<ReservationData>? {
        // withContext runs the blocking request off the caller's thread and resumes the caller
        // with the block's value.
        return withContext(Dispatchers.IO) {
            try {
                SearchProvinceHelper.getDisabledProvince()
                val reservationList = Request.getReservation().getReservationResult(
                    Libs.get().appKey,
                    Libs.get().channelId,
                    typeName
                )?.data
                TvLogHelper.debug("ContentRepository", "getReservationContent reservationList = $reservationList")
                // A null or empty data field becomes a fresh empty list, so callers can tell no
                // items (empty) from a failed call (null).
                if (reservationList.isNullOrEmpty())
                mutableListOf()
                else reservationList
            } catch (e: Exception) {
                TvLogHelper.error(TAG, "getReservationContent error: ${e.message}")
                null
            }
        }
    }

    suspend fun getReservationTabResult(pageId: String?): List<TabData>? {
        return withContext(Dispatchers.IO) {
            try {
                // If the scene is registered as a different type, the cast throws and the method
                // returns null. A missing scene or item yields a null value, which is still handed
                // to parseTabsJson.
                val scene =
                    SceneCenter.getScene("APP_REZ_CONFIG") as CachingTerminalItemScenePack?
                var value = scene?.getItem("REZ_COLLECT_PAGE_TABS")?.value
                val reservationList = parseTabsJson(value)
                TvLogHelper.debug("ContentRepository", "getReservationContent reservationList = $reservationList")
                // parseTabsJson never returns null, so null here only comes from the catch below.
                if (reservationList.isEmpty())
                mutableListOf()
                else reservationList
            } catch (e: Exception) {
                TvLogHelper.error(TAG, "getReservationContent error: ${e.message}")
                null
            }
        }
    }

    private fun parseTabsJson(jsonString: String?): List<TabData> {
        val result = mutableListOf<TabData>()
        // Failures are caught here and the tabs added so far are kept. For tabs [{name A,
        // videoType 1}, {name B}], the second getString throws, the error is logged and a one-item
        // list is returned.
        try {
            val jsonObject = JSONObject(jsonString)
            val tabsArray = jsonObject.getJSONArray("tabs")
            // 遍历数组
            for (i in 0 until tabsArray.length()) {
                val item = tabsArray.getJSONObject(i)
                val name = item.getString("name")
                val videoType = item.getString("videoType")
                val tabData = TabData()
                tabData.videoType = videoType
                tabData.name = name
                result.add(tabData)
            }
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "e = ${e.message}")
        }
        return result
    }
}
