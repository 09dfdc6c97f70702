/*
 * Plays one entry of a short-video list through the Tencent play task. The entry is taken from
 * dataList at index, and it answers the task's id, VIP and pay-source queries. Construction either
 * plays at once with the entry's cached definition config or requests one. playVideo then passes
 * the config to the ShortVideoController.
 */
package com.renrofen.plugin.player.player.tencent

import com.renrofen.cms.bean.DefinitionConfig
import com.renrofen.cms.bean.ExterPayBean
import com.renrofen.cms.bean.ShortData
import com.renrofen.plugin.player.player.ShortVideoController
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView

class ShortVideoControl(
    view: NewTVLauncherPlayerView?,
    val shortVideoVod: ShortVideoController,
    var dataList: Any?,
    index: Int,
    var sourceId: String?,
    var contentType: String
) : TencentPlayTask(view) {

    /**
     * This initializer runs before the init block below, so the entry assigned there is not reset
     * to null.
     */
    var shortData: ShortData? = null

    /** the entry's index in the list (the task's index) */
    private val itemIndex = index

    override fun getIndex(): Int = itemIndex

    init {
        // Non-list data, an out-of-range index or a non-ShortData element leave shortData null,
        // and the getters then fall back to empty strings or the superclass.
        if (dataList is List<*>) {
            (dataList as List<*>).run {
                val data = getOrNull(index)
                if (data is ShortData) {
                    shortData = data
                }
            }
        }
        // A config cached by an earlier playVideo skips the definition request.
        if (shortData?.definitionConfig != null) {
            playVideo(shortData?.definitionConfig)
        } else {
            requestDefinition()
        }
    }

    override fun getProgramId(): String {
        return shortData?.contentId ?: ""
    }

    override fun getSeriesIds(): String {
        return shortData?.programSetId ?: ""
    }

    override fun isVip(): Boolean {
        // True when vipFlag is "4" or payStatus is "7"; only a null entry defers to the
        // superclass.
        return shortData?.run {
            "4" == vipFlag || "7" == payStatus
        } ?: super.isVip()
    }

    override fun playVideo(config: DefinitionConfig?) {
        // Caches the config on the entry and clears its four login-prompt configs before playback.
        // TX-CP content goes through a detail request with sourceId; other types play directly.
        shortData?.definitionConfig = config
        config?.run {
            loginExclusiveDefinitionConfig = null
            lvLoginExclusiveDefinitionConfig = null
            vodPlayLoginPromptConfig = null
            lvPlayLoginPromptConfig = null
        }
        if (contentType == "TX-CP") {
            shortVideoVod.requestShortDetail(sourceId, config)
        } else {
            shortVideoVod.playCurrent(config)
        }
    }

    override fun reportPlay() {

    }

    override fun getSeriesSubId(): String {
        return shortData?.seriessubDetails?.getOrNull(0)?.contentId ?: ""
    }

    override fun getContentType3(): String {
        return shortData?.seriessubDetails?.getOrNull(0)?.contentType ?: ""
    }


    override fun getCoverId(): String? {
        val data = shortData
        return if (data != null) data.contentUUID else super.getCoverId()
    }

    /**
     * Only TX-CP and TX-PG content chooses between NEWTV (cInjectId "1") and PURE_TX; other types
     * and a null entry use the superclass source.
     */
    override fun getPaySource(): String {
        return shortData?.run {
            if (contentType == "TX-CP" || contentType == "TX-PG") {
                if (cInjectId == "1")
                    ExterPayBean.Source.NEWTV.value
                else
                    ExterPayBean.Source.PURE_TX.value
            } else super.getPaySource()
        } ?: super.getPaySource()
    }

}
