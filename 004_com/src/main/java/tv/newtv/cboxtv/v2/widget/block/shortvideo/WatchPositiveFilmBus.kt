/*
 * Decides what a short-video widget should offer or open for an item in listData, the flat play
 * list that mixes ads with videos. Both show and jump try the same sources in the same order.
 * First comes the ad itself, then a sort-matched entry in mPage.shortVideos with its first
 * subRecommends program, then the item's first seriessubDetails entry, and last the first mPage
 * program whose location is 7. A list position is mapped to a sort value by subtracting the ads
 * that come before it. listData and mPage must be set before either call, or every lookup falls
 * through.
 */
package tv.newtv.cboxtv.v2.widget.block.shortvideo

import android.os.Bundle

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.ShortData
import com.renrofen.libs.ad.AdV2
import com.renrofen.log.TvLogHelper
import com.renrofen.playback.ActionRouter
import com.renrofen.player2.NoOpPlayerControl

import tv.newtv.cboxtv.AppContext
import tv.newtv.cboxtv.focus.AdClickDispatcher
import tv.newtv.cboxtv.focus.JumpScreenUtils

class WatchPositiveFilmBus {

    /**
     * Receives the outcome of show. When isAd is true, data is the ad ShortData; otherwise it is
     * the matched Program or episode detail. When nothing was found, show is false and data is
     * null.
     */
    interface WatchPositiveFilmListener {
        fun show(show: Boolean, data: Any?, isAd: Boolean = false)
    }

    private val TAG = "WatchPositiveFilmBus"
    /**
     * Flat play list indexed by the positions passed to show, jump and isAd; ad items carry
     * contentType "ad".
     */
    var listData: List<ShortData>? = null
    /**
     * Source page whose shortVideos are matched by sort and whose programs supply the location 7
     * fallback.
     */
    var mPage: Page? = null
    var adV2: AdV2? = null

    private var map = mutableMapOf<String, ShortData>()

    // 从0~x  0~x-1数据集合上0~x内广告的个数
    private fun getAdNumberByIndex(index: Int): Int {

        // 当前集合不为空
        listData?.let {
            // Counts ads at positions strictly before index. For example, with video, ad, video,
            // ad, video and index 4, the ads at 1 and 3 give 2, so the video at 4 matches sort 2.
            // An index past the end counts every ad, and a null list gives 0.
            var count = 0
            it.forEachIndexed { i, data ->
                // 当前集合已经遍历到期望的index  返回结果
                if (i >= index) {
                    return count
                } else {
                    // 当前数据是广告则count++
                    if (data is ShortData && data.contentType == "ad") {
                        count++
                    }
                }
            }
            return count
        }
        return 0
    }

    //整体播放完毕展示
    private fun showEnd(listener: WatchPositiveFilmListener) {
        // Returns on the first program with location 7; a null page, null or empty programs, or no
        // such program reports show false with null data.
        val page = mPage
        val pageProgramList = page?.programs // pager内部有自己的programs数据集合
        // 满足展示（page和programs都不为空）
        if (page != null && pageProgramList != null && pageProgramList.isNotEmpty()) {
            for (i in pageProgramList.indices) {
                // 找到location=7的标识
                if (pageProgramList[i].location == 7) { // 回调一个参数信息
                    listener.show(true, pageProgramList[i], false)
                    return
                }
            }
        }
        // 都没有找到
        listener.show(false, null, false)
    }

    //片中广告
    fun isAd(index: Int): Boolean {
        // An index out of range or a null list gives false.
        val data = listData?.getOrNull(index)
        return data?.contentType == "ad"
    }

    /**
     * Opens what the item at index leads to. Ads go to AdClickDispatcher with their eventContent
     * and click, and the rest follow the same order as show; if no source matches, nothing
     * happens.
     */
    fun jump(index: Int) {
        // 点击跳转的index，获取到对应数据
        val data = listData?.getOrNull(index)

        // 当前是广告数据
        if (data != null && data.contentType == "ad") {
            val ad = data.ad
            AdClickDispatcher.dispatch(ad?.eventContent, ad?.click)
            return
        }
        TvLogHelper.e(TAG, "jump: $index")

        //这里将index传进去了
        val adNumber = getAdNumberByIndex(index)

        TvLogHelper.e(TAG, "adNum:$adNumber")
        // 获取最原始点击的组合数据信息
        val page = mPage
        if (page != null) {
            // 获取其中的shortvideos
            val shortVideos = page.shortVideos
            if (!shortVideos.isNullOrEmpty()) {
                for (i in shortVideos.indices) {
                    // 当前拿到的数据大家都有个sort标识
                    val sort = shortVideos[i].sort
                    // sort与去除广告后的index一致时才进行判断
                    if (sort != null && sort == index - adNumber) {
                        // 拿到这个数据，获取到子集合
                        val subRecommends = shortVideos[i].subRecommends
                        if (!subRecommends.isNullOrEmpty()) {
                            // 拿到子集合第一个
                            val program = shortVideos[i].subRecommends?.getOrNull(0)
                            TvLogHelper.e(TAG, "jump: $program")
                            // 然后去跳转
                            jump(shortVideos[i].subRecommends?.getOrNull(0), index)
                            // 跳转后直接返回
                            return
                        }
                    }
                }
            }
        }
        // 选集播放跳转
        val seriesSub = listData?.getOrNull(index)
        if (seriesSub != null) {
            val seriessubDetail = seriesSub.seriessubDetails?.getOrNull(0)
            if (seriessubDetail != null) {
                TvLogHelper.e(TAG, "jump seriessubDetail: $seriessubDetail")
                // 拿到对应的集数数据就可以进行播放了
                // 设置当前播放的时长
                seriessubDetail.shortVideoPlayedDuration = NoOpPlayerControl.getInstance().currentPosition
                // 播放内容相关id  传进去了
                seriessubDetail.highlightVid = seriesSub.vid
                // 携带的参数信息
                JumpScreenUtils.jumpWithCallback(seriessubDetail) { bundle ->
                    bundle.putString("playFocusId", seriesSub.contentId)
                }
                // 跳转之后进行返回
                return
            }
        }

        // 片中推荐广告位未匹配设置采用片尾数据源
        // 整体播放完毕展示下一个内容入口
        val pageProgramList = mPage?.programs
        if (pageProgramList != null && pageProgramList.isNotEmpty()) {
            for (i in pageProgramList.indices) {
                if (pageProgramList[i].location == 7) {
                    // Here the clicked index is passed, as in the shortVideos branch above.
                    jump(pageProgramList[i], index)
                    return
                }
            }
        }
    }

    /**
     * Reports through listener what the item at index should show, using the same source order as
     * jump; ads are passed back whole with isAd true.
     */
    fun show(index: Int, listener: WatchPositiveFilmListener) {
        // is 相当于instance of 这里是判断是否是广告数据
        val data = listData?.getOrNull(index)
        if (data != null && data is ShortData && data.contentType == "ad") {
            listener.show(true, data, true)
            return
        }
        // index之前的广告数据个数
        val adNumber = getAdNumberByIndex(index)
        // 获取其中的shortvideos
        val page = mPage
        if (page != null) {
            val shortVideos = page.shortVideos
            if (!shortVideos.isNullOrEmpty()) {
                for (i in shortVideos.indices) {
                    val sort = shortVideos[i].sort
                    // sort与去除广告后的index一致时回调出去对应的item
                    if (sort != null && sort == index - adNumber) {
                        val subRecommends = shortVideos[i].subRecommends
                        if (!subRecommends.isNullOrEmpty()) {
                            val program = shortVideos[i].subRecommends?.getOrNull(0)
                            listener.show(true, program, false)
                            return
                        }
                    }
                }
            }
        }

        // 选集播放器需求处理
        val seriesSub = listData?.getOrNull(index)
        if (seriesSub != null) {
            val seriessubDetail = seriesSub.seriessubDetails?.getOrNull(0)
            if (seriessubDetail != null) {
                listener.show(true, seriessubDetail, false)
                return
            }
        }

        // 片中推荐广告位未匹配设置采用片尾数据源
        // 整体播放完毕展示下一个内容入口
        val pageProgramList = mPage?.programs
        if (pageProgramList != null && pageProgramList.isNotEmpty()) {
            for (i in pageProgramList.indices) {
                if (pageProgramList[i].location == 7) {
                    listener.show(true, pageProgramList[i], false)
                    return
                }
            }
        }
        // Reached only when no program has location 7, so this ends with show false and null data.
        showEnd(listener)
    }

    /**
     * Takes vid and contentId from listData at index, null when the index is out of range, and the
     * current position of the NoOpPlayerControl instance as the played duration.
     */
    private fun jump(program: Program?, index: Int) {
        val data = listData?.getOrNull(index)
        var vid: String? = null
        var contentId: String? = null
        if (data != null) {
            vid = data.vid
            contentId = data.contentId
        }
        jump(program, vid, NoOpPlayerControl.getInstance().currentPosition, contentId)
    }

    private fun jump(
        program: Program?,
        vid: String?,
        shortVideoPlayedDuration: Int,
        contentId: String?
    ) {
        // A null program dispatches nothing.
        program?.let {
            val bundle = Bundle()
            bundle.putString("content_type", it.contentType)
            bundle.putString("content_uuid", it.contentId)
            // page_uuid gets the same contentId as content_uuid.
            bundle.putString("page_uuid", it.contentId)
            bundle.putString("action_type", it.l_actionType)
            bundle.putString("action_uri", it.l_actionUri)
            bundle.putString("default_uuid", it.l_uuid)
            bundle.putString("focusParam", it.l_focusParam)
            bundle.putString("content_child_uuid", it.l_focusId)
            bundle.putString("prdKey", it.prdKey)
            bundle.putString("title", it.title)
            // 跳转到页面
            bundle.putBoolean("action_from", false)
            bundle.putBoolean("action_ad_entry", false)
            bundle.putString("apkParam", it.apkParam)
            bundle.putString("productId", it.productId)
            bundle.putString("productFocusId", it.productFocusId)
            bundle.putString("productPriceFocusId", it.productPriceFocusId)
            bundle.putString("PRODUCT_SHOW_LIST", it.productShowList)
            bundle.putString("weexUri", it.weexUri)
            bundle.putString("hippyUri", it.hippyUri)
            // A null channelId is sent as 0.
            bundle.putInt("channelId", it.channelId?.toInt() ?: 0)
            bundle.putString("rankIdList", it.bdList)
            bundle.putString("rankFocusId", it.bdFocusId)
            bundle.putString("page_focus_param", it.pageFocusParam)
            // These last three entries pass the clicked item's vid, played position and contentId
            // to the target, not values of the program being opened.
            bundle.putString("highlightVid", vid)
            bundle.putInt("shortVideoPlayedDuration", shortVideoPlayedDuration)
            bundle.putString("playFocusId", contentId)
            TvLogHelper.e(TAG, "jump: $bundle")
            // Routing uses the application context from AppContext rather than an activity.
            ActionRouter.dispatchBundle(AppContext.getContext(), bundle)
        }
    }
}
