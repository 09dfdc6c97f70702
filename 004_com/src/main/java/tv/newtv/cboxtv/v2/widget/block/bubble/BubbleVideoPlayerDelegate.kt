/*
 * Plays video inside a focused poster block, either as a short-video list for bubble targets or as
 * fast playback of a Program. onFocusChange is the hub: it cancels any pending start, then
 * schedules a new one 300 ms later, so a focus change within that window drops the start. Episode
 * changes update mPlayIndex and are broadcast as EpisodeChangeAction; when the whole list ends,
 * the index returns to 0 and focus handling runs again with the stored focus state. In short-video
 * mode a click is taken over and jumps to another screen, carrying the current clip's details. The
 * poster corner is hidden while playing and shown again when the player is released.
 */
package tv.newtv.cboxtv.v2.widget.block.bubble

import android.text.TextUtils
import android.view.View
import com.renrofen.VideoPlayer.LivePlayerConfig
import com.renrofen.MainThreadPoster
import com.renrofen.ProgramPlayer
import com.renrofen.StatusCodes
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.ShortData
import com.renrofen.log.TvLogHelper
import com.renrofen.logging.PrefixedLogger
import com.renrofen.utils.SystemUtils
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.cboxtv.v2.widget.block.AbsStandardPlayerDelegate
import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

/**
 * 气泡视频播放代理
 */
class BubbleVideoPlayerDelegate : AbsStandardPlayerDelegate<PosterClass>(), LivePlayerConfig {

    override fun isShowBigScreen(): Boolean {
        return false
    }

    /**
     * Index into mPlayList of the clip now playing: onEpisodeChange sets it, allPlayComplete
     * resets it to 0, and setShortData receives it as the start index.
     */
    private var mPlayIndex:Int = 0
    /**
     * The single pending delayed start, kept so that the next focus change or onDestroy can remove
     * it from MainThreadPoster before it runs.
     */
    private var runnable: Runnable?=null

    override fun allPlayComplete(isComplete: Boolean, message: String?, programPlayer: ProgramPlayer?, transferClass: ITransferClass?, transferTarget: IDataTransferTarget?, poster: PosterClass?) {
        TvLogHelper.debug(TAG,"allPlayComplete($isComplete,$message)")
        mPlayIndex = 0
        // Tells listeners that playback is back at the first clip, position 0.
        dispatchNotify(EpisodeChangeAction(0,0))
        // Re-runs focus handling with the last stored focus, so a block that is still focused on a
        // bubble target loads the list again from index 0.
        onFocusChange(transferClass,transferTarget,poster,hasFocus)
    }

    override fun onWindowFocusChange(hasWindowFocus: Boolean, blockView: View, poster: PosterClass?, transferTarget: IDataTransferTarget?, transferClass: ITransferClass?) {
        super.onWindowFocusChange(hasWindowFocus, blockView, poster, transferTarget, transferClass)
        // Only in fast mode: when the window regains focus while this block still holds view
        // focus, fast playback is scheduled again.
        if(hasWindowFocus && blockView.hasFocus() && mPlayerMode == PLAYER_MODE_FAST_VIDEO){
            onFocusChange(transferClass,transferTarget,poster,true)
        }
    }

    override fun getPlayIndex(): Int {
        return mPlayIndex
    }

    override fun getProgressBarFlag(): Int {
        return StatusCodes.codeOf(this)
    }

    override fun getTimeFlag(): Int {
        return 0
    }

    override fun isOverridePlayerClick(transferClass: ITransferClass?, transferTarget: IDataTransferTarget?, poster: PosterClass?): Boolean {
        val data = transferTarget?.data
        // Only short-video mode takes over the click; returning true tells the caller the click is
        // handled.
        if(mPlayerMode == PLAYER_MODE_SHORT_VIDEO) {
            // The callback adds the current clip's vid, short-video flag, played duration and
            // contentId to the jump arguments; if mPlayIndex is out of range, safeGet yields null
            // and nothing is added.
            JumpScreenUtils.jumpWithCallback(data) {
                mPlayList?.let {
                    safeGet(it, mPlayIndex)
                }?.apply {
                    it.putString("highlightVid", vid)
                    it.putString("isShortVideo", isShortVideo)
                    // Falls back to 0 when the block has no player.
                    val p = transferClass?.playerView?.player?.playedDuration ?: 0
                    it.putInt("shortVideoPlayedDuration", p)
                    it.putString("playFocusId", contentId)
                }
            }
            return true
        }
        return false
    }

    override fun onComplete(transferClass: ITransferClass?, transferTarget: IDataTransferTarget?, poster: PosterClass?) {
        TvLogHelper.debug(TAG,"onComplete()")
        onFocusChange(transferClass,transferTarget,poster,hasFocus)
    }

    override fun onEpisodeChange(index: Int, position: Int, transferClass: ITransferClass?, transferTarget: IDataTransferTarget?, poster: PosterClass?) {
        TvLogHelper.debug(TAG,"onEpisodeChange($index,$position)")
        // Stored so that a click jump and a later restart use the clip that is playing now.
        mPlayIndex = index
        dispatchNotify(EpisodeChangeAction(index,position))
    }

    override fun onFocusChange(transferClass: ITransferClass?, transferTarget: IDataTransferTarget?, poster: PosterClass?, gainFocus: Boolean) {
        // In memory-limited mode focus changes are ignored entirely: nothing plays and hasFocus
        // keeps its old value.
        if(SystemUtils.isMemoryLimitedMode()){
            return
        }
        // Stored for allPlayComplete and onComplete, which call this method again without a focus
        // value of their own.
        hasFocus = gainFocus
        TvLogHelper.error(TAG,transferTarget?.bubble)
        val data = transferTarget?.data
        // Cancelling first means at most one delayed start is ever queued.
        runnable?.let { MainThreadPoster.getInstance().removeCallback(it) }
        /**气泡短视频*/
        if(transferTarget?.bubble == "1" && gainFocus) {
            // Runs 300 ms after focus is gained. Any focus change before then removes it at the
            // top of this method, before it plays.
            runnable = Runnable {
                if(gainFocus){
                    val shortDataList = transferTarget?.shortVideoList
                    if(shortDataList!=null && shortDataList.isNotEmpty()){
                        val dataList = transferTarget?.shortVideoList
                                if(dataList!=null){
                                    val d0 = dataList.getOrNull(0)
                                    // If the first clip has an empty contentType, nothing plays
                                    // and the mode and play list stay as they were.
                                    if(d0!=null && TextUtils.isEmpty(d0.contentType)){
                                        return@Runnable
                                    }
                                    mPlayerMode = PLAYER_MODE_SHORT_VIDEO
                                    // mPlayIndex is not reset here, so a refocus starts from the
                                    // last clip index that was reached.
                                    mPlayList = dataList.map { it.toShortData() }
                                    poster?.isPlayerMode = true
                                    transferClass?.playerView?.player?.setLayoutCode(transferClass.pageData?.layoutCode)
                                    // Registers this delegate as the player's LivePlayerConfig.
                                    transferClass?.playerView?.player?.setLivePlayerConfig(this)
                                    transferClass?.playerView?.player?.setShortData(mPlayList, mPlayIndex)
                                    poster?.corner?.visibility = View.GONE
                                }
                    }
                }
            }
            runnable?.let {
                MainThreadPoster.getInstance()
                        .postDelayed(it,300)
            }
        }
        /**快速跳看*/
        else if(gainFocus && transferTarget !=null && transferTarget.isFast() && data is Program && transferTarget.isFastEnable() && poster!=null && poster.isPlayerMode){
            // The mode is set at once rather than in the delayed run, so onWindowFocusChange
            // already sees fast mode before playback starts.
            mPlayerMode = PLAYER_MODE_FAST_VIDEO
            runnable = Runnable {
                transferClass?.playerView?.player?.let { player ->
                    player.setLayoutCode(transferClass.pageData?.layoutCode)
                    player.playFast((data).getFastFocusId())
                }
                logger.debug(TAG,"播放Fast内容")
            }
            runnable?.let {
                MainThreadPoster.getInstance()
                        .postDelayed(it,300)
            }
        }
        else{
            // Focus lost, or a target that is neither bubble nor fast: the delayed start removed
            // above is dropped.
            runnable = null
        }
    }

    override fun onLiveError(code: String?, desc: String?, transferClass: ITransferClass?, transferTarget: IDataTransferTarget?, poster: PosterClass?) {
        TvLogHelper.debug(TAG,"onLiveError($code,$desc)")
        // A live error releases the block's video player.
        transferClass?.playerView?.releaseVideoPlayer()
    }

    override fun onDestroy() {
        // Removes the pending start so that it cannot fire after destruction.
        runnable?.let { MainThreadPoster.getInstance().removeCallback(it) }
        runnable = null
    }

    override fun onPlayerRelease(transferClass: ITransferClass?, transferTarget: IDataTransferTarget?, poster: PosterClass?) {
        TvLogHelper.debug(TAG,"onPlayerRelease()")
        // The corner is hidden by onStart and by the bubble start, and shown again here.
        poster?.corner?.visibility = View.VISIBLE
    }

    override fun onStart(transferClass: ITransferClass?, transferTarget: IDataTransferTarget?, poster: PosterClass?) {
        TvLogHelper.debug(TAG,"onStart($mPlayIndex)")
        poster?.corner?.visibility = View.GONE
    }

    private var mPlayerMode = PLAYER_MODE_NORMAL

    private var mPlayList:List<ShortData>?=null
    private var hasFocus = false

    /**
     * Returns null for a null list or an index outside 0 until size; for example, size 3 and index
     * 3 give null.
     */
    private fun <T> safeGet(list: List<T>?, index: Int) = list?.let { if (!(it.size <= index || index < 0)) it[index] else null }

    override fun isUseBlockVideo(): Boolean {
        return false
    }

    override fun onReceiveNotify(data: Any?) {
    }

    private val logger = PrefixedLogger.Factory.create(TAG)

    companion object {
        private const val TAG = "BubbleVideoPlayerDelegate"
        // The mode stays NORMAL until the first bubble or fast start; this class never sets it
        // back to NORMAL.
        private const val PLAYER_MODE_NORMAL = 0
        private const val PLAYER_MODE_SHORT_VIDEO = 1
        private const val PLAYER_MODE_FAST_VIDEO = 2
    }

}
