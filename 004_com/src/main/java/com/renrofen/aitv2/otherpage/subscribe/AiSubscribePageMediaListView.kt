/*
 * A vertical grid of Media items whose source list is picked by the data_type XML attribute. Type
 * 0 observes the view model's hot list, while types 1 and 2 observe the floor lists and start
 * loading them. The grid resizes itself to its list, keeps subscribe buttons in step with the
 * shared subscription LiveData, and sends one show event per item to SensorTrack. Reporting is
 * armed at creation and whenever a focus change leaves the grid unfocused, then disarmed after
 * each report. The context must be an AiSubscribePageActivity that is also a CoroutineScope and
 * LifecycleOwner.
 */
package com.renrofen.aitv2.otherpage.subscribe

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.renrofen.aitv2.R
import com.renrofen.aitv2.bean.ItemClickShowType
import com.renrofen.aitv2.bean.mediaDiff
import com.renrofen.aitv2.globel.AiSubscribeListUtil
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.room.Media
import com.renrofen.aitv2.track.SensorTrack
import com.renrofen.aitv2.track.TrackEventItemShowAI
import kotlinx.coroutines.CoroutineScope

class AiSubscribePageMediaListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : VerticalGridView(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "AiSubscribePageMediaListView"
    }

    /**
     * The view model is scoped to the activity, so every list view on the page shares one instance
     * and its LiveData.
     */
    private val viewModel: AiSubscribePageViewModel
    private val mediaPresenter: AiSubscribePageMediaPresenter
    private val mediaAdapter: ArrayObjectAdapter
    /**
     * data_type must be 0, 1 or 2. Any other value leaves this unassigned, and the observe call
     * below throws UninitializedPropertyAccessException.
     */
    private lateinit var mMediaListLiveData: MutableLiveData<List<Media>>
    private lateinit var mOnGlobalFocusChangeListener: ViewTreeObserver.OnGlobalFocusChangeListener
    var mMediaListViewType = 0
    var mNeedReportItemShow = false

    init {
        viewModel = ViewModelProvider(
            context as AiSubscribePageActivity,
            AiSubscribePageViewModelFactory(context as CoroutineScope)
        ).get(AiSubscribePageViewModel::class.java)

        mediaPresenter = AiSubscribePageMediaPresenter(viewModel, this)
        mediaAdapter = ArrayObjectAdapter(mediaPresenter)
        // Armed here so that the first reportItemShow call sends events.
        mNeedReportItemShow = true
        setItemSpacing(resources.getDimensionPixelOffset(R.dimen.height_48px))
        clipChildren = false
        clipToPadding = false
        adapter = AiSubscribePageMediaAdapter(mediaAdapter)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AiSubscribePageMediaListView)
        mMediaListViewType = typedArray.getInt(R.styleable.AiSubscribePageMediaListView_data_type, 0)
        (adapter as AiSubscribePageMediaAdapter).mediaListViewType = mMediaListViewType
        when (mMediaListViewType) {
            // 人气榜列表
            0 -> {
                // Type 0 starts no load from this view, unlike types 1 and 2.
                mMediaListLiveData = viewModel.hotMediaList
            }
            // 推荐订阅列表
            1 -> {
                mMediaListLiveData = viewModel.floorOneMediaList
                viewModel.getNormalMediaList(1)
            }
            // 大家都在追
            2 -> {
                mMediaListLiveData = viewModel.floorTwoMediaList
                viewModel.getNormalMediaList(2)
            }
        }
        // The attribute values are read before the TypedArray is recycled.
        typedArray.recycle()

        // The observer follows the activity's lifecycle, not this view's attachment.
        mMediaListLiveData.observe(context as LifecycleOwner) { mediaList ->
            onMediaListChanged(mediaList)
        }

        // If the shared subscription LiveData is null, no observer is added and the buttons are
        // never refreshed from it.
        AiSubscribeListUtil.subscribeListLiveData?.observe(context as LifecycleOwner) {
            onSubscribeListChanged(it)
        }
    }

    private fun onMediaListChanged(mediaList: List<Media>?) {
        Logger2.info(TAG, "mMediaListLiveData changed: ")
        val lp = layoutParams as ConstraintLayout.LayoutParams
        // A null or empty list clears the items, collapses the height to 0 and makes the grid
        // unfocusable, so D-pad navigation skips it.
        if (mediaList == null || mediaList.isEmpty()) {
            mediaAdapter.setItems(emptyList<Media>(), mediaDiff)
            lp.height = 0
            isFocusable = false
            requestLayout()
            return
        }

        isFocusable = true
        val size = mediaList.size
        // For example, 7 items use height_768px and 6 items use height_360px.
        val newHeight =
            if (size > 6) {
                resources.getDimensionPixelOffset(R.dimen.height_768px)
            } else {
                resources.getDimensionPixelOffset(R.dimen.height_360px)
            }
        lp.height = newHeight
        requestLayout()
        // Passing mediaDiff lets the adapter send item-level changes instead of a full refresh.
        mediaAdapter.setItems(mediaList, mediaDiff)
    }

    /**
     * 处理订阅列表发生变化后，重绘当前控件内节目的订阅状态。
     */
    private fun onSubscribeListChanged(subscriberList: List<Media>?) {
        Logger2.info(TAG, "mSubscribeListLiveData changed: ${subscriberList?.size}")
        for (i in 0 until mediaAdapter.size()) {
            val media = mediaAdapter.get(i) as Media
            // findViewByPosition returns null for items that are not laid out, so only rows on
            // screen get their button state updated here.
            val itemView = layoutManager?.findViewByPosition(i)
            itemView?.findViewById<Button>(R.id.ai_subscribe_page_media_item_subscribe_button)
                ?.let { subscribeButton ->
                    subscribeButton.isSelected = AiSubscribeListUtil.isSubscribed(media)
                }
        }
    }

    fun indexOfMedia(media: Media): Int {
        return mediaAdapter.indexOf(media)
    }

    fun reportItemShow() {
        Logger2.debug(TAG, "reportItemShow: ")

        // A repeated call reports nothing until a focus change has re-armed the flag.
        if (!mNeedReportItemShow) {
            Logger2.debug(TAG, "reportItemShow: mNeedReportItemShow is false")
            return
        }

        val size = mediaAdapter.size()
        for (i in 0 until size) {
            val media = mediaAdapter.get(i) as Media
            // One event is built for every item in the adapter, whether or not it is on screen.
            TrackEventItemShowAI(
                null,
                context,
                2,
                ItemClickShowType.SUBSCRIBE
            ).apply {
                trackBean.apply {
                    substanceid = media.mediaId
                    substancename = media.mediaCode
                    medianumID = media.mediaId
                    medianumNM = media.mediaCode
                    exp_id = media.expId

                    // Only the type-0 list records the view model's current block title, and a
                    // null title becomes an empty string.
                    if (mMediaListViewType == 0) {
                        mediafirstLevelProgramType = viewModel.currentBlockTitle ?: ""
                    }

                    contentType = "媒体号"

                    topicName = when (mMediaListViewType) {
                        // 人气榜列表
                        0 -> {
                            resources.getString(R.string.ai_popularity_list)
                        }
                        // 推荐订阅列表
                        1 -> {
                            resources.getString(R.string.ai_recommend_subscribe)
                        }
                        // 大家都在追
                        2 -> {
                            resources.getString(R.string.ai_everyone_is_watching)
                        }
                        else -> ""
                    }

                    // The position is 1-based, so the first item gives "1". indexOf returns the
                    // first match, so equal duplicate items share a position.
                    recommendPosition = "${indexOfMedia(media) + 1}"
                }
            }.also {
                SensorTrack.instant.track(it)
            }
        }

        // Disarmed until focus leaves the grid again.
        mNeedReportItemShow = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Any focus change in the window that leaves this grid without focus re-arms reporting.
        mOnGlobalFocusChangeListener = ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, newFocus ->
            if (hasFocus()) {
                Logger2.debug(TAG, "onGlobalFocusChanged: has focus")
            } else {
                Logger2.debug(TAG, "onGlobalFocusChanged: has not focus")
                mNeedReportItemShow = true
            }

        }
        viewTreeObserver.addOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This removes the listener created in the latest attach, which always runs before detach.
        viewTreeObserver.removeOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener)
    }
}
