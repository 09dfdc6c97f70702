/*
 * Plays a schedule-driven channel lineup: it fetches the channel list, then today's playlist for
 * the chosen channel, finds the program airing now and plays it from its elapsed offset. Each
 * program is routed by cmsContentType either to an on-demand check through VodChecker ("CP") or to
 * a polled live source ("TX-TV", "CT"). When live ends early or a check fails, the channel's
 * backstop content fills the gap and one reusable delayed runnable resumes the schedule. Shared
 * fields (channelIndex, programList, currentItem, indexValue, historyPending, adPlaying, stopped)
 * tie these paths together. Call order matters: requestPlayItem sets historyPending before
 * setPlayIndex so the start offset is applied, and stopped, set by the try-watch check, blocks
 * later playback callbacks.
 */
package com.renrofen.plugin.player.player.fast

import android.content.Context
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewStub
import android.widget.Toast
import com.renrofen.MainThreadPoster
import com.renrofen.TimeUtils2
import com.renrofen.log.TvLogHelper.debug
import com.renrofen.log.TvLogHelper.error
import com.renrofen.n1.storage.StorageManager
import com.renrofen.cboxtv.R
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.AdItem
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.FastChannelList
import com.renrofen.cms.bean.FastItem
import com.renrofen.cms.bean.LiveInfo
import com.renrofen.cms.bean.LiveParam
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.VideoDataStruct
import com.renrofen.cms.contract.ContentContract
import com.renrofen.cms.util.CmsUtil
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.libs.callback.FreeDurationListener
import com.renrofen.libs.callback.LiveListener
import com.renrofen.live.LivePollingRefresh
import com.renrofen.live.LiveRefresh
import com.renrofen.live.LiveRefreshAdapter
import com.renrofen.live.LiveRefreshManager
import com.renrofen.player.NewTvPlayerInfo
import com.renrofen.plugin.player.player.countdown.FreeWatchTimer
import com.renrofen.plugin.player.player.fast.config.FastPageConfigManager
import com.renrofen.plugin.player.player.fast.window.FastChannelListPopupWindow
import com.renrofen.plugin.player.player.fast.window.FastConsolePopupWindow
import com.renrofen.plugin.player.player.fast.window.FastItemListener
import com.renrofen.plugin.player.player.fast.window.ProgramListPopupWindow
import com.renrofen.plugin.player.player.paylive.vodcheck.NormalVodChecker
import com.renrofen.plugin.player.player.paylive.vodcheck.VodChecker
import com.renrofen.plugin.player.player.paylive.vodcheck.VodCheckListener
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.plugin.usercenter.v2.DateFormatter
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.pub.ad.AdCacheManager
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.ToastUtil
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * Acts as the listener for VodChecker results, the free-watch timer, the channel list and console
 * popups, live playback events and the program list popup; each of those callbacks is implemented
 * further down.
 */
class FastChannelPlayer(newtvInfo: NewTvPlayerInfo,
                        playerView: NewTVLauncherPlayerView) : BaseRequest(
        newtvInfo, playerView), VodCheckListener, FreeDurationListener,
        FastChannelListPopupWindow.ChannelActionListener,
        FastConsolePopupWindow.PopupActionListener, LiveListener, FastItemListener {

    /**
     * Today's playlist for the current channel, replaced on every successful playList response;
     * indexValue (inherited) points into it.
     */
    var programList: List<FastItem>? = null

    /**
     * Created once in init with this as listener, so every checkVod result comes back through
     * onVodchkResult or onChkError.
     */
    var playerPresenter: VodChecker? = null

    /**
     * Program whose slot is playing now. It is also what ad binding in onDetach and the popups use
     * as the selected item.
     */
    var currentItem: FastItem? = null

    private var contentPresenter: ContentContract.Presenter? = null

    /**
     * Holds the item of the latest playTxItem call. The ContentPresenter callback is created only
     * once, so it reads this field rather than capturing the item.
     */
    private var pendingTxItem: FastItem? = null

    var channelList: List<FastChannelList>? = null

    /**
     * Position of the playing channel in channelList. requestChannelList and requestPlayItem
     * update it only when the id is found; otherwise it keeps its old value.
     */
    var channelIndex: Int = 0

    /**
     * Live description of the current TX-TV or CT program. It is kept after releaseLiveSource, so
     * playCtItem, playTxItem and onLiveEnded still compare against or read it.
     */
    private var liveInfo: LiveInfo? = null
    private var liveDataSource: LiveRefresh? = null

    /**
     * Posted by scheduleRefresh and removed in markPlayCompleted.
     */
    private var refreshRunnable: Runnable? = null

    /**
     * Decides what the shared delayNextRunnable does when it fires: AD_STATE_PLAYING calls
     * loadPlayback, STATE_NEXT_PROGRAM calls playNext.
     */
    private var backstopState = 0

    /**
     * Set to AD_STATE_PLAYING by onPlayTimeChange when a mid-program ad window is reached.
     * loadPlayback then resumes videoData and resets it to 0.
     */
    var adState = 0

    /**
     * True while backstop content plays. It makes playNext replay the backstop instead of
     * advancing, and makes onPlayTimeChange skip ad checks.
     */
    var adPlaying: Boolean = false

    private var delayNextRunnable: Runnable? = null

    /**
     * Snapshot of the playing stream, taken when a mid-program ad starts, with historyPosition set
     * to the playback position at that moment.
     */
    var videoData: VideoDataStruct? = null

    var adItem: AdItem? = null

    /**
     * Set by end(). It disables channel up/down and turns OK into a login prompt in
     * dispatchKeyEvent.
     */
    var loginRequired = false

    /**
     * When true, the next applyHistoryPosition seeks to the elapsed time of the program slot and
     * findStartAd returns no start ad.
     */
    var historyPending = false

    var loginCheckHelper: FreeWatchTimer? = null

    /**
     * Set for each new playlist, so the first full-screen onPrepared after a channel change opens
     * the console popup once.
     */
    private var pendingChannelPopup = false

    private var programListPopup: ProgramListPopupWindow? = null

    /**
     * Set once the try-watch allowance is exceeded. It makes onInit, onVodchkResult and
     * startLivePlayback return without playing.
     */
    var stopped = false

    var operationGuideView: View? = null

    override fun getPlayType2(): Int {
        return playerInfo.playType
    }

    init {
        playerPresenter = NormalVodChecker(playerView.context, this)
    }

    override fun onInit() {
        // Marks the current ad as played so onPlayTimeChange will not trigger it again, then binds
        // report data and starts or resumes playback.
        super.onInit()
        if (stopped) {
            return
        }
        if (adItem != null) {
            adItem!!.play = true
        }
        // The ad request of the item's ad (FastRequestControl over the Tencent ad SDK) finds
        // no ad here: the request is reported (onDetach) and the content plays.
        onDetach()
        loadPlayback()
    }

    /**
     * Converts wall-clock time into a position inside the stream, because the stream omits the ad
     * seconds that the schedule includes. Example: the slot started 300000 ms ago, with ads at 60
     * s (15 s long) and at 400 s (10 s long); only the first has started, so delaySpend is 15 and
     * historyPosition becomes 285000.
     */
    private fun applyHistoryPosition(struct: VideoDataStruct?) {
        error(TAG, "setHistory:" + historyPending)
        if (historyPending) {
            // 需要定位到特定位置
            historyPending = false
            val currentTime = TimeUtils2.currentTimeMillis()
            val dayStartTime: Long = currentItem?.dayStartTime ?: 0L
            val spend = currentTime - dayStartTime
            var delaySpend = 0
            val adMaps = currentItem?.adMaps
            if (adMaps != null) {
                delaySpend = adMaps.fold(0) { result, it ->
                    if (spend / 1000 > (it.adStartDuration ?: 0)) {
                        result + (it.adSeconds ?: 0)
                    } else {
                        result
                    }
                }
            }
            struct?.historyPosition = (spend - delaySpend * 1000).toInt()
            error(TAG, "historyPosition:" + struct?.historyPosition)
        }
    }

    /**
     * Posts onMove(0), which re-requests the current channel, at the next second t where t + 18000
     * is a multiple of 86400. Example: now = 100000 s, (100000 + 18000) % 86400 = 31600, so the
     * last boundary is 68400; that is in the past, so the target becomes 154800 s and the delay is
     * 154800000 minus the current millis.
     */
    fun scheduleRefresh() {
        val currentTime = TimeUtils2.currentTimeMillis() / 1000
        val offset = 18000 // 5 * 60 * 60
        val day = 86400 // 24 * 60 * 60
        val refreshTimer = (currentTime + offset) % day
        var refreshTime = currentTime - refreshTimer
        // If the current second falls exactly on the boundary, refreshTime is not advanced and the
        // refresh is posted with no delay.
        if (currentTime > refreshTime) {
            // 次日
            refreshTime += day
        }
        refreshTime *= 1000
        val delay = refreshTime - TimeUtils2.currentTimeMillis()
        error(TAG, "refreshTime:$delay")
        refreshRunnable = Runnable { onMove(0) }
        MainThreadPoster.getInstance().postDelayed(refreshRunnable, delay)
    }

    override fun loadRequestData() {
        super.loadRequestData();
        // A String in playerInfo.data is treated as the channel id to open; anything else opens
        // the first channel.
        if (playerInfo.data is String) {
            requestChannelList(playerInfo.data as String)
        } else
            requestChannelList("")
    }

    override fun loadPlayback() {
        super.loadPlayback();
        error(TAG, "adSuccess playAdType:$adState")
        if (adState == AD_STATE_PLAYING) {
            // 已加载角标,需要开始播放
            adState = 0
            adPlaying = false
            playerView.play(videoData)
        } else {
            // 没有角标，正常数据请求成功 开始播放
            playItem(currentItem)
        }
    }

    fun releaseLiveSource() {
        LiveRefreshManager.getInstance().stopRefresh(liveInfo)
    }

    /**
     * Errors are only logged, so a failed channel list leaves the player idle. scheduleRefresh
     * runs after each successful response.
     */
    fun requestChannelList(channelId: String?) {
        CmsRequests.channelList(object : CmsResultCallback {
            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                error(TAG, "channelList onCmsError:$code,desc:$desc")
            }

            override fun onCmsResult(result: String?, reqId: Long) {
                error(TAG, "channelList:$result")
                val vod: ModelResult<List<FastChannelList>>? = JsonUtil.fromJsonType(result,
                        object : TypeToken<ModelResult<List<FastChannelList>>>() {}.type)
                channelList = vod?.data
                var find = false
                val list = channelList
                if (list != null) {
                    val contentId = channelId
                    error(TAG, "data:${list.size}")
                    for (index in list.indices) {
                        if (list[index].id == contentId) {
                            channelIndex = index
                            find = true
                            break
                        }
                    }
                }

                // An empty id never selects a channel, even if some channel has an empty id; that
                // case falls back to the first channel.
                if (find && !TextUtils.isEmpty(channelId)) {
                    requestPlayItem(channelId)
                } else {
                    // 未找到指定CHANNEL 播放第一个
                    requestPlayItem(channelList?.getOrNull(0)?.id)
                }
                scheduleRefresh()
            }
        })
    }

    /**
     * Selects the channel and then asks for its playlist for today's local date, formatted as
     * yyyy-MM-dd. Any running live polling is stopped first, so the old channel's live source
     * cannot start playback after the switch.
     */
    fun requestPlayItem(contentId: String?) {
        if (TextUtils.isEmpty(contentId)) {
            error(TAG, "requestPlayItem contentId is null return")
            return
        }
        val list = channelList
        if (list != null) {
            for (index in list.indices) {
                if (list[index].id == contentId) {
                    // 找到指定的Fast
                    channelIndex = index
                    break
                }
            }
        }

        // 加载指定内容
        releaseLiveSource()
        val currentTime = TimeUtils2.currentTimeMillis()
        val date = Date(currentTime)
        val format = SimpleDateFormat("yyyy-MM-dd")
        val dayPlaylist = format.format(date)
        // The page state from FastPageConfigManager is sent along with the playList request.
        val pageOuterState = FastPageConfigManager.getOrCreate(playerView.context).getPageOuterState()

        CmsRequests.playList(dayPlaylist, contentId, pageOuterState, object : CmsResultCallback {
            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                error(TAG, "playList onCmsError:$code,desc:$desc")
            }

            override fun onCmsResult(result: String?, reqId: Long) {
                error(TAG, "playList:$result")
                // The callback is notified before parsing, so it hears about the switch even if
                // the playlist turns out to be empty.
                playerInfo.playerCallback?.onFastChange(contentId, channelIndex)
                val vod: ModelResult<List<FastItem>>? = JsonUtil.fromJsonType(result,
                        object : TypeToken<ModelResult<List<FastItem>>>() {}.type)
                programList = vod?.data
                if (programList != null) {
                    pendingChannelPopup = true
                    error(TAG, "playList:${programList!!.size}")
                    // searchCurrentIndex picks the item airing at the current time. When it
                    // returns -1, nothing new is played and the previous stream keeps running.
                    val index = CmsUtil.searchCurrentIndex(programList!!,
                            TimeUtils2.currentTimeMillis())
                    error(TAG, "searchCurrentIndex:$index")
                    if (index != -1) {
                        // 切换到指定位置播放
                        historyPending = true
                        setPlayIndex(index)
                    }
                }
            }

        })
    }

    /**
     * Indexes programList directly, so i must be inside the list. A start ad (adStartDuration 0)
     * goes through onInit, which ends in playItem because adState is 0. Otherwise playItem runs at
     * once.
     */
    override fun setPlayIndex(i: Int) {
        super.setPlayIndex(i)
        hideOperationGuide()
        currentItem = if (programList != null) programList!![i] else null
        adItem = findStartAd()
        onDetach()
        error(TAG, "fast ad:$adItem")
        if (adItem != null) {
            onInit()
        } else {
            playItem(currentItem)
        }
    }

    /**
     * Binds the current channel and program to the ad cache. reportKeyB carries the ad length in
     * seconds, or "0" when there is no ad.
     */
    override fun onDetach() {
        super.onDetach()
        val contentCache = AdCacheManager.getLazyInstance().getAdCacheFor(
                playerView.context)
        contentCache?.bindContent(channelList?.getOrNull(channelIndex))
        contentCache?.bindSubContent(currentItem)
        contentCache?.reportKeyB = if (adItem?.adSeconds != null)
            adItem?.adSeconds.toString()
        else "0"
    }

    /**
     * One runnable is reused. Any pending post is removed first, so only the latest delay is
     * active, and the branch is chosen by backstopState when it fires, not when it is posted.
     */
    fun scheduleNext(delayNext: Long) {
        error(TAG, "delayNext:$delayNext,backstopState:$backstopState")
        if (delayNextRunnable == null) {
            delayNextRunnable = Runnable {
                when (backstopState) {
                    STATE_NEXT_PROGRAM -> {
                        adPlaying = false
                        playNext()
                    }
                    AD_STATE_PLAYING -> {
                        loadPlayback()
                    }

                }
            }
        }
        MainThreadPoster.getInstance().removeCallback(delayNextRunnable)
        MainThreadPoster.getInstance().postDelayed(delayNextRunnable, delayNext)
    }

    /**
     * Fills the ad duration with backstop content and then calls loadPlayback. Example: adSeconds
     * 15 gives a 15000 ms delay; a null adSeconds gives 0.
     */
    fun playBackstopAd() {
        playBackstopContent()
        backstopState = AD_STATE_PLAYING
        scheduleNext(((adItem?.adSeconds ?: 0) * 1000).toLong())
    }

    fun stopLoginCheck() {
        loginCheckHelper?.cancel2()
    }

    /**
     * The ViewStub is inflated only on first use, and its inflated view is cached in
     * operationGuideView. showView 20 marks the guide as showing; dispatchKeyEvent still handles
     * keys in that state. The guide hides itself after 5000 ms.
     */
    private fun showOperationGuide() {
        if (operationGuideView == null) {
            (playerView.findViewById<View>(
                    R.id.view_stub_operation_guide) as ViewStub).visibility = View.VISIBLE
            operationGuideView = playerView.findViewById(R.id.view_operation_guide)
        }
        operationGuideView?.visibility = View.VISIBLE
        playerView.showView = 20
        val runnable = Runnable { this.hideOperationGuide() }
        MainThreadPoster
                .getInstance()
                .postDelayed(runnable, 5000)
    }

    private fun hideOperationGuide() {
        if (operationGuideView != null) {
            operationGuideView!!.visibility = View.GONE
        }
        playerView.showView = 0
    }

    private fun showProgramList(view: View, list: List<FastItem>?) {
        programListPopup = playerView.showProgramListPopWindow(list, currentItem,
                channelIndex, this)
    }

    /**
     * Called when live playback completes or errors. The slot end is dayStartTime plus duration
     * seconds. Example: start 1000000 ms, duration 600, so the end is 1600000. At now 1300000,
     * backstop content plays and playNext is scheduled after 300000 ms; after the end, playNext
     * runs at once.
     */
    fun onLiveEnded() {
        val liveInfo = liveInfo ?: return
        val delayNext = (liveInfo.fastItem.dayStartTime ?: 0L) + (liveInfo.fastItem.duration ?: 0) * 1000
        val currentTime = TimeUtils2.currentTimeMillis()
        if (currentTime > delayNext) {
            // 本次直播节目已结束，播放下一条节目
            playNext()
        } else {
            playBackstopContent()
            backstopState = STATE_NEXT_PROGRAM
            scheduleNext(delayNext - TimeUtils2.currentTimeMillis())
        }
    }

    /**
     * Skipped for logged-in users and when jumpFastLoginCheck is set. The stored value under
     * TRY_WATCH_TIME is compared with tryWatchTime * 3600; for tryWatchTime 2 the limit is 7200.
     * Once it is exceeded, end() shows the login hint and stopped blocks further playback.
     */
    fun checkLoginTryWatch() {
        if (UCUtils.isLogined() || playerInfo.jumpFastLoginCheck) {
            return
        }

        val pageConfigInstance = FastPageConfigManager.getOrCreate(playerView.context)
        if (!pageConfigInstance.isLoginCheckSwitchOn()) {
            return
        }
        val config = pageConfigInstance.getConfigBean()
        val tryWatchTime = config?.loginCheck?.tryWatchTime ?: 0
        val duration = StorageManager.getConfig().getLong(TRY_WATCH_TIME, 0)
        if (duration > tryWatchTime * 60 * 60) {
            end()
            stopped = true
        }
    }

    /**
     * The timer is created once with this as listener, and tryWatchMinutes is read only at
     * creation. Later calls only restart it, or cancel it when the user is logged in or the switch
     * is off.
     */
    fun startLoginCheck() {
        if (UCUtils.isLogined() || playerInfo.jumpFastLoginCheck) {
            stopLoginCheck()
            return
        }
        val pageConfigInstance = FastPageConfigManager.getOrCreate(playerView.context)
        if (pageConfigInstance.isLoginCheckSwitchOn()) {
            if (loginCheckHelper == null) {
                loginCheckHelper = FreeWatchTimer()
                loginCheckHelper!!.listener = this
                loginCheckHelper?.tryWatchMinutes = pageConfigInstance.getTryWatchTime()
            }

            loginCheckHelper?.start()
        } else {
            stopLoginCheck()
        }
    }

    /**
     * Returns the first ad whose adStartDuration is exactly 0, meaning an ad at the start of the
     * program. It returns null when none exists or when a seek to the elapsed offset is pending.
     */
    fun findStartAd(): AdItem? {
        if (!historyPending) {
            currentItem?.adMaps?.forEach {
                if (it.adStartDuration == null || it.adStartDuration != 0) {
                    return@forEach
                }
                error(TAG, "adStartDuration:${it.adStartDuration}")
                return it
            }
        }
        return null
    }

    /**
     * Returns early when this item is already the live item, so repeated calls do not restart
     * polling. The race content's start and end times become the single LiveParam that drives the
     * polling in setupLiveInfo.
     */
    fun playCtItem(item: FastItem?) {
        if (liveInfo?.fastItem == item) {
            return
        }
        if (item != null) {
            CmsRequests.getNewTvCtInfo(item.programId, object : CmsResultCallback {
                override fun onCmsResult(result: String?, reqId: Long) {
                    val model = JsonUtil
                            .fromJsonType<ModelResult<RaceContent>>(result,
                                    object : TypeToken<ModelResult<RaceContent>>() {}.type)
                    val live = model?.data
                    live?.let { raceContent ->
                        val startTime = DateFormatter.formatTime(live.playStartTime)
                        val endTime = DateFormatter.formatTime(live.playEndTime)
                        val params = mutableListOf(LiveParam("",
                                startTime,
                                endTime))
                        // 播放电竞内容
                        releaseLiveSource()
                        liveInfo = LiveInfo()
                        liveInfo?.fastItem = item
                        liveInfo?.setInfo(live)
                        liveInfo?.setmTitle(raceContent.title)
                        liveInfo?.setShowTitle(true)
                        liveInfo?.setLiveParamList(params,
                                raceContent.bufferTime,
                                raceContent.bufferStartTime)
                        liveInfo?.setContentType(raceContent.contentType)
                        liveInfo?.setCheckUUID(raceContent.contentUUID)
                        liveInfo?.setVipFlag(raceContent.vipFlag)
                        liveInfo?.setVip4kFlag(raceContent.vip4kFlag)
                        liveInfo?.setContentUUID(raceContent.contentId)
                        liveInfo?.setContentId(raceContent.contentId)
                        liveInfo?.setHImage(raceContent.hImage)
                        setupLiveInfo()
                    }
                }
            })
        }
    }

    /**
     * Keys are handled only when no child view is showing, or when only the operation guide (20)
     * is. Handled keys return true on both press and release, while the action runs on ACTION_UP.
     * That keeps the down event from reaching other handlers.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        error(TAG, "event:$event")
        if (event == null)
            return super.dispatchKeyEvent(event)

        if (playerView.showingView != 0 && playerView.showingView != 20)
            return false

        val key = SystemConfig.getInstance().getKeyCode(event)
        when (key) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                if (event.action == KeyEvent.ACTION_UP && !loginRequired) {
                    onMove(-1)
                }
                return true
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (event.action == KeyEvent.ACTION_UP && !loginRequired) {
                    onMove(+1)
                }
                return true
            }
            KeyEvent.KEYCODE_MENU -> {
                if (event.action == KeyEvent.ACTION_UP) {
                    onRightKeyPressed()
                }
                return true

            }
            KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                // Returning false lets the floating ad consume OK.
                if (playerView.floatAdIsShow()) return false
                if (event.action == KeyEvent.ACTION_UP) {
                    if (loginRequired) {
                        LoginUtil
                                .showLoginPopup(playerView.context, playerView, null)
                    } else {
                        onRightKeyPressed()
                    }
                }
                return true
            }
            // No action check here, so the program list is requested on both the down and the up
            // event.
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                onProgramList()
                return true
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                error(TAG, "KEYCODE_DPAD_LEFT show:$channelIndex")
                if (event.action == KeyEvent.ACTION_UP) {
                    // LEFT first closes an open program list; only when none is showing does it
                    // open the channel list.
                    if (programListPopup != null && programListPopup!!.isShowing) {
                        programListPopup!!.dismiss()
                        return true
                    }
                    playerView.showFastChannelListWindow(channelList, channelIndex, this,
                            currentItem)
                }
                return true
            }
            else -> return super.dispatchKeyEvent(event)

        }

    }

    /**
     * i is a relative step, so -1 and +1 move between channels and 0 reloads the current one. The
     * local channelIndex shadows the field, which requestPlayItem updates. Example: index 0 with i
     * = -1 gives -1, shows the first-channel toast and changes nothing.
     */
    override fun onMove(i: Int) {
        // 切换到下一个频道
        error(TAG, "switchPlayChannel currentChannelIndex=" + channelIndex + ":number=" + i)
        if (channelList != null) {
            val channelIndex = channelIndex + i
            if (channelIndex < 0) {
                // 已经第一个
                Toast.makeText(playerView.context, "已经是第一个了", Toast.LENGTH_SHORT).show()
            } else if (channelIndex >= channelList!!.size) {
                // 已经是最后一个了
                Toast.makeText(playerView.context, "已经是最后一个了", Toast.LENGTH_SHORT).show()
            } else {
                requestPlayItem(channelList?.getOrNull(channelIndex)?.id)
            }
        }
    }

    /**
     * Replaces playback with a login hint. A configured loginTip takes precedence over the default
     * text. Setting loginRequired changes how dispatchKeyEvent handles keys afterwards.
     */
    override fun end() {
        playerView.stop()
        playerView.dismissChildView()
        val config = FastPageConfigManager.getOrCreate(playerView.context).getConfigBean()
        val loginCheck = config?.loginCheck
        if (!TextUtils.isEmpty(
                loginCheck?.loginTip)) {
            playerView
                    .setHintText(loginCheck?.loginTip)
        } else {
            playerView
                    .setHintText("登录后解锁观看权限")
        }
        playerView
                .setCodeText("按「OK键」登录")
        loginRequired = true
        LoginUtil.showLoginPopup(playerView.context, playerView, null)
    }

    override fun onRightKeyPressed() {
        error(TAG, "showConsolePopWindow")
        playerView.showFastConsolePopupWindow(channelList?.getOrNull(channelIndex), channelIndex,
                currentItem, this, FastConsolePopupWindow.DefaultFocus.FIRST_BTN_FOCUS)
    }

    override fun onProgramList() {
        showProgramList(playerView, programList)
    }

    override fun onChannelList() {
        error(TAG, "showFastChannelPopWindow:$channelIndex")
        playerView.showFastChannelListWindow(channelList, channelIndex, this, currentItem)
    }

    /**
     * adPlaying is cleared first so that playNext advances to the next program instead of retrying
     * backstop content.
     */
    override fun onChkError(code: String?, desc: String?) {
        error(TAG, "onChkError desc:$desc")
        Toast.makeText(playerView.context, "节目走丢了，已为您自动播放下一个", Toast.LENGTH_SHORT).show()
        adPlaying = false
        playNext()
    }

    override fun onComplete() {
        onLiveEnded()
    }

    override fun onLiveError(code: String?, desc: String?) {
        onLiveEnded()
    }

    /**
     * Checks mid-program ads on each position update. Ads at 0 s and ads already played are
     * skipped. Example: an ad at 120 s lasting 15 s matches positions 120000 to 135999 ms. It then
     * saves the stream at that position and runs onInit, and only the first match is handled.
     */
    override fun onPlayTimeChange(position: Int, duration: Int) {
        super.onPlayTimeChange(position, duration)
        error(TAG, "position:$position")
        if (adPlaying) {
            // 非正常节目
            return
        }
        currentItem?.adMaps?.forEach {
            val adStartTime = (it.adStartDuration ?: 0) // 角标播放开始时间 单位s
            val adEndTime = adStartTime + (it.adSeconds ?: 0) // 角标播放结束时间 单位s
            if (adStartTime == 0 || it.play) {
                // 不需要角标判断
                return@forEach
            }
            if (adStartTime <= position / 1000 && position / 1000 <= adEndTime) {
                // 需要播放角标
                adItem = it
                adState = FastChannelPlayer.AD_STATE_PLAYING
                videoData = playerView.mCurrentVideoDataStruct
                videoData?.historyPosition = position

                onInit()
                return
            }
        }

    }


    /**
     * Only reports status: the playing item gets "playing" and any other item gets "not yet
     * started". Selecting an item never switches playback.
     */
    override fun onFastItemSelected(item: FastItem?, position: Int) {
        debug(TAG,
                "onProgramItemClick:position = $position ,item = $item")
        when {
            item == currentItem -> {
                ToastUtil.showToastText(playerView.context, "节目播放中")
            }
            else -> {
                ToastUtil.showToastText(playerView.context, "节目还未开播，请耐心等待")
            }
        }
    }

    /**
     * Only in full screen, the guide is shown while the stored count is below getGuideCount, and
     * the count goes up by one each time. The guide path returns early, so it never shows together
     * with the pending console popup. Both paths end by starting the login check.
     */
    override fun onPrepared() {
        super.onPrepared()
        if (playerView.isFullScreen) {
            val fastPlayGuideCount = StorageManager.getConfig().getInt(GUIDE_COUNT_KEY, 0)
            val pageConfigInstance = FastPageConfigManager.getOrCreate(playerView.context)
            error(TAG, "FastPageConfigManager.with(playerView.context).guideCount():${pageConfigInstance.getGuideCount()}")
            if (!pageConfigInstance.enabled && pageConfigInstance.getGuideCount() > fastPlayGuideCount) {
                // 显示快看播放器操作提示
                pageConfigInstance.enabled = true
                StorageManager.getConfig().put(GUIDE_COUNT_KEY, fastPlayGuideCount + 1)
                showOperationGuide()
                startLoginCheck()
                return
            } else if (pendingChannelPopup) {
                pendingChannelPopup = false
                playerView.showFastConsolePopupWindow(channelList?.getOrNull(channelIndex),
                        channelIndex,
                        currentItem, this, FastConsolePopupWindow.DefaultFocus.FIRST_BTN_FOCUS)
            }
        }
        startLoginCheck()
    }

    /**
     * Results that arrive after stopped was set are dropped. The stream is flagged isFast, and the
     * elapsed offset is applied when historyPending is set.
     */
    override fun onVodchkResult(videoDataStruct: VideoDataStruct?, contentUUID: String?) {
        if (stopped) {
            return
        }
        resetPlayback()
        videoDataStruct?.isFast = true
        applyHistoryPosition(videoDataStruct)
        playerView.play(videoDataStruct)
    }

    override fun onIntroduction() {
        playerView.showTencentDetailsPopWindow(currentItem)
    }


    override fun seekToHistory(i: Int) {
        super.seekToHistory(i)
        error(TAG, "fast unsupport history")
    }

    /**
     * Cancels everything that could restart playback later: the login timer, the delayed backstop
     * and next runnable, the daily refresh and live polling.
     */
    override fun markPlayCompleted() {
        super.markPlayCompleted()
        loginCheckHelper?.cancel2()
        MainThreadPoster.getInstance().removeCallback(delayNextRunnable)
        MainThreadPoster.getInstance().removeCallback(refreshRunnable)
        releaseLiveSource()
    }

    override fun dismissGuide() {
        hideOperationGuide()
    }

    /**
     * Plays the current channel's backstop content from the start, because historyPending is
     * cleared. While adPlaying is true, playNext repeats this instead of advancing.
     */
    fun playBackstopContent() {
        val channelId = channelList?.getOrNull(channelIndex) ?: return
        historyPending = false
        adPlaying = true
        playerPresenter
                ?.checkVod(channelId.backstopIdUuid,
                        channelId.backstopIdUuidParent, false, false, true)
    }

    /**
     * popup refresh passes currentItem before it is replaced below. checkLoginTryWatch may set
     * stopped, which makes the later playback callbacks return. A null item leaves currentItem
     * null and plays nothing.
     */
    fun playItem(item: FastItem?) {
        error(TAG, "playItem:$item")

        programListPopup?.refreshListData(programList, currentItem, channelIndex)
        checkLoginTryWatch()
        currentItem = item
        if (item == null) return
        when (item.cmsContentType) {
            "CP" -> {
                adPlaying = false
                playerPresenter?.checkVod(item.programIdUuid, item.seriesIdUuid, false, false, true)
                // After the on-demand check starts, the next TX-TV or CT item is prepared so its
                // live polling is already running when it goes live.
                playCurrentItemByType()
            }
            "TX-TV" -> {
                playTxItem(item)
            }
            "CT" -> {
                playCtItem(item)
            }
            else -> {
                error(TAG, "unsupport content:${item.cmsContentType}")
            }
        }
    }

    /**
     * Polling calls startLive when the live window opens. If it is already live time, playback
     * starts at once without waiting for the first poll.
     */
    fun setupLiveInfo() {
        if (liveInfo != null) {
            liveDataSource = LivePollingRefresh<List<LiveParam>>(liveInfo!!, liveInfo!!.contentId, null)
            liveDataSource!!.addListener(object : LiveRefreshAdapter<List<LiveParam>>() {
                override fun endLive() {
                    super.endLive()
                }

                override fun startLive() {
                    super.startLive()
                    startLivePlayback()
                }
            })
            LiveRefreshManager.getInstance()
                    .startRefresh(liveInfo, liveDataSource)
            if (liveInfo!!.isLiveTime) {
                // 本次直播已经处于直播状态
                startLivePlayback()
            }
        }
    }

    /**
     * After playLive, indexValue moves to the live item's position in programList so that playNext
     * continues after it; indexOf returns -1 when the item is absent, and then indexValue stays.
     */
    fun startLivePlayback() {
        if (stopped) {
            return
        }
        adPlaying = false
        historyPending = false
        playerView.playLive(liveInfo, this)
        val index = if (programList != null)
            programList?.indexOf(liveInfo?.fastItem)
        else
            indexValue
        if (index != -1) indexValue = index!!
    }

    /**
     * Skips the item that is already live. The presenter is built lazily, and onError and
     * onSubContentResult do nothing, so a failed lookup leaves the current playback in place.
     */
    fun playTxItem(item: FastItem?) {
        if (liveInfo?.fastItem == item) {
            return
        }

        if (item != null) {
            if (contentPresenter == null) {
                contentPresenter = ContentContract.ContentPresenter(playerView.context,
                        object : ContentContract.View {
                            override fun onContentResult(uuid: String, content: Content?) {
                                if (content != null) {
                                    releaseLiveSource()
                                    liveInfo = LiveInfo(content)
                                    liveInfo?.fastItem = pendingTxItem
                                    setupLiveInfo()
                                }
                            }

                            override fun onSubContentResult(contentUUID: String,
                                                            result: ArrayList<SubContent>?) {
                            }

                            override fun onError(context: Context?, code: String?, desc: String?) {
                            }
                        })
            }
            pendingTxItem = item
            contentPresenter?.getContent(item.programId, false)
        }
    }

    /**
     * While backstop content plays, this loops it. Otherwise it advances one slot, and on the last
     * slot it only logs.
     */
    override fun playNext() {
        hideOperationGuide()
        if (adPlaying) {
            playBackstopContent()
            return
        }
        if (indexValue + 1 < (programList?.size ?: 0)) {
            setPlayIndex(indexValue + 1)
        } else {
            error(TAG, "已经播放完最后一条数据")
        }
    }

    /**
     * On LEFT release, the program list closes and the console popup opens with its last button
     * focused, the opposite end from the MENU and OK path.
     */
    override fun onProgramItemKeyEvent(event: KeyEvent?) {
        debug(TAG, "onProgramItemEventClick:$event")
        programListPopup?.checkKeyEvent()
        if (event != null && event.action == KeyEvent.ACTION_UP) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    programListPopup?.dismiss()
                    playerView.showFastConsolePopupWindow(channelList?.getOrNull(channelIndex),
                            channelIndex,
                            currentItem, this, FastConsolePopupWindow.DefaultFocus.LAST_BTN_FOCUS)
                }
            }
        }

    }

    override fun onChannelSelected(list: FastChannelList?) {
        error(TAG, "switchPlayChannel:$list")
        requestPlayItem(list?.id)
    }

    /**
     * Finds the first supported live item after indexValue and starts its live source. When
     * findNextItem returns null, nothing is prepared.
     */
    fun playCurrentItemByType() {
        // 寻找下一个支持的CONTENT 类型进行播放
        val next = findNextItem() ?: return
        when (next.cmsContentType) {
            "TX-TV" -> {
                playTxItem(next)
            }
            "CT" -> {
                playCtItem(next)
            }
        }
    }

    /**
     * Scans forward from indexValue + 1. TX-TV and CT items are returned at once. For any other
     * type, the scan stops with null once an item starts more than 3600000 ms from now. Example: a
     * CP item 30 minutes away is passed over, while one 2 hours away ends the search.
     */
    fun findNextItem(): FastItem? {
        val list = programList ?: return null
        // 寻找下一个节目
        for (index in indexValue + 1 until list.size) {
            val item = list[index]
            when (item.cmsContentType) {
                "TX-TV" -> {
                    return item
                }
                "CT" -> {
                    // 电竞
                    return item
                }
                else -> {
                    val offset = (item.dayStartTime ?: 0L) - TimeUtils2.currentTimeMillis()
                    if (offset > 1 * 60 * 60 * 1000) {
                        // 距离当前开播大于1小时
                        return null
                    }
                }
            }
        }
        return null
    }

    override fun onTimeChange(current: String?, end: String?) {
    }

    companion object {

        private const val TAG = "FastRequest"

        /**
         * Storage key for the try-watch value that checkLoginTryWatch compares with the configured
         * allowance.
         */
        const val TRY_WATCH_TIME = "FAST_TRY_WATCH_TIME"

        /**
         * Storage key counting how many times the operation guide has been shown.
         */
        private const val GUIDE_COUNT_KEY = "GUIDE_COUNT"

        /**
         * Used both as adState and as backstopState; STATE_NEXT_PROGRAM is used only as
         * backstopState.
         */
        const val AD_STATE_PLAYING = 1
        const val STATE_NEXT_PROGRAM = 2
    }
}
