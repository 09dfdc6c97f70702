/*
 * Drives short-video playback for a double-column block and shows a completion overlay when it
 * ends. Gaining focus posts a start 100 ms later on the player view, with the request fields
 * rewritten from the program's short video. Losing focus or detaching cancels that pending start,
 * and losing focus also releases the player. The shared delayPlayRunnable field links these
 * callbacks. When all playback completes, the player is released and the overlay is attached and
 * filled. Clicks on OPEN_DETAILS programs are routed to details after click tracking copies sensor
 * ids from the clicked page.
 */
package tv.newtv.cboxtv.v2.widget.block.dcflow

import android.graphics.drawable.Drawable
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.renrofen.PlayInfoEditor
import com.renrofen.PlayRequest
import com.renrofen.ButtonImageParser
import com.renrofen.ProgramPlayer
import com.renrofen.SuperscriptProcessor.SuperscriptBuilder
import com.renrofen.VideoPlayer.LivePlayerConfig
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.XBaseActivity
import com.renrofen.libs.corner.SuperScriptManager
import com.renrofen.log.TvLogHelper
import com.renrofen.playback.ActionRouter
import com.renrofen.plugin.details.util.SensorIntelligentItemLog
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.sensor.getDoubleColumnTagPair
import tv.newtv.cboxtv.v2.widget.block.AbsStandardPlayerDelegate
import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.TransferClass
import tv.newtv.plugin.mainpage.R

class DoubleColumnPlayerDelegate : AbsStandardPlayerDelegate<DoubleColumnClass>(), LivePlayerConfig {
    /**
     * The pending playback start posted on the player view. It is assigned when focus is gained,
     * then removed from the view and cleared on focus loss or detach so it cannot run for a cell
     * that is gone.
     */
    private var delayPlayRunnable: Runnable? = null

    override fun onDetachFromWindow(
        parentHasFocus: Boolean,
        transferClass: ITransferClass?,
        poster: DoubleColumnClass?,
        transferTarget: IDataTransferTarget?
    ) {
        super.onDetachFromWindow(parentHasFocus, transferClass, poster, transferTarget)
        // The field is cleared even when transferClass or its playerView is null and
        // removeCallbacks cannot run.
        if (delayPlayRunnable != null) {
            transferClass?.playerView?.removeCallbacks(delayPlayRunnable)
            delayPlayRunnable = null
        }
    }

    override fun onReceiveNotify(data: Any?) {

    }

    override fun isUseBlockVideo(): Boolean {
        return true
    }

    /**
     * Returns true only when it routes an OPEN_DETAILS program itself, so the default player click
     * is skipped. It returns false for other action types, for non-Program data, or after an
     * exception is caught and logged.
     */
    override fun isOverridePlayerClick(
        transferClass: ITransferClass?,
        transferTarget: IDataTransferTarget?,
        poster: DoubleColumnClass?
    ): Boolean {
        var lContext: Context? = null
        try {
            val data = transferTarget?.data
            val pageData = transferClass?.pageData
            lContext = poster?.containerGroup?.context
            if (data is Program) {
                // Tracking runs before the action-type check, so every Program click is recorded,
                // including those that return false.
                setSensorParams(data, pageData, lContext)
                if (TextUtils.equals(
                        "OPEN_DETAILS",
                        data.l_actionType
                    )
                ) {
                    ActionRouter.dispatchWithCustomizer(
                        lContext,
                        data.l_actionType,
                        data.l_contentType,
                        data.l_id,
                        data.l_actionUri,
                        data.l_focusId
                    ) {
                        // The customizer adds extras to the routed request: the highlight video id
                        // and how long the short video has played so far.
                        val shortVideo = data.shortVideo
                        if (shortVideo != null) {
                            it.putString("highlightVid", shortVideo.vId)
                            val playedDuration =
                                transferClass?.playerView?.player?.getPlayedDuration() ?: 0
                            it.putInt("shortVideoPlayedDuration", playedDuration)
                        }
                    }
                    return true
                }
            }
        } catch (e: Exception) {
            TvLogHelper.error(e.message)
        }
        return false
    }

    /**
     * Finds the clicked page's index in the sensor target's "dataList". It copies log, experiment
     * and strategy ids from that page onto the program and resets the upload flag on the programs
     * of adjacent double_222 pages. It then reports the one-based click position.
     */
    private fun setSensorParams(
        data: Program?,
        pageData: Page?,
        context: Context?
    ) {
        var pageIndex: Int = 0
        val dataTarget = SensorDataSdk.getSensorTarget(context)
        val dataList = dataTarget?.dataStore?.get("dataList")
        if (dataList is ArrayList<*> && dataList.isNotEmpty()) {
            // If pageData is not in the list, pageIndex becomes -1. No ids are copied and only
            // index 0 counts as a neighbour. If the list is missing or empty, pageIndex stays 0.
            pageIndex = dataList.indexOf(pageData)
            dataList.forEachIndexed { index, item ->
                if (item is Page && item.layoutCode == "double_222") {
                    // These ids are taken from the clicked page only.
                    if (index == pageIndex) {
                        data?.log_id = item.logId
                        data?.exp_id = item.expId
                        data?.strategy_id = item.strategyId
                    }
                    // pages directly before or after the clicked page get their upload flag reset
                    if (index == pageIndex - 1 || index == pageIndex + 1) {
                        item.programs?.forEachIndexed { i, program ->
                            program.isUpload = 0
                        }
                    }
                }
            }
            TvLogHelper.debug(TAG, "setSensorParams pageIndex = $pageIndex ,list = : $dataList")
        }
        // Each page holds two columns, and the program's index parity picks the column. For
        // example, pageIndex 3 and program index 1 give 3*2+1 = 7, reported as "8". A program
        // missing from the page gives indexOf -1, and -1 rem 2 is -1, which also takes the odd
        // branch.
        var currentPosition = pageIndex.let {
            val program = pageData?.programs?.indexOf(data)?.rem(2) ?: 0
            if (program == 0) it * 2 else it * 2 + 1
        }
        TvLogHelper.debug(TAG, "currentPosition = $currentPosition")
        // The layout code is overwritten before tracking, so the event always carries
        // "double_222".
        data?.layoutCode = "double_222"
        SensorIntelligentItemLog.trackClickEvent(context, data, (currentPosition + 1).toString())
    }

    override fun onLiveError(
        code: String?,
        desc: String?,
        transferClass: ITransferClass?,
        transferTarget: IDataTransferTarget?,
        poster: DoubleColumnClass?
    ) {
        val data = transferClass?.data
        val pageData = transferClass?.pageData
        val playerView = transferClass?.playerView?.player
        // A live error only releases the player view's video player. It does not show the overlay
        // or reset player mode.
        transferClass?.playerView?.releaseVideoPlayer()
    }

    override fun onStart(
        transferClass: ITransferClass?,
        transferTarget: IDataTransferTarget?,
        poster: DoubleColumnClass?
    ) {
        val data = transferClass?.data
        val pageData = transferClass?.pageData
        val playerView = transferClass?.playerView?.player
        // When playback starts, the completion overlay is hidden and the playing icon switches to
        // the focus variant.
        poster?.mCompleteView?.visibility = View.GONE
        poster?.playingImage?.setBackgroundResource(R.drawable.cell_focus_play_v2)
    }

    override fun onComplete(
        transferClass: ITransferClass?,
        transferTarget: IDataTransferTarget?,
        poster: DoubleColumnClass?
    ) {

    }

    override fun onFocusChange(
        transferClass: ITransferClass?,
        transferTarget: IDataTransferTarget?,
        poster: DoubleColumnClass?,
        gainFocus: Boolean
    ) {
        val data = transferClass?.data
        if (!gainFocus) {
            // The overlay is detached on focus loss. allPlayComplete re-adds it only when it has
            // no parent.
            poster?.containerGroup?.removeView(poster.mCompleteView)
            transferClass?.playerView?.releaseVideoPlayer()
            if (delayPlayRunnable != null) {
                transferClass?.playerView?.removeCallbacks(delayPlayRunnable)
                delayPlayRunnable = null
            }
        } else {
            transferClass?.playerView?.let { shortVideoPlayerView ->
                delayPlayRunnable = Runnable {
                    poster?.isPlayerMode = true
                    shortVideoPlayerView.player?.apply {
                        setLivePlayerConfig(this@DoubleColumnPlayerDelegate)
                        setShortData(data, 0, object : PlayInfoEditor<PlayRequest> {
                            override fun editPlayInfo(playVideo: PlayRequest?): PlayRequest? {
                                // The request is edited only for a Program that has a short video;
                                // otherwise it is returned unchanged. The fields are mapped as
                                // written: url from programId, hintMsg from contentType, title
                                // from the action type, channel from the short video title.
                                if (data is Program && data.shortVideo != null) {
                                    playVideo?.url = data.shortVideo?.programId
                                    playVideo?.hintMsg = data.shortVideo?.contentType
                                    playVideo?.title = data.l_actionType
                                    playVideo?.channel = data.shortVideo?.title
                                }
                                return playVideo
                            }
                        })
                    }
                }
                // The 100 ms delay lets a quick focus move cancel the start through
                // removeCallbacks before any player work begins.
                shortVideoPlayerView.postDelayed(delayPlayRunnable, 100)
            }
        }
    }

    override fun allPlayComplete(
        key: Boolean,
        errorMessage: String?,
        player: ProgramPlayer?,
        transferClass: ITransferClass?,
        transferTarget: IDataTransferTarget?,
        poster: DoubleColumnClass?
    ) {
        val data = transferClass?.data
        val pageData = transferClass?.pageData
        val playerView = transferClass?.playerView?.player
        // The player is released and player mode ends before the overlay is shown, and only
        // Program data gets the overlay.
        playerView?.releaseVideoPlayer()
        poster?.isPlayerMode = false
        if (data is Program) {
            // Android's addView throws for a view that already has a parent, so the overlay is
            // attached only when it is detached.
            if (poster?.mCompleteView?.parent == null) {
                poster?.containerGroup?.addView(poster.mCompleteView)
            }
            setCompleteView(data, poster, transferClass)
        }
    }

    override fun onDestroy() {

    }

    override fun onPlayerRelease(
        transferClass: ITransferClass?,
        transferTarget: IDataTransferTarget?,
        poster: DoubleColumnClass?
    ) {

    }

    @SuppressLint("SetTextI18n")
    private fun setCompleteView(
        data: Any?,
        doubleColumnClass: DoubleColumnClass?,
        transferClass: ITransferClass?
    ) {
        // The first URL of this pair is used only for the double-look image below.
        val pair: Pair<String, String> =
            ButtonImageParser.parseImageUrls("UI_PIC_DOUBLEFLOW_POSITIVE");
        // Outside an XBaseActivity the page name is an empty string. It and the data decide the
        // tag pair, whose second value gates the type label.
        val lPage =
            if (getContext() is XBaseActivity) (getContext() as XBaseActivity?)?.getCurrentPage().toString() else ""
        val pair1 = getDoubleColumnTagPair(lPage, data)
        val first = pair1.first
        val second = pair1.second
        if (data is Program) {
            doubleColumnClass?.mCompleteView?.visibility = View.VISIBLE
            doubleColumnClass?.mTitleText?.text = data.subTitle
            doubleColumnClass?.mTitleName?.text = data.title
            doubleColumnClass?.mTitleType?.text = data.firstLevelProgramType
            doubleColumnClass?.mTitleActor?.text = data.actors
            // The actor text is filled but kept invisible, so it still takes up its layout space.
            doubleColumnClass?.mTitleActor?.visibility = View.INVISIBLE
            // The type label shows only when the tag flag is "1" and the type text is non-empty.
            if (second == "1" && !TextUtils.isEmpty(doubleColumnClass?.mTitleType?.getText())) {
                doubleColumnClass?.mTitleType?.visibility = View.VISIBLE
            } else {
                doubleColumnClass?.mTitleType?.visibility = View.INVISIBLE
            }
            // With no image1, both background and drawable are cleared so no earlier image remains
            // in the overlay.
            if (!TextUtils.isEmpty(data.image1)) {
                ImageLoader.loadImage(
                    IImageLoader.Builder<Drawable>(
                        doubleColumnClass?.mImage,
                        doubleColumnClass?.mImage?.context,
                        data.image1
                    )
                        .setHasCorner(false)
                        .setPlaceHolder(R.drawable.block_poster_folder)
                        .setErrorHolder(R.drawable.block_poster_folder)
                )
            } else {
                doubleColumnClass?.mImage?.background = null
                doubleColumnClass?.mImage?.setImageDrawable(null)
            }
            // The playing icon reverts to its default and the ripple is hidden while the overlay
            // is up.
            doubleColumnClass?.playingImage?.setBackgroundResource(R.drawable.cell_focus_play_default_v2)
            doubleColumnClass?.rippleView?.visibility = View.GONE
            // With an empty URL the double-look image is left as it was.
            if (!TextUtils.isEmpty(pair.first)) {
                ImageLoader.loadImage(
                    IImageLoader.Builder<Drawable>(
                        doubleColumnClass?.doubleLookImg,
                        doubleColumnClass?.doubleLookImg?.context,
                        pair.first
                    )
                        .setHasCorner(false)
                        .setPlaceHolder(R.drawable.block_poster_folder)
                        .setErrorHolder(R.drawable.block_poster_folder)
                )
            }
            // Corner marks go into the overlay's own container with code "008", and only for a
            // TransferClass whose corner flag is set. The cell's regular corner is then hidden, so
            // only the overlay's corner shows.
            if (transferClass is TransferClass && transferClass.getShowCorner()) {
                SuperScriptManager.getInstance().processSuperScript(
                    SuperscriptBuilder.of(
                        getContext(), "008",
                        data
                    ).setContainer(doubleColumnClass?.cornerComplete)
                        .setOffset(transferClass.vipStyle)
                        .setTitle(data.recentMsg)
                        .setLevel(0)
                        .setClickable(
                            transferClass.menuStyle?.isDisableVipCorner ?: false
                        )
                        .setIcon(data.subTitle)
                        .setVisible(transferClass.showGrade)

                )
                doubleColumnClass?.corner?.visibility = View.GONE
            }
        }
    }

    /**
     * The block reports no progress bar, no big-screen mode and a time flag of 0.
     */
    override fun getProgressBarFlag(): Int = 0

    override fun isShowBigScreen() = false

    override fun getTimeFlag(): Int {
        return 0
    }

    companion object {
        const val TAG = "DoubleColumnPlayerDelegate"
    }
}
