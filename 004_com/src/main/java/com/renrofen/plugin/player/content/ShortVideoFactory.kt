/*
 * Plays a list of short videos taken from the LowMemLayoutReplace cache that the intent points to,
 * starting at the index the intent carries. Each time the current item changes, the recommendation
 * center is moved to that item. Live items are first fetched through ContentContract and played as
 * pay live; when a live item completes, the index moves on by one and the list is played again
 * from there. The factory registers itself as a PlayerObservable observer when created, to follow
 * play and recommendation-click events, and unregisters in onDestroy.
 */
package com.renrofen.plugin.player.content

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.Toast
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.LiveInfo
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.ShortData
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.contract.ContentContract
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.callback.LiveListener
import com.renrofen.log.TvLogHelper
import com.renrofen.player.PlayerObservable
import com.renrofen.plugin.details.match.MatchLivePresenter
import com.renrofen.plugin.player.PlayerInfo
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import com.renrofen.pub.ad.AdCacheManager
import com.renrofen.utils.ToastUtil
import org.json.JSONObject
import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.SubNavActivity
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.cboxtv.views.LowMemLayoutReplace
import tv.newtv.cboxtv.views.replace.RecommendCenter
import java.util.Observable
import java.util.Observer

class ShortVideoFactory(context: Context, intent: Intent?, playInfo: PlayerInfo,
                        parent: ViewGroup) :
        BaseContentFactory(context, intent, playInfo, parent), Observer {
    companion object {
        private const val TAG = "ShortVideoFactory"
    }
    /**
     * Index of the current item. Player events, episode changes and completed live items change
     * it, and every play and recommendation step reads it.
     */
    private var shortVideoIndex: Int = intent?.getIntExtra("low_mem_short_video_index", 0) ?: 0
    private var shortDataList: List<ShortData>? = null
    private var presenter: ContentContract.Presenter? = null
    /**
     * cacheKey and cacheBlockId select the cached layout block in prepare; both fall back to
     * defaults when the extras are missing.
     */
    private val cacheKey = intent?.getLongExtra("low_mem_short_video_cache_key", 0L) ?: 0L
    private var recommendCenter : RecommendCenter?=null
    private val cacheBlockId = intent?.getStringExtra("low_mem_short_video_cache_block_id") ?: ""

    init {
        // The registration lasts until onDestroy removes it, so update keeps receiving events for
        // the factory's whole life.
        PlayerObservable.getInstance().addObserver(this)
        AdCacheManager.instance.getAdCacheFor(context)?.reportKeyA = "layout_245"
    }

    /**
     * 判断是否为直播
     */
    private fun isLiveContent(data: ShortData?): Boolean =
            data?.contentType.let {
                "TV" == it || "TX-TV" == it || "TC" == it
            }


    /**
     * 请求内容
     */
    private fun requestContent(index: Int, data: ShortData, function: () -> Unit) {
        // Publishes the list at shortVideoIndex before the live content is fetched.
        PlayerObservable.getInstance().dispatchPlayList(this.shortDataList, null, shortVideoIndex, 10)
        // The presenter, and with it the completion block held by its listener, is built on the
        // first live request only; later requests reuse it. Every caller in this class passes a
        // block that advances the index by one and replays.
        if (presenter == null) {
            presenter = ContentContract.ContentPresenter(context, ContentResultListener(function, this))
        }
        presenter?.getContent(data.contentId,false)
    }

    /**
     * 展示直播错误
     */
    private fun handleLiveError(errorMsg: String?, code: String?) {
        TvLogHelper.debug(TAG, "handleLiveError   errorMsg=${errorMsg}")
        // The error is shown both as hint text in the page and as a long toast; nothing here
        // advances playback past the failing item.
        showHintText(errorMsg)
        ToastUtil.createToast(context, errorMsg, Toast.LENGTH_LONG).show()
    }

    /**
     * 推荐位Item点击
     */
    private fun onRecommendItemClick(index: Int) {
        // Null when the index lies outside the recommendation list.
        val recommend = recommendCenter?.getRecommendList()?.getOrNull(index)
        if (recommend is Program) {
            if (TextUtils.equals(recommend.getL_actionType(), "OPEN_PRODUCT_BUY")) {
                if (context is MainActivity || context is SubNavActivity) {
                    val sensorTarget = SensorDataSdk.getSensorTarget(context)
                    if (sensorTarget != null) {
                        // The sensor keys depend on the host: first-level panel keys for
                        // MainActivity, sub panel keys for SubNavActivity.
                        var rePageID = sensorTarget.findValue(if (context is MainActivity) "firstLevelPanelID" else "sublPanelID", "")
                        var rePageName = sensorTarget.findValue(if (context is MainActivity) "firstLevelPanelName" else "sublPanelName", "")
                        if (context is MainActivity) {
                            try {
                                // On MainActivity a non-empty second-level panel id overrides the
                                // first-level pair, e.g. secondLevelPanelID "A" makes rePageID
                                // "A". An exception here leaves the first-level values in place.
                                if (!TextUtils.isEmpty(sensorTarget.findValue("secondLevelPanelID", "").toString())) {
                                    rePageID = sensorTarget.findValue("secondLevelPanelID", "").toString()
                                    rePageName = sensorTarget.findValue("secondLevelPanelName", "").toString()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        val params = JSONObject()
                        params.put("rePageID", rePageID)
                        params.put("rePageName", rePageName)
                        params.put("pageType", if (context is SubNavActivity) "副panel" else "推荐位")
                        params.put("codePageID", rePageID)
                        params.put("codePageName", rePageName)
                        params.put("codePageType", if (context is SubNavActivity) "副panel" else "推荐位")
                        // Stored as the parameters for the next sensor event. This happens only
                        // for purchase items opened from these two activities.
                        sensorTarget.setNextSensorParam(params)
                    }
                }
            }
        }
        // The callback tags the jump with the current short video so the target can highlight it
        // and pick up its played duration. If the index lies outside the list, nothing is added.
        JumpScreenUtils.jumpWithCallback(recommend){ bundle ->
            (shortDataList?.getOrNull(shortVideoIndex))?.let {
                bundle.putString("highlightVid", it.vid)
                bundle.putString("isShortVideo", it.isShortVideo)
                // The position falls back to 0 when the manager or its position is null.
                bundle.putInt("shortVideoPlayedDuration",NewTVLauncherPlayerViewManager.getInstance()?.getCurrentPosition()?:0)
            }
        }
    }

    /**
     * 播放短视频列表
     */
    private fun playShortVideoList() {
        // Recommendations move to the item before its live check, so they follow the index even
        // when playback takes the live route.
        updateCurrentItem()
        if (shortDataList != null) {
            // The callback runs only for a non-live current item and is only ever given false, so
            // reaching it always dispatches the list and starts short video playback at
            // shortVideoIndex.
            checkLiveThenPlay(fun(hasError: Boolean) {
                if (hasError.not()) {
                    PlayerObservable.getInstance().dispatchPlayList(this.shortDataList, null, shortVideoIndex, 10)
                    NewTVLauncherPlayerViewManager.getInstance()
                            .playShortVideo(shortDataList, shortVideoIndex, 0, this)
                }
            })
        } else {
            // A null list, as when prepare found no cached block, shows a hint instead of playing.
            showHintText("播放列表为空")
        }
    }


    /**
     * 更新当前Item推荐
     */
    private fun updateCurrentItem() {
        shortDataList?.getOrNull(shortVideoIndex)?.let {
            recommendCenter?.changeRecommend(shortVideoIndex,it)
        }
    }

    /**
     * 检查直播播放资格
     */
    private fun checkLiveThenPlay(function: ((Boolean) -> Unit)? = null) {
        val curData = shortDataList?.getOrNull(shortVideoIndex)
        // An index past the end yields null and is treated as not live. Example: items [A vod, B
        // live, C vod] at index 1. B is fetched and played live; when it completes, the index
        // becomes 2 and C starts through the normal short video path.
        if (curData != null && isLiveContent(curData)) {
            requestContent(shortVideoIndex, curData) {
                // Live completion advances to the next item and reruns the full play path, so
                // consecutive live items chain one after another.
                shortVideoIndex += 1
                playShortVideoList()
            }
        } else {
            function?.invoke(false)
        }
    }

    override fun prepare() {
        // If the cache has no block for the key, both fields stay null and the play call below
        // reports an empty list.
        LowMemLayoutReplace.getOrCreate(cacheKey)?.getRecommend(cacheBlockId)?.let {
            shortDataList = it.shortList
            recommendCenter = it.recommend
        }

        playShortVideoList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This must pair with the registration in init; otherwise PlayerObservable keeps a
        // reference to this factory after destroy.
        PlayerObservable.getInstance().deleteObserver(this)
    }


    override fun onEpisodeChange(index: Int, position: Int) {
        super.onEpisodeChange(index, position)
        shortVideoIndex = index
        // Unlike playShortVideoList, this never calls playShortVideo for a non-live item and only
        // dispatches the list. A live item still goes through the content request and live
        // playback.
        checkLiveThenPlay(fun(hasError: Boolean) {
            if (hasError.not()) {
                PlayerObservable.getInstance().dispatchPlayList(this.shortDataList, null, shortVideoIndex, 10)
            }
        })
        // Here the recommendations update after the live check, the reverse of the order in
        // playShortVideoList.
        updateCurrentItem()
    }

    override fun showError(message: String?, code: String?) {

    }

    override fun getPageId(): String? {
        return null
    }

    override fun getPageName(): String? {
        return null
    }

    /**
     * Bridges the content request to live playback. A content result becomes a LiveInfo with its
     * perspective URLs and is played; an error goes to handleLiveError, with an empty description
     * when none is given.
     */
    class ContentResultListener(private val block: () -> Unit, private val factory: ShortVideoFactory) : ContentContract.View {

        override fun onContentResult(uuid: String, result: Content?) {
            val liveInfo = LiveInfo(result)
            liveInfo.multiplePerspectivesList = MatchLivePresenter().getLiveUrlsFromContent(result)
            // The block travels on to LiveStateListener, so it runs only when the live stream
            // completes.
            NewTVLauncherPlayerViewManager.getInstance().playPayLive(liveInfo, LiveStateListener(block, factory))
        }

        override fun onError(context: Context?, code: String?, desc: String?) {
            TvLogHelper.debug(TAG, "onError: code=${code}  desc=${desc} ")
            factory.handleLiveError(desc?:"", code)
        }

        override fun onSubContentResult(uuid: String, result: java.util.ArrayList<SubContent>?) {}

        /**
         * Reacts to live playback: completion runs the advance block, while live errors and
         * out-of-time interruptions that carry a message are shown through handleLiveError without
         * advancing.
         */
        class LiveStateListener(private val block: () -> Unit, private val factory: ShortVideoFactory) : LiveListener {
            override fun onAdStart() {
                super.onAdStart()
            }

            override fun onComplete() {
                TvLogHelper.debug(TAG,"playLive onComplete")
                block.invoke()
            }

            override fun onMultipleChange(multiple: Int) {
                super.onMultipleChange(multiple)
            }

            override fun needShowErrorInPlayerViewForLive(): Boolean = true

            override fun onPlayerPrepared() {
                super.onPlayerPrepared()
            }

            override fun playTrySeeEnd(isBuy: Boolean, isPrise: Boolean) {
                super.playTrySeeEnd(isBuy, isPrise)
            }

            override fun onPlayerRelease() {
                super.onPlayerRelease()
            }

            override fun needInterruptForNotInLiveTime(): Boolean = true

            override fun interruptForNotInLiveTime(liveState: Int, defaultMsg: String?) {
                TvLogHelper.debug(TAG,"interruptForNotInLiveTime: liveState=${liveState}  defaultMsg=${defaultMsg} ")
                // Null or empty messages are only logged.
                if(defaultMsg.isNullOrEmpty().not()){
                    factory.handleLiveError(defaultMsg, "")
                }

            }

            override fun onTimeChange(now: String?, end: String?) {
            }




            override fun onLiveError(code: String?, message: String?) {
                TvLogHelper.debug(TAG,"playLive onLiveError code=${code}  desc=${message} ")
                if(message.isNullOrEmpty().not()){
                    factory.handleLiveError(message, code)
                }
            }

            override fun onStart() {
                super.onStart()
            }

        }
    }

    override fun update(o: Observable?, arg: Any?) {
        // A PlayVideo event restarts the list at its index, and a ClickRecommendItem event opens
        // that recommendation. Any other argument is ignored.
        if (arg is PlayerObservable.PlayVideo) {
            shortVideoIndex = arg.playIndex
            playShortVideoList()
        } else if (arg is PlayerObservable.ClickRecommendItem) {
            onRecommendItemClick(arg.clickIndex)
        }
    }

    override fun getTag(): Any? {
        return null
    }

}
