/*
 * Plays short videos inside an expandable poster block. When a block that is in expand mode and
 * not in rank mode keeps focus for 1.5 s, a delayed runnable loads a list of ShortData. The list
 * comes either from a Program's own short-video list or from a CMS request made on the IO
 * dispatcher, and it is handed to the block's player at mPlayIndex. Episode changes move
 * mPlayIndex, and finishing the whole list restarts it from 0 while the poster is still focused. A
 * click passes the current item's ids and played time to the detail page, and onDestroy removes
 * the pending runnable and cancels the coroutine scope.
 */
package tv.newtv.cboxtv.v2.widget.block.expand

import com.renrofen.MainThreadPoster
import com.renrofen.PlayInfoEditor
import com.renrofen.PlayRequest
import com.renrofen.ProgramPlayer
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.ShortData
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.TvLogHelper
import com.renrofen.utils.SystemUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.cboxtv.v2.widget.block.AbsStandardPlayerDelegate
import tv.newtv.cboxtv.v2.widget.block.StandardPlayerResult
import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass

class ExpandVideoPlayerDelegate : AbsStandardPlayerDelegate<ScaleBlockPosterClass>() {

    companion object {
        private const val TAG = "ExpandVideoPlayerDelegate"
    }

    /**
     * Null until the first successful load in doVideoPlay, and replaced on every later load.
     */
    internal var mPlayList: List<ShortData>? = null
    /**
     * Index into mPlayList of the item now playing, which the click handler and sensor reporting
     * both read. safeGet turns an out-of-range value into "no item".
     */
    private var mPlayIndex: Int = 0
    /**
     * Kept so that losing focus or onDestroy can remove the delayed start before it fires.
     */
    private var mPlayRunnable: Runnable? = null
    /**
     * MainScope resumes on the main thread, so the result and error callbacks from the CMS fetch
     * run there too.
     */
    private var mWorkScope = MainScope()


    override fun getPlayIndex(): Int {
        return mPlayIndex
    }

    override fun onDestroy() {
        mPlayRunnable?.let { MainThreadPoster.getInstance().removeCallback(it) }
        mPlayRunnable = null
        // Once cancelled, this scope is not recreated, so a fetch launched in it afterwards is
        // cancelled at once.
        mWorkScope.cancel()
    }

    override fun allPlayComplete(
        finished: Boolean,
        reason: String?,
        program: ProgramPlayer?,
        transferClass: ITransferClass?,
        transferTarget: IDataTransferTarget?,
        poster: ScaleBlockPosterClass?
    ) {
        super.allPlayComplete(finished, reason, program, transferClass, transferTarget, poster)
        // The list loops only while the poster still has focus; otherwise playback just stops
        // after the last item.
        if (poster?.hasFocus == true) {
            TvLogHelper.debug(TAG, "allPlayComplete($finished,$reason)")
            mPlayIndex = 0
            innerStartPlay(transferClass, poster)
        }
    }

    override fun isOverridePlayerClick(
        transferClass: ITransferClass?,
        transferTarget: IDataTransferTarget?,
        poster: ScaleBlockPosterClass?
    ): Boolean {
        // This is false when poster is null, so a missing poster never gets a default action type.
        if (poster?.isRankBlockMode == false) {
            if (transferTarget?.actionType.isNullOrEmpty()) {
                transferTarget?.setActionType("OPEN_DETAILS")
            }
        }
        // Pass the currently playing short video to the detail page
        JumpScreenUtils.jumpWithCallback(transferTarget?.data) { bundle ->
            mPlayList?.let {
                // If the index is past the end of the list, the bundle gets none of the highlight
                // extras.
                it.safeGet(mPlayIndex)?.let { data ->
                    bundle.putString("highlightVid", data.vid)
                    bundle.putString("isShortVideo", data.isShortVideo)
                    // Falls back to 0 when the block has no player view or player.
                    val playDuration = transferClass?.playerView?.player?.playedDuration ?: 0
                    bundle.putInt("shortVideoPlayedDuration", playDuration)
                    bundle.putString("playFocusId", data.contentId)
                }
            }
        }
        return true
    }

    override fun onComplete(
        transferClass: ITransferClass?,
        transferTarget: IDataTransferTarget?,
        poster: ScaleBlockPosterClass?
    ) {
        TvLogHelper.debug(TAG, "onComplete()")
    }

    override fun onEpisodeChange(
        index: Int,
        position: Int,
        transferClass: ITransferClass?,
        transferTarget: IDataTransferTarget?,
        poster: ScaleBlockPosterClass?
    ) {
        super.onEpisodeChange(index, position, transferClass, transferTarget, poster)
        TvLogHelper.debug(TAG, "onEpisodeChange($index,$position)")
        // Keeps the index in step with the player, so a later click or restart refers to the item
        // really playing.
        mPlayIndex = index
    }

    override fun onFocusChange(
        transferClass: ITransferClass?,
        transferTarget: IDataTransferTarget?,
        poster: ScaleBlockPosterClass?,
        gainFocus: Boolean
    ) {
        if (gainFocus) {
            // The smart cast makes poster non-null here, because it passed the isRankBlockMode ==
            // false check.
            if (poster?.isRankBlockMode == false && poster.isUseExpandMode) {
                // Start playback once the block has kept focus for 1.5 s
                mPlayRunnable = Runnable {
                    doVideoPlay(transferClass, transferTarget, poster)
                }
                MainThreadPoster.getInstance().postDelayed(mPlayRunnable!!, 1500)
            }
        }
        // Losing focus within the 1.5 s cancels the pending start. Playback that has already begun
        // is not stopped here.
        if (!gainFocus && mPlayRunnable != null) {
            MainThreadPoster.getInstance().removeCallback(mPlayRunnable!!)
            mPlayRunnable = null
        }
    }

    override fun onLiveError(
        code: String?,
        desc: String?,
        transferClass: ITransferClass?,
        transferTarget: IDataTransferTarget?,
        poster: ScaleBlockPosterClass?
    ) {
        TvLogHelper.debug(TAG, "onLiveError($code,$desc)")
        // A live error drops the player instead of retrying.
        transferClass?.playerView?.releaseVideoPlayer()
    }

    override fun onPlayerRelease(
        transferClass: ITransferClass?,
        transferTarget: IDataTransferTarget?,
        poster: ScaleBlockPosterClass?
    ) {
        TvLogHelper.debug(TAG, "onPlayerRelease()")
    }

    override fun onStart(
        transferClass: ITransferClass?,
        transferTarget: IDataTransferTarget?,
        poster: ScaleBlockPosterClass?
    ) {
        TvLogHelper.debug(TAG, "onStart($mPlayIndex)")
    }

    override fun onReceiveNotify(data: Any?) {

    }

    override fun isUseBlockVideo(): Boolean = false

    private fun doVideoPlay(transferClass: ITransferClass?, transferTarget: IDataTransferTarget?, poster: ScaleBlockPosterClass?) {
        // The callbacks are registered before preparePlayData starts loading, because the Program
        // path can answer synchronously.
        preparePlayData(transferTarget) {
            result { data ->
                if (data != null) {
                    mPlayList = data
                    poster?.isPlayerMode = true
                    innerStartPlay(transferClass, poster)
                }
            }
            error { code, desc, throwable ->
                TvLogHelper.error(
                    "StandardPlayerView",
                    "request playData error(code=$code desc=$desc throwable=$throwable)"
                )
            }
        }
    }

    internal fun innerStartPlay(transferClass: ITransferClass?, poster: ScaleBlockPosterClass?) {
        // Reports tracking fields for the current item only when the list, the item, the context
        // and a sensor target all exist.
        mPlayList?.safeGet(mPlayIndex)?.let { shortData ->
            transferClass?.playerView?.context?.let { context ->
                SensorDataSdk.getSensorTarget(context)?.let { sensorData ->
                    sensorData.putValue("recommendPosition", poster?.extends?.position?.plus(1))
                    sensorData.putValue("exp_id", shortData.expId)
                    sensorData.putValue("log_id", shortData.logId)
                    sensorData.putValue("retrieve_id", shortData.retrieveId)
                    sensorData.putValue("strategy_id", shortData.strategyId)
                    sensorData.putValue("scene_id", shortData.sceneId)
                    sensorData.putValue("section_id", shortData.sectionId)
                    sensorData.putValue("weight", shortData.weight)
                }
            }
        }
        transferClass?.playerView?.player?.setLayoutCode(transferClass?.pageData?.layoutCode)
        // Hands over the whole list with the start index. The editor stamps every play request
        // with the title "OPEN_DETAILS".
        transferClass?.playerView?.player?.setShortData(mPlayList, mPlayIndex, object : PlayInfoEditor<PlayRequest> {
            override fun editPlayInfo(request: PlayRequest?): PlayRequest? {
                request?.title = "OPEN_DETAILS"
                return request
            }
        })
    }

    private fun preparePlayData(
        transfer: IDataTransferTarget?,
        block: StandardPlayerResult<List<ShortData>>.() -> Unit
    ) {

        val result = StandardPlayerResult<List<ShortData>>()
        // The DSL block fills in result's callbacks before any onResult or onError call below can
        // fire.
        block(result)
        // In memory-limited mode both data sources are skipped and the caller gets a null result.
        if (SystemUtils.isMemoryLimitedMode()) {
            result.onResult(null)
            return
        }
        // A null transfer target calls neither callback, so nothing plays and nothing is logged.
        transfer?.let {
            val data = it.data
            if (data is Program) {
                // A Program's list is mapped item by item. An empty list still counts as a result,
                // and only a null list is error -2.
                it.shortVideoList?.let { list ->
                    result.onResult(list.map { vi -> vi.toShortData() })
                } ?: result.onError("-2", "Program:shortVideoId=null", null)
            } else {
                // Any exception thrown in the coroutine, including one from the request, is
                // reported as error -2 "exception".
                mWorkScope.launch(CoroutineExceptionHandler { _, throwable ->
                    TvLogHelper.errorWithThrowable("ShortVideoPlayerDelegate", "exception", throwable)
                    result.onError("-2", "exception", throwable)
                }) {
                    withContext(Dispatchers.IO) {
                        // A null response skips both callbacks.
                        CmsRequests.getShortVideoByContentId(it.contentId, it.contentType)
                    }?.let { list ->
                        if (list.data.isNullOrEmpty()) {
                            // A response whose data is null or empty becomes error -1.
                            result.onError("-1", "result is empty", null)
                            return@launch
                        }
                        // The tracking ids arrive on the response, not on each item, so they are
                        // copied onto every item for innerStartPlay to read. retrieveId and weight
                        // are not set here.
                        list.data?.forEach { d ->
                            d.logId = list.logId
                            d.expId = list.expId
                            d.strategyId = list.strategyId
                            d.sectionId = list.sectionId
                            d.sceneId = list.sceneId
                        }
                        result.onResult(list.data)
                    }
                }
            }
        }
    }

    private fun <T> List<T>?.safeGet(index: Int): T? {
        // With a list of size 3, index 3 or -1 gives null rather than throwing.
        return if (this == null || this.size <= index || index < 0) null else this[index]
    }

}
