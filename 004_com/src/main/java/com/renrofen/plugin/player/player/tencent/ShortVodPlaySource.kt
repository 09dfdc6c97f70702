/*
 * Wraps one entry of a short-video list as a play task. The entry is read from `data` at `index`,
 * and checkShortType is then posted through MainThreadPoster. TX-type content goes through
 * checkPermission, and anything else goes straight to playVideo, which advances the shared
 * ShortVideoController. The VIP, cover-id and pay-source overrides use the entry when it was found
 * and fall back to the parent otherwise.
 */
package com.renrofen.plugin.player.player.tencent

import com.renrofen.MainThreadPoster
import com.renrofen.cms.bean.DefinitionConfig
import com.renrofen.cms.bean.ExterPayBean
import com.renrofen.cms.bean.ShortData
import com.renrofen.plugin.player.player.ShortVideoController
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView

class ShortVodPlaySource(view: NewTVLauncherPlayerView?,
                         val shortVideoVod: ShortVideoController,
                         var data: Any?,
                         index:Int): TencentPlayTask(view) {

    var shortData: ShortData? = null

    /** the entry's index in the list (the task's index) */
    private val itemIndex = index

    override fun getIndex(): Int = itemIndex

    init {
        isAfter = true
        // shortData stays null when data is not a list, the index is out of range or the element
        // is not ShortData.
        if (data is List<*>) {
            val list: List<*> = data as List<*>
            val item = list.getOrNull(index)
            if (item is ShortData) {
                shortData = item
            }
        }
        // Posted instead of called directly, so the type check runs apart from the constructor.
        MainThreadPoster.getInstance().post{checkShortType()}
    }

    private fun checkShortType(){
        if (shortData != null) {
            // A null contentType becomes "" and so plays without a permission check.
            if (containsTxType(shortData?.contentType ?: "")) {
                checkPermission()
                return
            }
        }
        //播放
        playVideo(null)
    }

    private fun containsTxType(s1: String): Boolean {
        // This is a substring test, so "TX-CP", "TX-PG" and any other type containing "TX" all
        // match.
        return s1.contains("TX")
    }

    override fun isVip(): Boolean {
        // Either flag alone is enough: vipFlag "4" or payStatus "7" each makes the entry VIP.
        return if (shortData != null) "4" == shortData?.vipFlag || "7" == shortData?.payStatus else super.isVip()
    }

    override fun getCoverId(): String? {
        if (shortData != null) {
            return shortData?.contentUUID
        }
        return super.getCoverId()
    }

    override fun getPaySource(): String {
        if (shortData != null) {
            if ("TX-CP" == shortData!!.contentType || "TX-PG" == shortData!!.contentType) {
                // Only TX-CP and TX-PG choose here, by cInjectId: "1" gives NEWTV, and any other
                // value, null included, gives PURE_TX.
                return if ("1" == shortData!!.cInjectId) ExterPayBean.Source.NEWTV.value else ExterPayBean.Source.PURE_TX.value
            }
        }
        return super.getPaySource()
    }

    override fun playVideo(config: DefinitionConfig?) {
        // The config is ignored, and playback moves the controller to its next item.
        shortVideoVod.playNext()
    }

    override fun reportPlay() {
    }
}
