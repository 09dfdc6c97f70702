/*
 * Holds recommendation data for short videos and publishes a one-item recommend list to the player
 * observable. loadRecommends supplies the data: it stores the menu style, indexes per-content
 * sub-recommend lists by contentId and keeps the page programs whose location is 7 as a fallback.
 * changeRecommend then resolves a list for a given ShortData through requestRecommend and
 * dispatches only its first element, stamped with the stored menu style. reset empties all three
 * collections.
 */
package tv.newtv.cboxtv.views.replace

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.SeriessubDetail
import com.renrofen.cms.bean.ShortData
import com.renrofen.cms.bean.ShortVideoSubRecommend
import com.renrofen.log.TvLogHelper
import com.renrofen.player.PlayerObservable

open class RecommendCenter {

    private var programList: ArrayList<Program>? = null
    private var menuStyle = 0
    /**
     * Keyed by ShortVideoSubRecommend.contentId; a later entry with the same contentId replaces an
     * earlier one, and insertion order is kept.
     */
    private var subRecommendMap: MutableMap<String, List<Program>?> = LinkedHashMap()
    /**
     * The same instance is reused across calls and handed out by getRecommendList, so holders of
     * it see it cleared and refilled in place.
     */
    private var recommendList: MutableList<Any> = ArrayList()

    companion object {
        private const val TAG = "Recommend"
    }

    /**
     * Picks a source in priority order and calls function synchronously: a non-empty sub-recommend
     * list for data's contentId, then data's non-empty seriessubDetails, then null when
     * contentType is "ad", otherwise programList, which may itself be null or empty.
     */
    private fun requestRecommend(
        position: Int,
        data: ShortData?,
        function: (List<Any>?) -> Unit
    ) {
        val contentId = data?.contentId
        val subRecommendList = if (data != null && contentId != null) {
            subRecommendMap[contentId]
        } else {
            null
        }
        TvLogHelper.debug(TAG, "requestRecommend: position=$position  subRecommendList?.size=  ${subRecommendList?.size} ")
        if (subRecommendList?.isNotEmpty()==true) {
            TvLogHelper.debug(TAG, "requestRecommend:  subRecommendList")
            // Fills a missing l_id and l_contentType from contentId and contentType, mutating the
            // cached Program objects so later lookups already carry them.
            subRecommendList?.forEach{
                if(it.l_id.isNullOrEmpty()){
                    it.l_id = it.contentId
                }

                if(it.l_contentType.isNullOrEmpty()){
                    it.l_contentType = it.contentType
                }
            }
            function.invoke(subRecommendList)
        } else if (data?.seriessubDetails?.isNotEmpty() == true) {
            TvLogHelper.debug(TAG, "requestRecommend:  seriessubDetails")
            function.invoke(data?.seriessubDetails)
        } else {
            TvLogHelper.debug(TAG, "requestRecommend currentItem?.contentType=${data?.contentType}")
            if (data?.contentType == "ad"){
                function.invoke(null)
                return
            }
            function.invoke(programList)
        }
    }

    fun changeRecommend(position: Int, data: ShortData?) {
        TvLogHelper.debug(TAG, "changeRecommend:position=$position  menuStyle=$menuStyle")
        requestRecommend(position, data) {
            recommendList.clear()
            // Only the first element is kept; on a null or empty result the list stays empty and
            // is still dispatched.
            it?.getOrNull(0)?.apply {
                if (this is Program) {
                    (this).menuStyle = this@RecommendCenter.menuStyle
                } else if (this is SeriessubDetail) {
                    (this).menuStyle = this@RecommendCenter.menuStyle
                }
                recommendList.add(this)
            }
            PlayerObservable.getInstance().dispatchRecommendList(recommendList, 0, 10)
        }
    }

    fun reset() {
        recommendList.clear()
        programList?.clear()
        subRecommendMap.clear()
    }

    fun getRecommendList(): MutableList<Any> {
        return recommendList
    }

    /**
     * 加载推荐片单列表
     */
    fun loadRecommends(
        page: Page?,
        subRecommends: List<ShortVideoSubRecommend>?,
        menuStyle: Int
    ) {
        this.menuStyle = menuStyle
        // A null or empty subRecommends returns before touching the map or programList, so earlier
        // data stays in place, although menuStyle has already been updated.
        if (subRecommends.isNullOrEmpty()) {
            return
        }

        subRecommendMap.clear()
        subRecommends.forEach {
            it.contentId?.let { contentId ->
                subRecommendMap[contentId] = it.subRecommends
            }
        }

        // The list is cleared and refilled rather than replaced, so the same instance persists
        // between loads once created.
        programList?.clear()
        if (programList == null) {
            programList = ArrayList()
        }
        page?.programs?.forEach {
            if (it.location == 7) {
                programList?.add(it)
            }
        }
    }
}
