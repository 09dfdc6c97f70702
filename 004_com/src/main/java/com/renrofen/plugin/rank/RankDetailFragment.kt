/*
 * Plays the item selected in a rank grid inside a small embedded video player, choosing how to
 * load and play it from the item's contentType. playRankItem asks the RankViewModel for content,
 * and the LiveData observed in onViewCreated hands each result to an on...Loaded handler that
 * records playerType and starts playback, or skips to the next item when the result is null. When
 * playback finishes, advanceSelection moves the grid selection forward, wrapping to the first
 * item, and plays it. "TV" and "TX-TV" items instead build a LiveInfo and a polling LiveRefresh
 * session. The player is built lazily by prepareMediaPlayer and torn down by releasePlayer, and
 * needsRefresh decides whether onResume replays the selection.
 */
package com.renrofen.plugin.rank

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.renrofen.ProgramPlayer
import com.renrofen.VideoPlayerView
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.LiveInfo
import com.renrofen.cms.bean.LiveParam
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.bean.TxProgramCollectionContent
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.libs.Libs
import com.renrofen.libs.callback.LifeCallback
import com.renrofen.libs.callback.LiveListener
import com.renrofen.libs.callback.PlayerCallback
import com.renrofen.libs.player.ConfigBuilder
import com.renrofen.libs.player.DefaultPlayerConfig
import com.renrofen.libs.util.GradientDrawableUtil.updateGradientDrawableColor
import com.renrofen.live.LivePollingRefresh
import com.renrofen.live.LiveRefresh
import com.renrofen.live.LiveRefreshAdapter
import com.renrofen.live.LiveRefreshManager
import com.renrofen.log.TvLogHelper
import com.renrofen.player2.VideoPlayerFactory
import com.renrofen.plugin.rank.bean.RankContentBean
import com.renrofen.plugin.rank.viewmodel.RankViewModel
import com.renrofen.plugin.rank.views.RankListVerticalGridView
import com.renrofen.utils.ToastUtil
import com.renrofen.view.RippleView
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.cboxtv.views.FocusResource
import tv.newtv.plugin.mainpage.R

/**
 * The lint suppression covers the constructor arguments; the grid and view model passed here are
 * copied into rankGridView and viewModel below, and those copies are what the rest of the class
 * reads.
 */
@SuppressLint("ValidFragment")
class RankDetailFragment(
    var rankListView: RankListVerticalGridView?,
    var rankViewModel: RankViewModel?
) :
    Fragment(), PlayerCallback, LifeCallback {

    /**
     * Inflated once and returned again by later onCreateView calls.
     */
    private var rootView: View? = null

    /**
     * Container the player view is added to; prepareMediaPlayer does nothing while it is null.
     */
    private var smallPlayLayout: FrameLayout? = null

    /**
     * Null until prepareMediaPlayer creates it, and set back to null by releasePlayer.
     */
    private var videoPlayerView: VideoPlayerView? = null
    /**
     * Written only by the on...Loaded handlers; prepareMediaPlayer reads it to choose which cached
     * content to replay on an existing player.
     */
    private var playerType: Int = 0//0: NewTV, 1: Tencent, 2: Maiduidui, 3: TX program collection

    /**
     * Last loaded content for each playerType value, kept so prepareMediaPlayer can restart the
     * matching one.
     */
    private var seriesContent: Content? = null
    private var tencentContent: TencentContent? = null
    private var maiduiduiContent: MaiduiduiContent? = null
    private var txProgramContent: TxProgramCollectionContent? = null

    /**
     * Told onRefresh after each automatic advance and onLoadSuccess after onResume replays an
     * item.
     */
    private var rankListener: RankLoadListener? = null

    /**
     * Indexed by grid position: advanceSelection and onResume use rankGridView.selectedPosition
     * directly as an index into this list.
     */
    private var rankList: List<RankContentBean> = mutableListOf()

    /**
     * Tab id and name from the latest playRankItem call, stamped onto loaded TencentContent items
     * and reused when advancing or replaying.
     */
    private var tabPlayId: String? = null
    private var tabPlayName: String? = null

    private var topBgView: View? = null
    private var bottomBgView: View? = null
    private var rightBgView: View? = null

    /**
     * Live-playback state, set for "TV"/"TX-TV" items and cleared together by clearLiveState.
     */
    private var liveInfo: LiveInfo? = null
    private var liveSession: LiveRefresh? = null
    private var currentContent: Content? = null

    /**
     * Latest lifecycle event; prepareMediaPlayer refuses to build or replay while it is ON_PAUSE,
     * ON_STOP or ON_DESTROY.
     */
    private var lifecycleEvent: Lifecycle.Event? = null

    private var rankGridView: RankListVerticalGridView? = rankListView
    private var viewModel: RankViewModel? = rankViewModel

    /**
     * True after content starts or after an index of -1; false after releasePlayer or
     * onPlayerRelease. onResume replays the selected item only when it is false, for example after
     * onStop released the player.
     */
    private var needsRefresh: Boolean = true

    companion object {
        const val TAG = "RankDetailFragment"
    }


    /**
     * Needs at least one LiveParam, otherwise it shows the not-started toast and error. The
     * refresh session is started before isLiveTime is checked, so polling keeps running even when
     * the stream has not begun; the session's startLive callback is the other place live playback
     * starts.
     */
    private fun playLiveContent(content: Content?) {
        if (content == null || content.liveParam == null || content.liveParam.size <= 0) {
            showNotStartedToast()
            return
        }

        // Substance id and name are filled only for "TV" and "TX-TV"; other types leave them
        // unset.
        liveInfo = LiveInfo(content).apply {
            val contentType = content.contentType
            lvChannelId = content.lvID
            lvChannelName = ""
            if (TextUtils.equals("TV", contentType) || TextUtils.equals("TX-TV", contentType)) {
                substanceId = content.contentID
                substanceName = content.title
            }
        }
        // Creates a session only when none exists; clearLiveState nulls it, so each new live item
        // gets a fresh one.
        ensureLiveSession()
        LiveRefreshManager.getInstance().startRefresh(liveInfo, liveSession)
        if (liveInfo?.isLiveTime == true) {
            // On completion the live state is dropped before advancing, so the next item does not
            // inherit this session.
            videoPlayerView?.playPayLive(liveInfo, object : LiveListener {
                override fun onComplete() {
                    TvLogHelper.debug(TAG, "playPayLive, onComplete0")
                    clearLiveState()
                    advanceSelection()
                }

                // Errors are only logged; playback does not advance on a live error.
                override fun onLiveError(code: String?, desc: String?) {
                    TvLogHelper.debug(TAG, "playPayLive, onLiveError0, desc: $desc")
                }

                override fun onTimeChange(current: String?, end: String?) {
                    TvLogHelper.debug(
                        TAG,
                        "playPayLive, onTimeChange0, current: $current, end: $end, liveInfo: $liveInfo"
                    )
                }

            })
        } else {
            showNotStartedToast()
        }
    }

    /**
     * Stops polling for the current liveInfo before dropping the references, since stopRefresh
     * needs the same object startRefresh received. playRankItem calls this before building each
     * new "TV" item.
     */
    private fun clearLiveState() {
        LiveRefreshManager.getInstance().stopRefresh(liveInfo)
        liveInfo = null
        liveSession = null
        currentContent = null
    }

    /**
     * Builds a LivePollingRefresh keyed by liveInfo and the current content id; it does nothing
     * without a liveInfo or when a session already exists.
     */
    private fun ensureLiveSession() {
        if (liveSession == null && liveInfo != null) {
            liveSession = LivePollingRefresh<Any?>(liveInfo!!, currentContent?.contentID, null)
            liveSession!!.addListener(object : LiveRefreshAdapter<Any?>() {
                override fun refreshData(any: Any?) {
                    // The payload must be a List<LiveParam>; any other object makes this cast
                    // throw ClassCastException.
                    any as List<LiveParam>
                    refreshData(any)
                }

                // Writes the refreshed params onto currentContent so later reads see them; once
                // clearLiveState has nulled currentContent the update is dropped.
                fun refreshData(liveParams: List<LiveParam>) {
                    if (currentContent != null) {
                        currentContent?.liveParam = liveParams
                        TvLogHelper.debug(TAG, "refreshData, liveParams " + liveParams.firstOrNull())
                    }
                }

                // Refreshes the liveInfo param list before playing, then plays with the same
                // completion handling as playLiveContent.
                override fun startLive() {
                    if (videoPlayerView == null || liveInfo == null) {
                        return
                    }
                    liveInfo!!.checkliveParamList()
                    videoPlayerView?.playPayLive(liveInfo, object : LiveListener {
                        override fun onComplete() {
                            TvLogHelper.debug(TAG, "playPayLive, onComplete")
                            clearLiveState()
                            advanceSelection()
                        }

                        override fun onLiveError(code: String?, desc: String?) {
                            TvLogHelper.debug(TAG, "playPayLive, onLiveError, desc: $desc")
                        }

                        override fun onTimeChange(current: String?, end: String?) {
                            TvLogHelper.debug(
                                TAG,
                                "playPayLive, onTimeChange, current: $current, end: $end, liveInfo: $liveInfo.toString()"
                            )
                        }
                    })
                }

                override fun endLive() {
                    TvLogHelper.debug(TAG, "playPayLive, onLiveError, endLive")
                }
            })
        }
    }

    /**
     * Releases the player and lets prepareMediaPlayer replace it, since it discards a released
     * player and builds a new one, then shows error code "1024" on that player.
     */
    private fun showUnsupportedContentError() {
        videoPlayerView?.release()
        prepareMediaPlayer()
        videoPlayerView?.onError(context, "1024", "暂不支持的内容类型")
    }

    /**
     * Example with 5 items: selection 2 plays item 3 and selects it; selection 4 is the last row,
     * so item 0 plays. A null selectedPosition (no grid) does nothing.
     */
    private fun advanceSelection() {
        if (rankList.size < 0) {
            return
        }
        val selectedPosition = rankGridView?.selectedPosition
        if (selectedPosition != null) {
            if (selectedPosition < rankList.size - 1) {
                playRankItem(selectedPosition + 1, tabPlayId, tabPlayName)
                rankGridView?.selectedPosition = selectedPosition + 1
                TvLogHelper.debug(
                    TAG,
                    " mRankList?.selectedPosition is: ${rankGridView?.selectedPosition}"
                )
                // Without grid focus the playing indicator is moved by hand. beforePosition is
                // read after the selection was updated, so it is the new row; the indicator starts
                // there and stops on the old row.
                if (rankGridView != null && !rankGridView!!.hasFocus()) {
                    val beforePosition = rankGridView?.selectedPosition ?: 0
                    rankGridView?.layoutManager?.findViewByPosition(beforePosition)
                        ?.findViewById<RippleView>(R.id.rank_item_is_playing)?.visibility = View.VISIBLE
                    rankGridView?.layoutManager?.findViewByPosition(beforePosition)
                        ?.findViewById<RippleView>(R.id.rank_item_is_playing)
                        ?.start(FocusResource.getRippleColor(0))
                    rankGridView?.layoutManager?.findViewByPosition(selectedPosition)
                        ?.findViewById<RippleView>(R.id.rank_item_is_playing)?.stop()
                    rankGridView?.layoutManager?.findViewByPosition(selectedPosition)
                        ?.findViewById<RippleView>(R.id.rank_item_is_playing)?.visibility = View.GONE
                }
                // With grid focus, focus moves to the new row instead; findViewByPosition returns
                // null for rows not laid out, in which case focus stays put.
                if (rankGridView != null && rankGridView!!.hasFocus()) {
                    rankGridView?.layoutManager?.findViewByPosition(
                        rankGridView?.selectedPosition
                            ?: 0
                    )?.requestFocus()
                }
                rankListener?.onRefresh()
            } else {
                // Wrap branch: the indicator leaves the row at rankList.size - 1 and starts on row
                // 0.
                playRankItem(0, tabPlayId, tabPlayName)
                rankGridView?.selectedPosition = 0
                if (rankGridView != null && !rankGridView!!.hasFocus()) {
                    rankGridView?.layoutManager?.findViewByPosition(0)
                        ?.findViewById<RippleView>(R.id.rank_item_is_playing)?.visibility = View.VISIBLE
                    rankGridView?.layoutManager?.findViewByPosition(0)
                        ?.findViewById<RippleView>(R.id.rank_item_is_playing)
                        ?.start(FocusResource.getRippleColor(0))
                    rankGridView?.layoutManager?.findViewByPosition(rankList.size - 1)
                        ?.findViewById<RippleView>(R.id.rank_item_is_playing)?.stop()
                    rankGridView?.layoutManager?.findViewByPosition(rankList.size - 1)
                        ?.findViewById<RippleView>(R.id.rank_item_is_playing)?.visibility = View.GONE
                }
                if (rankGridView != null && rankGridView!!.hasFocus()) {
                    rankGridView?.layoutManager?.findViewByPosition(0)?.requestFocus()
                }
                rankListener?.onRefresh()
            }
        }
    }

    /**
     * The toast shows at once; the release and on-player error follow 500 ms later through the
     * player's postDelayed, so with no player only the toast appears.
     */
    private fun showNotStartedToast() {
        videoPlayerView?.postDelayed({
            releaseAndShowNotStarted()
        }, 500)
        ToastUtil.createToast(Libs.get().context, "暂未开始，请稍后再试", 0).show()
    }

    /**
     * Pending view-model work is cancelled before the player is released and rebuilt to show the
     * error.
     */
    private fun releaseAndShowNotStarted() {
        viewModel?.cancelJob()
        videoPlayerView?.release()
        prepareMediaPlayer()
        videoPlayerView?.onError(context, "1024", "节目未开始")
    }

    /**
     * Each sub item is tagged with the current tab before playback starts from index 0 and
     * position 0; a null result skips to the next rank item.
     */
    private fun onTencentContentLoaded(content: TencentContent?) {
        tencentContent = content
        tencentContent?.subData?.forEach {
            it.tabId = tabPlayId
            it.tabName = tabPlayName
        }
        if (tencentContent != null) {
            playerType = 1
            videoPlayerView?.playTencentVideo(tencentContent!!, 0, 0, false, this)
            needsRefresh = true
        } else {
            advanceSelection()
            TvLogHelper.error(TAG, "TencentContent request error!")
        }
    }

    /**
     * A null result skips to the next rank item; otherwise playback starts at index 0, position 0.
     */
    private fun onMaiduiduiContentLoaded(content: MaiduiduiContent?) {
        maiduiduiContent = content
        if (maiduiduiContent != null) {
            playerType = 2
            videoPlayerView?.playMaiduiduiVideo(maiduiduiContent!!, 0, 0, false, this)
            needsRefresh = true
        } else {
            advanceSelection()
            TvLogHelper.error(TAG, "MaiduiduiContent request error!")
        }
    }

    /**
     * The series is handed to the player before playSingleOrSeries starts its first entry; a null
     * result skips ahead.
     */
    private fun onNewTvContentLoaded(content: Content?) {
        seriesContent = content
        if (seriesContent != null) {
            playerType = 0
            videoPlayerView?.setSeriesInfo(seriesContent)
            videoPlayerView?.playSingleOrSeries(0, 0)
            needsRefresh = true
        } else {
            advanceSelection()
            TvLogHelper.error(TAG, "NewTV Content request error!")
        }
    }

    /**
     * Fresh params from fetchColumnPageLiveParams replace the ones copied from the bean, and live
     * playback is retried; with no currentContent, playLiveContent shows the not-started toast.
     */
    private fun onLiveParamsChanged(params: List<LiveParam>?) {
        currentContent?.liveParam = params
        playLiveContent(currentContent)
    }

    /**
     * A null result skips to the next rank item; otherwise the collection plays from index 0,
     * position 0.
     */
    private fun onTxProgramCollectionLoaded(content: TxProgramCollectionContent?) {
        txProgramContent = content
        if (txProgramContent != null) {
            playerType = 3
            videoPlayerView?.playMultiProgramCollection(txProgramContent!!, 0, 0, this)
            needsRefresh = true
        } else {
            advanceSelection()
            TvLogHelper.error(TAG, "TX-CG request error!")
        }
    }

    /**
     * Returns early without a root view, container or context, or while paused, stopped or
     * destroyed. A released player is discarded first. A new player is only configured and
     * attached, with no playback; an existing one replays the cached content matching playerType.
     * Callbacks are registered again on every call.
     */
    private fun prepareMediaPlayer() {
        if (rootView == null || smallPlayLayout == null || context == null) {
            return
        }
        if (lifecycleEvent == Lifecycle.Event.ON_PAUSE || lifecycleEvent == Lifecycle.Event.ON_STOP || lifecycleEvent == Lifecycle.Event.ON_DESTROY) {
            TvLogHelper.info(TAG, "prepareMediaPlayer return event:$lifecycleEvent")
            return
        }

        if (videoPlayerView != null && videoPlayerView!!.isReleased) {
            releasePlayer()
        }
        if (videoPlayerView == null) {
            // The config requests automatic definition lowering, a non-fullscreen window and no
            // history entry.
            videoPlayerView = VideoPlayerFactory.createPlayer(object : ConfigBuilder {
                override fun onCreateConfig(config: DefaultPlayerConfig?) {
                    config?.autoDownDefinition = true
                    config?.isWindowNotFullScreen = true
                    config?.isNotAddHistory = true
                }
            }, smallPlayLayout, requireContext(), false)
            videoPlayerView!!.setShowBigScreen(false)
            videoPlayerView?.outerControl()
            videoPlayerView!!.isFocusable = false
            // Added only when not already attached, so it fills the container once.
            if (videoPlayerView!!.parent == null) {
                val layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                videoPlayerView?.layoutParams = layoutParams
                smallPlayLayout?.addView(videoPlayerView)
            }
        } else {
            if (playerType == 1 && tencentContent != null) {
                videoPlayerView?.playTencentVideo(tencentContent!!, 0, 0, false, this)
            } else if (playerType == 2 && maiduiduiContent != null) {
                videoPlayerView?.playMaiduiduiVideo(maiduiduiContent!!, 0, 0, false, this)
            } else if (playerType == 0 && seriesContent != null) {
                videoPlayerView?.playSingleOrSeries(0, 0)
            } else if (playerType == 3 && txProgramContent != null) {
                videoPlayerView?.playMultiProgramCollection(txProgramContent!!, 0, 0, this)
            }
        }
        videoPlayerView?.setPlayerCallback(this)
        videoPlayerView?.setLifeCallback(this)
    }

    /**
     * Release and destroy run only on a player not yet released, but detaching and nulling always
     * run, because also executes whatever let returned. needsRefresh becomes false so the next
     * onResume replays the selection.
     */
    private fun releasePlayer() {
        videoPlayerView?.let {
            if (!it.isReleased) {
                it.release()
                it.destroy()
            }
        }.also {
            videoPlayerView?.let {
                (it.parent as? ViewGroup)?.removeView(it)
                videoPlayerView = null
            }
        }
        needsRefresh = false
    }

    /**
     * An index of -1 clears playback and releases the player. An empty list or an index outside
     * rankList does nothing. Otherwise the item's contentType picks the view-model load, and the
     * matching LiveData observer continues playback.
     */
    fun playRankItem(index: Int, playId: String?, playName: String?) {
        if (index == -1) {
            tencentContent = null
            releasePlayer()
            needsRefresh = true
            return
        }
        if (rankList.size <= 0) {
            return
        } else {
            tabPlayId = playId
            tabPlayName = playName
            TvLogHelper.debug(TAG, "tabPlayId: $tabPlayId, tabPlayName: $tabPlayName")
            val bean = rankList.getOrNull(index) ?: return

            if (TextUtils.equals(bean.contentType, "TX-PS")) {
                viewModel?.loadRankTencentPlayContent(bean.contentType, bean.contentId, bean)
            } else if (TextUtils.equals(bean.contentType, "MDD-PS")) {
                viewModel?.loadMddPlayContent(bean.contentType, bean.contentId, bean)
            } else if (TextUtils.equals(bean.contentType, "PS") || TextUtils.equals(bean.contentType, "CG")) {
                viewModel?.loadNewTVPlayContent(bean.contentType, bean.contentId, bean)
            } else if (TextUtils.equals(bean.contentType, "TX-CG")) {
                viewModel?.loadRankTencentCGPlayContent(bean.contentType, bean.contentId, bean)
            } else if (TextUtils.equals(bean.contentType, "TV") || TextUtils.equals(bean.contentType, "TX-TV")) {
                // Live items build a Content from the bean, then ask for fresh live params;
                // playback continues in onLiveParamsChanged.
                clearLiveState()
                currentContent = Content().apply {
                    contentUUID = bean.coverId
                    recentMsg = bean.episodeUpdated
                    contentID = bean.contentId
                    contentType = bean.contentType
                    actors = bean.leadingActor
                    airtime = bean.year
                    area = bean.areaName
                    director = bean.director
                    videoClass = bean.subType
                    videoType = bean.typeName
                    title = bean.title
                    vipFlag = bean.vipFlag
                    vipProductId = bean.vipProductId
                    hImage = bean.newPicHz
                    payStatus = bean.payStatus
                    liveParam = bean.liveParams
                }.also {
                    viewModel?.fetchColumnPageLiveParams(bean.contentId)
                }
            } else {
                // Unsupported types show a toast, cancel pending loads, and show the player error
                // 1000 ms later.
                tencentContent = null
                TvLogHelper.error(TAG, "Now it does not support the contentType: ${bean.contentType}")
                ToastUtil.createToast(Libs.get().context, "暂不支持的内容类型", 0).show()
                viewModel?.cancelJob()
                videoPlayerView?.postDelayed({
                    showUnsupportedContentError()
                }, 1000)
            }
        }
    }

    /**
     * For "TX-PS" the jump carries the vid and programId of the sub item at the player's index
     * plus the played position; for "PS" the position and the episode contentID; other types jump
     * without extras. An index outside the list gives null ids, and no player gives position 0.
     */
    fun jumpToProgram(program: Program?, contentType: String?) {
        if (TextUtils.equals(contentType, "TX-PS")) {
            val vid = videoPlayerView?.let { tencentContent?.subData?.getOrNull(it.index)?.vid }
            val shortVideoPlayedDuration = videoPlayerView?.currentPosition ?: 0
            var playFocusId: String? = null
            videoPlayerView?.let {
                playFocusId = tencentContent?.subData?.getOrNull(it.index)?.programId
            }
            JumpScreenUtils.jumpWithCallback(program) {
                it.putString("highlightVid", vid)
                it.putInt("shortVideoPlayedDuration", shortVideoPlayedDuration)
                it.putString("playFocusId", playFocusId)

            }
        } else if (TextUtils.equals(contentType, "PS")) {
            val shortVideoPlayedDuration = videoPlayerView?.currentPosition ?: 0
            var playFocusId: String? = null
            videoPlayerView?.let {
                playFocusId = seriesContent?.data?.getOrNull(it.index)?.contentID
            }
            JumpScreenUtils.jumpWithCallback(program) {
                it.putInt("shortVideoPlayedDuration", shortVideoPlayedDuration)
                it.putString("playFocusId", playFocusId)
            }
        } else {
            JumpScreenUtils.jump(program)
        }
    }

    fun setRankListener(listener: RankLoadListener) {
        rankListener = listener
    }

    /**
     * Only replaces the data; nothing plays until playRankItem is called.
     */
    fun setRankList(data: List<RankContentBean>) {
        rankList = data
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rank_detail, container, false)
        }
        return rootView
    }

    /**
     * Content observers are bound to viewLifecycleOwner, so they stop delivering once the view is
     * destroyed; the lifecycle observer on the fragment itself keeps lifecycleEvent current.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        smallPlayLayout = rootView?.findViewById(R.id.small_play)
        topBgView = rootView?.findViewById(R.id.rank_top_bg)
        bottomBgView = rootView?.findViewById(R.id.rank_bottom_bg)
        rightBgView = rootView?.findViewById(R.id.rank_right_bg)

        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                lifecycleEvent = event
            }
        })

        viewModel?.tencentContent?.observe(viewLifecycleOwner, Observer {
            onTencentContentLoaded(it)
        })

        viewModel?.maiduiduiContent?.observe(viewLifecycleOwner, Observer {
            onMaiduiduiContentLoaded(it)
        })

        viewModel?.content?.observe(viewLifecycleOwner, Observer {
            onNewTvContentLoaded(it)
        })

        viewModel?.liveParams?.observe(viewLifecycleOwner, Observer {
            onLiveParamsChanged(it)
        })

        viewModel?.txProgramContent?.observe(viewLifecycleOwner, Observer {
            onTxProgramCollectionLoaded(it)
        })
    }

    /**
     * Runs when the player finishes all its content; moves on to the next rank item.
     */
    override fun allPlayComplete(complete: Boolean, name: String?, player: ProgramPlayer?) {
        TvLogHelper.debug(TAG, "allPlayComplete")
        advanceSelection()
    }

    override fun programChange() {
        TvLogHelper.debug(TAG, "programChange")
    }

    override fun onPlayerClick(player: ProgramPlayer?) {
        TvLogHelper.debug(TAG, "onPlayerClick")
    }

    override fun onEpisodeChange(index: Int, deviationPosition: Int) {
        TvLogHelper.debug(TAG, "onEpisodeChange")
    }

    /**
     * needsRefresh is cleared only while the player is not yet flagged released.
     */
    override fun onPlayerRelease(defaultPlayerConfig: DefaultPlayerConfig) {
        videoPlayerView?.let { player ->
            if (!player.isReleased) {
                needsRefresh = false
            }
        }
    }

    /**
     * Returns the inverse of the SystemConfig isCabbagePhp flag.
     */
    override fun isOutControlReleasePlayer(): Boolean {
        return !SystemConfig.getLazyInstance().isCabbagePhp
    }

    override fun onLifeError(code: String?, message: String?) {
        TvLogHelper.error(TAG, "onLifeError, code: $code, message: $message")
        if ("暂不支持的内容类型".equals(message)) {
        }
    }

    /**
     * ON_RESUME is recorded by hand before prepareMediaPlayer because the lifecycle observer
     * receives it only after onResume returns, and a stale ON_PAUSE or ON_STOP would block player
     * creation.
     */
    override fun onResume() {
        super.onResume()
        lifecycleEvent = Lifecycle.Event.ON_RESUME
        prepareMediaPlayer()

        // A selection of -1 is treated as row 0; a missing grid skips the replay and still reports
        // onLoadSuccess.
        if (!needsRefresh) {
            var rank = rankGridView?.selectedPosition
            if (rank == -1) {
                rank = 0
            }
            if (rank != null) {
                playRankItem(rank, tabPlayId, tabPlayName)
            }
            rankListener?.onLoadSuccess()
        }
    }

    /**
     * Releasing here sets needsRefresh to false, which makes the next onResume replay the selected
     * item.
     */
    override fun onStop() {
        super.onStop()
        releasePlayer()
    }

    /**
     * Stops live polling with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearLiveState()
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse. Each view
     * gets a gradient from the colour to its fully transparent version, with the last number
     * passed through per view.
     */
    fun updateBackgroundColor(colorValue: String) {
        val color = Color.parseColor(colorValue)
        topBgView?.let {
            it.updateGradientDrawableColor(
                color,
                color,
                ColorUtils.setAlphaComponent(color, 0),
                0.7f
            )
        }
        bottomBgView?.let {
            it.updateGradientDrawableColor(
                color,
                color,
                ColorUtils.setAlphaComponent(color, 0),
                0.9f
            )
        }
        rightBgView?.let {
            it.updateGradientDrawableColor(
                color,
                color,
                ColorUtils.setAlphaComponent(color, 0),
                0.9f
            )
        }
    }

}
