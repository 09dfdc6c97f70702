/*
 * A FrameLayout that shows a horizontal leanback grid of video preview tiles and turns D-pad input
 * into preview time selections and seek requests. setVideoInfo fetches preview data, derives the
 * tile interval and tile count, and fills the adapter with real tiles framed by PAGE_PADDING
 * spacer items on each side. Left and right key presses move the selection with a step that grows
 * while the key is held, and each landed selection shows its play time and reports it through
 * onPositionSelect. Each press restarts a two-second job that calls seek() if the view is still
 * showing, and releasing Enter reports the selected time through onPositionClick. reset() returns
 * the view to its empty, hidden state.
 */
package com.renrofen.plugin.player.player.preview

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HorizontalGridViewWrapper
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.cboxtv.R
import com.renrofen.cms.util.PlayerTimeUtils
import com.renrofen.log.TvLogHelper
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.utils.SystemUtils
import com.renrofen.utils.TimeUtils2
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo
import kotlinx.android.synthetic.main.player_seekbar_pre_view.view.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max

class SeekBarPreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    companion object {
        const val TAG = "SeekBarPreView"

        /**
         * Number of blank spacer items before and after the real tiles, so adapter index p maps to
         * tile p - PAGE_PADDING.
         */
        const val PAGE_PADDING = 3

    }

    private val adapter: ArrayObjectAdapter
    val previewPresenter: PreviewPresenter

    val previewPresenterSpace: PreviewPresenterSpace

    /**
     * Player time set by setCurrentPlayTime; used only for the analytics values sent on left and
     * right presses.
     */
    private var playTime: Int = 0

    private var videoInfo: KttvNetVideoInfo? = null

    private var previewData: listeners? = null

    /**
     * Milliseconds of video covered by one tile, from the preview data's intervalSeconds.
     */
    private var interval: Int = 0

    /**
     * Number of real tiles, spacers excluded.
     */
    private var pageCount: Int = 0

    /**
     * Video length in milliseconds.
     */
    private var duration: Int = 0

    var preViewListener: PreviewListener? = null

    private var currentHolder: PreviewPresenter.PreviewHolder? = null

    /**
     * Counts ACTION_DOWN events, key repeats included, since the last left or right release;
     * drives seekStep.
     */
    private var keyPressCount = 0

    private var seekStep = 1

    init {
        previewPresenter = PreviewPresenter()
        previewPresenterSpace = PreviewPresenterSpace()

        // Spacer items get their own presenter; an item that is not a PreviewItem would make the
        // cast throw.
        adapter = ArrayObjectAdapter(object : PresenterSelector() {
            override fun getPresenter(item: Any): Presenter {
                return if ((item as PreviewItem).isSpace) previewPresenterSpace else previewPresenter
            }
        })
        LayoutInflater.from(context).inflate(R.layout.player_seekbar_pre_view, this, true)
        // Turning off clipping lets the 1.1x scaled focus view and animated tiles draw beyond
        // their own bounds.
        clipChildren = false
        clipToPadding = false
        preview_focus.scaleX = 1.1f
        preview_focus.scaleY = 1.1f
        preview_grid.setItemSpacing(resources.getDimensionPixelOffset(com.renrofen.user.R.dimen.width_24px))
        preview_grid.setRowHeight(resources.getDimensionPixelOffset(com.renrofen.user.R.dimen.width_186px))
        val itemBridgeAdapter = ItemBridgeAdapter(adapter)
        preview_grid.adapter = itemBridgeAdapter
        // The grid never takes focus; its selection is moved from this view's dispatchKeyEvent.
        preview_grid.setFocusable(false)
        preview_grid.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView?,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                // Falls back to looking up the holder by position when the callback passes none.
                var holder = child ?: parent?.findViewHolderForAdapterPosition(position)

                TvLogHelper.debug(TAG, "onChildViewHolderSelected $holder")

                // Recorded for every selection, spacers included, and compared in changePosition
                // to choose between jumping and scrolling.
                lastSelectedPosition = position

                if (holder is ItemBridgeAdapter.ViewHolder) {
                    val viewHolder = holder.viewHolder
                    if (viewHolder is PreviewPresenter.PreviewHolder) {
                        showPosition(position)
                        // The focus animation moves off the previous tile only when the selection
                        // lands on a different tile.
                        if (currentHolder != viewHolder) {
                            currentHolder?.animateFocus(false)
                            viewHolder.animateFocus(true)
                            currentHolder = viewHolder
                        }
                    } else if (viewHolder is PresenterSpaceHolder) {
                        // padding items need no handling
                    }
                }
            }
        })

    }

    /**
     * Clamps to the real tiles: with pageCount 10 the valid indices are 3..12, so 1 becomes 3 and
     * 15 becomes 12. The shown time updates at once, before the grid moves.
     */
    private fun changePosition(position: Int, smooth: Boolean, step: Int = 1) {
        var pos = position
        if (pos < PAGE_PADDING) {
            pos = PAGE_PADDING
        } else if (pos >= pageCount + PAGE_PADDING) {
            pos = pageCount + PAGE_PADDING - 1
        }

        showPosition(pos)

        if (smooth) {
            // Uses the unclamped target, so a request past either end can count as a large jump.
            val diff = abs(position - lastSelectedPosition)
            TvLogHelper.debug(TAG, "changePosition step: $step, diff: $diff position: $position $lastSelectedPosition")
            // Targets more than three cells away are jumped to directly; nearer ones scroll
            // smoothly at a speed multiplied by the held-key step.
            if (diff > 3) {
                preview_grid.setSelectedPosition(pos)
            } else {
                preview_grid.setScrollSpeedMultiple(step)
                preview_grid.smoothScrollToPosition(pos)
            }
        } else {
            preview_grid.setSelectedPosition(pos)
        }
    }

    /**
     * Converts a play time in ms to an adapter index and needs a non-zero interval from
     * setVideoInfo, since the division throws otherwise. Example: interval 10000 and position
     * 25000 give tile 2, or 3 when not fromPlayer, so index 5 or 6.
     */
    fun showPreviewAt(position: Int, fromPlayer: Boolean) {
        val pos = position / interval + if (fromPlayer) 0 else 1
        TvLogHelper.debug(TAG, "location $position $interval $pos")
        changePosition(pos + PAGE_PADDING, false)
    }

    /**
     * Reverses showPreviewAt's mapping: index 5 with interval 10000 gives 20000 ms, and spacer
     * indices before the tiles give 0.
     */
    private fun toPlayTime(position: Int): Int {
        return max((position - PAGE_PADDING) * interval, 0)
    }

    /**
     * Tiles are laid out row by row within a page: with pageSize 25, columns 5 and tileWidth 160,
     * position 32 has showPos 7, row 1, col 2 and left 320. Null data yields an empty Rect.
     */
    private fun getPreviewRect(position: Int, data: listeners?): Rect {
        var rect: Rect
        data?.run {
            val showPos = position % pageSize()
            val row = showPos / columns
            val col = showPos % columns
            val left = (col * tileWidth)
            val top = (row * tileHeight)
            val right = left + tileWidth
            val bottom = top + tileHeight
            rect = Rect(left, top, right, bottom)
        } ?: run {
            rect = Rect()
        }

        return rect
    }

    /**
     * Builds the image address from plString, lnk, fileName and the one-based page number, so page
     * 0 ends in ".1.jpg/0"; missing values add nothing.
     */
    private fun getPreviewUrl(position: Int): String {
        var url = StringBuilder().apply {
            append(previewData?.plString ?: "")
            append(videoInfo?.lnk ?: "")
            append(".")
            append(previewData?.fileName ?: "")
            append(".")
            append((position + 1))
            append(".jpg/0")
        }.toString()

        return url
    }

    /**
     * The adapter gets count real items plus PAGE_PADDING spacers at each end; without data
     * pageSize falls back to 1.
     */
    private fun initData(count: Int) {
        val pageSize = previewData?.pageSize() ?: 1

        var items = ArrayList<PreviewItem>()

        // Only logged; each item computes its own page URL below.
        var url = getPreviewUrl(0)

        TvLogHelper.debug(TAG, "initData url $url")

        for (i in 0 until PAGE_PADDING) {
            items.add(PreviewItem.spaceItem())
        }

        for (i in 0 until count) {
            // Tiles on one page share a URL and differ only by their rect; with pageSize 25, tile
            // 30 is page 1, index 5.
            val pageId = i / pageSize
            val index = i % pageSize
            var previewRect = getPreviewRect(i, previewData)
            items.add(PreviewItem(pageId, index, getPreviewUrl(pageId), previewRect))
        }

        for (i in 0 until PAGE_PADDING) {
            items.add(PreviewItem.spaceItem())
        }

        adapter.setItems(items, null)
    }

    /**
     * Adapter index of the latest grid selection, padding included.
     */
    var lastSelectedPosition = 0

    /**
     * Shows and reports the time for an adapter index; onPositionSelect can fire from
     * changePosition and again when the grid reports the selection.
     */
    private fun showPosition(position: Int) {
        val playTime = toPlayTime(position)
        setTime(playTime)
        preViewListener?.onPositionSelect(playTime)
    }

    private var seekJob: Job? = null

    /**
     * Debounces seeking: each call cancels the pending job, so seek() runs once, two seconds after
     * the last call, and only if the preview is still possible and visible at that moment. A new
     * MainScope is created per call.
     */
    private fun prepareSeek() {
        seekJob?.cancel()

        seekJob = MainScope().launch {
            delay(2000)
            TvLogHelper.log("prepareSeek seek")

            if (isPreviewEnabled()) {
                TvLogHelper.log("prepareSeek seek enable")
                preViewListener?.seek()
            }
        }
    }


    private fun setTime(time: Int) {
        focus_time.text = TimeUtils2.formatDuration(time)
    }

    fun hide() {
        setVisibility(View.GONE)
    }

    /**
     * Needs non-empty preview data and at least one tile.
     */
    fun canPreview(): Boolean {
        var can = previewData != null && !previewData!!.isEmpty() && pageCount > 0
        return can
    }

    fun isPreviewEnabled(): Boolean {
        return canPreview() && getVisibility() == View.VISIBLE
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The key code comes from SystemConfig's mapping of the event.
        val keyCode = SystemConfig.getInstance().getKeyCode(event)
        when(event.action) {
            KeyEvent.ACTION_DOWN -> {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        prepareSeek()
                        keyPressCount++
                        val selectedPosition = preview_grid.getSelectedPosition()
                        // Acceleration: presses 1 to 40 move one tile, 41 to 80 move two, and 81
                        // and up move three.
                        when (keyPressCount) {
                            in 1..40 -> {
                                seekStep = 1
                            }
                            in 41..80 -> {
                                seekStep = 2
                            }
                            in 81..Int.MAX_VALUE -> {
                                seekStep = 3
                            }
                        }

                        // Records the current player time and the seek direction on the sensor
                        // target when one exists.
                        SensorDataSdk.getSensorTarget(context)?.run {
                            playerObj?.putValue(
                                "fromProgressBarTime",
                                PlayerTimeUtils.timeFormat(playTime)
                            )
                            putValue(
                                "v_sec", playTime / 1000
                            )
                            putValue(
                                "SEEKTYPE",
                                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) "rewind" else "fastForward"
                            )
                        }

                        val step = seekStep

                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            changePosition(selectedPosition - step, true, step)
                        } else {
                            changePosition(selectedPosition + step, true, step)
                        }
                        return true
                    }
                    KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                        // Consumes Enter presses while a preview is available so the click is
                        // handled on release; otherwise the event falls through to return false.
                        if (canPreview()) {
                            return true
                        }
                    }
                    else -> {
                        return false
                    }
                }
            }
            KeyEvent.ACTION_UP -> {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        // Releasing the key ends acceleration, so the next press starts again at
                        // one tile.
                        keyPressCount = 0
                        seekStep = 1
                        return true
                    }
                    KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                        if (canPreview()) {
                            // A confirmed click replaces the pending deferred seek.
                            seekJob?.cancel()
                            preViewListener?.onPositionClick(
                                toPlayTime(
                                    preview_grid.getSelectedPosition()
                                )
                            )
                            return true
                        }
                    }
                }
            }
        }

        return false
    }

    fun stopPreview() {
        seekJob?.cancel()
        hide()
    }

    /**
     * Clears the adapter, data and derived values and hides the view; keyPressCount, seekStep and
     * playTime are left unchanged.
     */
    fun reset() {
        setVisibility(View.GONE)
        adapter.clear()
        previewPresenter.clearCache()
        seekJob?.cancel()
        videoInfo = null
        previewData = null
        interval = 0
        pageCount = 0
        duration = 0
        lastSelectedPosition = 0
        currentHolder = null
    }

    fun setCurrentPlayTime(time: Int) {
        playTime = time
    }

    /**
     * Returns true only when previews are enabled, info is non-null and the fetched data yields at
     * least one tile; when previews are disabled, the existing state is kept.
     */
    fun setVideoInfo(info: KttvNetVideoInfo?): Boolean {
        TvLogHelper.debug(TAG, "setVideoInfo ${info?.plString} ${info?.lnk} ${info?.plType} ${info?.duration}")
        if (SystemUtils.isPreviewDisabled()) {
            return false
        }
        if (info != null) {
            videoInfo = info
            // info.duration is treated as seconds and converted to ms.
            duration = info.duration * 1000

            // This local previewData shadows the field until it is stored below.
            var previewData = AdRequest.getPreviewData(info.plString, info.lnk, info.plType)

            previewData?.run {
                interval = TimeUnit.SECONDS.toMillis(intervalSeconds).toInt()
                // Example: 95000 ms with a 10000 ms interval gives 9 + 1 = 10 tiles.
                pageCount = duration / interval + 1
            }
            // Stored even when it yields no tiles, so canPreview checks the new value.
            this@SeekBarPreView.previewData = previewData

            if (!canPreview()) {
                return false
            }
            initData(pageCount)

            return true
        }

        return false
    }

    /**
     * Shows the view and starts the two-second seek countdown even without a key press.
     */
    fun showPreview() {
        setVisibility(View.VISIBLE)
        prepareSeek()
    }

}
