/*
 * Shows the rest of a playlist as a horizontal row, and reports which programmes were seen when
 * the player area gains focus. The view is its own lifecycle owner: attaching it to a window marks
 * it started and subscribes to the model's playList and playIndex, and detaching marks it
 * destroyed and unsubscribes. Playlist changes flow through the playList observer into the pager
 * adapter. That adapter only exists after setMediaType, so setMediaType must run before data
 * arrives or those updates are skipped. Index changes scroll the row and copy the index into the
 * model's startIndex, which the exposure report then reads.
 */
package com.renrofen.aitv2.panel.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.aitv2.R
import com.renrofen.aitv2.bean.DiffArrayList
import com.renrofen.aitv2.bean.ItemClickShowType
import com.renrofen.aitv2.bean.MediaProgramme
import com.renrofen.aitv2.bean.mediaProgrammeDiff
import com.renrofen.aitv2.globel.GlobalConfig
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.player.presenter.ContentPagerAdapter
import com.renrofen.aitv2.player.viewmodel.MediaProgrammeModel
import com.renrofen.aitv2.room.MediaType
import com.renrofen.aitv2.track.SensorTrack
import com.renrofen.aitv2.track.TrackEventItemShowAI
import com.renrofen.aitv2.view.ScrollLinearLayoutManager
import kotlin.math.min

class AiPanelMediaProgramListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    HorizontalGridView(context, attrs, defStyleAttr), LifecycleOwner {
    override val lifecycle: Lifecycle
        get() = lifecycleRegistry
    /**
     * Null until setMediaType runs; while it is null, the playList observer skips updates.
     */
    private var pagerAdapter: ContentPagerAdapter<MediaProgramme>? = null
    /**
     * Backs the lifecycle property; its state, set on attach and detach, decides whether the
     * LiveData observers registered with this view receive values.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    var mMediaType = MediaType.NORMAL
    var mPlayerAreaFocusd = false
    var mMediaData: MediaProgrammeModel? = null

    companion object {
        const val TAG = "AiPanelMediaProgramListView"
        const val PLACE_HOLDER = "placeHolder"
        /**
         * Three blank entries appended after the real programmes on every non-empty playlist
         * update.
         */
        private val placeHolderProgrammes = listOf(
            MediaProgramme(PLACE_HOLDER),
            MediaProgramme(PLACE_HOLDER),
            MediaProgramme(PLACE_HOLDER)
        )
    }

    init {
        addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Adds a fixed width_24px gap to the right of every item, the last one included.
                outRect.right = resources.getDimensionPixelOffset(R.dimen.width_24px)
            }
        })
        isFocusable = false
        layoutManager = ScrollLinearLayoutManager(context)
        itemAlignmentOffset = resources.getDimensionPixelOffset(R.dimen.height_270px)
        // With no view cache, items scrolled back into view are rebound by the adapter instead of
        // being reused as they were.
        setItemViewCacheSize(0)
    }

    /**
     * On focus, sends one exposure event per programme starting at startIndex and marks each as
     * shown; on losing focus, clears the shown flag across the whole playlist so the next focus
     * reports again.
     */
    fun playerAreaFocusChanged(isFocused: Boolean) {
        mPlayerAreaFocusd = isFocused
        if (mPlayerAreaFocusd) {
            if (mMediaData?.playList?.value?.isNullOrEmpty() == false) {
                var start = mMediaData!!.startIndex.value!!
                // End is capped at the last list position: with startIndex 5 and 7 programmes, end
                // is min(8, 6) = 6, so positions 5 and 6 are reported. If startIndex is past the
                // end, the loop does not run.
                val end = min(start + 3, mMediaData!!.playList.value!!.size - 1)
                Logger2.info(TAG, "playerAreaFocusChanged: $start $end")
                // 上报当前节目及其后最多三个节目的曝光
                while (start <= end) {
                    val programme = mMediaData?.playList?.value?.getOrNull(start)
                    TrackEventItemShowAI(
                        programme,
                        context,
                        1,
                        ItemClickShowType.PANEL_TOPICPOSITION
                    ).apply {
                        // The topic name depends on the type from setMediaType: the programme's
                        // mediaCode for NORMAL (empty if the programme is null), the local topic
                        // name from GlobalConfig for LOCAL, and a fixed label for RECOMMEND.
                        this.trackBean.topicName =
                            when (mMediaType) {
                                MediaType.NORMAL -> {
                                    programme?.mediaCode ?: ""
                                }
                                MediaType.LOCAL -> {
                                    GlobalConfig.localTopicName().value.toString()
                                }
                                MediaType.RECOMMEND -> {
                                    "推荐"
                                }
                            }
                    }.also { ai ->
                        SensorTrack.instant.track(ai)
                    }
                    programme?.hasPanelReportItemShow = true
                    // Leaves the method as soon as the end position has been reported.
                    if (start == end) {
                        return
                    } else {
                        start++
                    }
                }
            }
        } else {
            mMediaData?.playList?.value?.forEach {
                it.hasPanelReportItemShow = false
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // In STARTED, the LiveData observers registered with this owner are active, so they get
        // the current values as soon as observe is called below.
        lifecycleRegistry.markState(Lifecycle.State.STARTED)
        mMediaData?.playList?.observe(this, mPlayListObserver)
        mMediaData?.playIndex?.observe(this, mPlayIndexObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // DESTROYED also lets LiveData drop these observers; the explicit removeObserver calls
        // cover the same pair.
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED)
        mMediaData?.playList?.removeObserver(mPlayListObserver)
        mMediaData?.playIndex?.removeObserver(mPlayIndexObserver)
    }

    private val mPlayListObserver = object :
        Observer<DiffArrayList<MediaProgramme>> {
        override fun onChanged(list: DiffArrayList<MediaProgramme>) {
            Logger2.info(TAG, "mPlayListObserver onChanged: ")
            list?.let {
                if (list.isEmpty()) {
                    Logger2.info(TAG, "onChanged: programlist is empty")
                } else {
                    val programmeList = ArrayList<MediaProgramme>()
                    // Copies into a plain ArrayList, so removing the first item leaves the model's
                    // DiffArrayList untouched.
                    programmeList.addAll(it)
                    // 去掉第一项，其余节目后补充占位项
                    programmeList.removeAt(0)
                    // A single-item list leaves only the placeholders.
                    programmeList.addAll(placeHolderProgrammes)
                    // Passes the diff callback and the model along; if there is no pagerAdapter
                    // yet, this call is skipped.
                    pagerAdapter?.updateItems(
                        programmeList,
                        mediaProgrammeDiff,
                        mMediaData
                    )
                }
            }
        }
    }

    private val mPlayIndexObserver = object : Observer<Int> {
        override fun onChanged(index: Int) {
            Logger2.info(TAG, "=====$mMediaType====onChanged: mPlayIndexObserver onChanged $index")
            index?.let {
                scrollToPosition(it)
                // Writing only on a change avoids dispatching startIndex to its observers again
                // when the value is already equal.
                if (it != mMediaData?.startIndex?.value) {
                    mMediaData?.startIndex?.value = it
                    Logger2.info(TAG, "mPlayIndexObserver=====${mMediaData?.startIndex?.value}")
                }
            }
        }
    }

    /**
     * Only moves observers when a previous model exists. On the first call it just stores the
     * model and onAttachedToWindow subscribes, so the first call must come before the view is
     * attached.
     */
    fun setMediaData(mediaProgrammeModel: MediaProgrammeModel) {
        Logger2.info(TAG, "setMediaData: ")
        mMediaData?.let {
            it.playList.removeObserver(mPlayListObserver)
            mediaProgrammeModel.playList.observe(this, mPlayListObserver)
            it.playIndex.removeObserver(mPlayIndexObserver)
            mediaProgrammeModel.playIndex.observe(this, mPlayIndexObserver)
        }
        mMediaData = mediaProgrammeModel
    }

    fun setMediaType(mediaType: MediaType) {
        this.mMediaType = mediaType
        // NORMAL gets NormalProgramListPresenter; LOCAL and RECOMMEND share
        // SpecialProgramListPresenter. Each call builds a new adapter that replaces the previous
        // one.
        pagerAdapter = when (mediaType) {
            MediaType.NORMAL -> {
                ContentPagerAdapter(NormalProgramListPresenter(this))
            }
            MediaType.LOCAL, MediaType.RECOMMEND -> {
                ContentPagerAdapter(SpecialProgramListPresenter(this))
            }
        }
        // ItemBridgeAdapter wraps the leanback object adapter so the RecyclerView-based grid can
        // display it.
        adapter = ItemBridgeAdapter(pagerAdapter)
    }
}
