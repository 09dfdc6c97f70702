/*
 * Drives the bubble pop-up on a poster block. generatePosterClass binds the bubble views, and
 * onInterruptUpdate fills them with the first short video's bubble info and the title image.
 * onInterruptFocusChange caches its arguments, then starts or stops the bubble. onReceiveNotify
 * forwards episode changes, which reuse the cached target and focus. When the alternate image
 * flipper is supported, both interrupt hooks return false and do nothing; in memory-limited mode
 * they return true without touching the views.
 */
package tv.newtv.cboxtv.v2.widget.block.bubble

import android.graphics.drawable.Drawable
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.SystemUtils
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.block.alternateimage.delegate.BaseAlternateImageDelegate
import tv.newtv.cboxtv.v2.widget.block.alternateimage.delegate.BaseAlternateImagePosterClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass
import tv.newtv.plugin.mainpage.R

class BubbleBlockDelegate : BaseAlternateImageDelegate<BaseAlternateImagePosterClass>() {

	private val TAG = "BubbleBlockDelegate"

	/**
	 * Null until the first focus change; episode changes restart the bubble only while this is
	 * true.
	 */
	private var hasFocus:Boolean? = null

	private var posterClass: BaseAlternateImagePosterClass? = null
	private var dataTarget: IDataTransferTarget? = null
	private var transfer: ITransferClass? = null

	/**
	 * True only when the bubble flag is "1" and one of these holds: the first short video has a
	 * bubbleInfo entry that is non-empty and not the text "null", data is a Program with a
	 * titleImg, or the first short video has a contentType.
	 */
	private fun bubbleHasData(transferTarget: IDataTransferTarget?): Boolean {
		var bubble = false
		if (transferTarget?.bubble.equals("1")) {
			val shortVideoList = transferTarget?.shortVideoList
			val firstBubbleVideo = shortVideoList?.getOrNull(0)
			bubble = firstBubbleVideo?.bubbleInfo?.let { items ->
				return@let items.filter { !it.isNullOrEmpty() && it.lowercase() != "null" }.isNotEmpty()
			} ?: false

			// 如果传入的是 Program 并且titleImg不为空
			var transferData = transferTarget?.data
			if (transferData is Program) {
				if (!TextUtils.isEmpty(transferData.titleImg)) {
					bubble = true
				}
			}

			// 第一个shortVideo的contentType不为空
			var firstVideo = shortVideoList?.getOrNull(0)
			if (firstVideo?.contentType != null && !TextUtils.isEmpty(firstVideo.contentType) ) {
				bubble = true
			}
		}
		return bubble
	}

	private fun onEpisodeChange(index: Int, position: Int) {
		if (posterClass is BubbleBlockPosterClass ) {
			val bbpc: BubbleBlockPosterClass = posterClass as BubbleBlockPosterClass
			if ( bbpc.bubbleView != null ) {
				// With no short video list the bubble is cleared and still restarted; an
				// out-of-range index also gives null data.
				if( dataTarget?.bubble.equals("1") && hasFocus == true) {
					if (dataTarget?.shortVideoList != null) {
						bbpc.bubbleView?.setData(dataTarget?.shortVideoList?.getOrNull(index)?.bubbleInfo)
					} else {
						bbpc.bubbleView?.setData(null)
					}
					bbpc.bubbleView?.start()
				}
			}
		}
	}

	override fun onInterruptFocusChange(
		gainFocus: Boolean,
		poster: BaseAlternateImagePosterClass?,
		transferTarget: IDataTransferTarget?,
		transferClass: ITransferClass?
	): Boolean {
		if (supportAlternateImageFlipper()) {
			return false
		}
		
		if (SystemUtils.isMemoryLimitedMode()) {
			return true
		}

		// Cached before the view checks so that later episode-change notifications act on the
		// latest poster, target and focus.
		hasFocus = gainFocus
		posterClass = poster
		dataTarget = transferTarget
		transfer = transferClass

		if (poster is BubbleBlockPosterClass) {
			val bbpc: BubbleBlockPosterClass = poster
			if (bbpc.bubbleView != null) {
				if (bubbleHasData(transferTarget)) {
					// When there is bubble data, the title below the poster is turned off through
					// the transfer class.
					transferClass?.setAllowBelowTitle(false)

					if (gainFocus) {
						if (bbpc.bubbleFrameLayout != null) {
							bbpc.bubbleFrameLayout!!.visibility = View.VISIBLE
						}
						bbpc.bubbleView!!.start()
					} else {
						bbpc.bubbleView!!.stop()
					}
				} else {
					// Without bubble data only the frame is hidden; the pop view is neither
					// started nor stopped.
					if (bbpc.bubbleFrameLayout != null) {
						bbpc.bubbleFrameLayout!!.visibility = View.GONE
					}
				}
			}
		}
		return true
	}

	override fun onInterruptUpdate(
		ctx: Context?,
		transferTarget: IDataTransferTarget?,
		data: Any?,
		page: Page?,
		poster: BaseAlternateImagePosterClass?,
		menuStyle: PageConfig?
	): Boolean {
		if (supportAlternateImageFlipper()) {
			return false
		}

		if (SystemUtils.isMemoryLimitedMode()) {
			return true
		}

		if (poster is BubbleBlockPosterClass) {
			val bbpc: BubbleBlockPosterClass = poster
			if (bbpc.bubbleView != null && bubbleHasData(transferTarget)) {
				if ( bbpc.bubbleFrameLayout != null) {
					bbpc.bubbleFrameLayout!!.visibility = View.VISIBLE
				}
				bbpc.bubbleView?.setData(transferTarget?.shortVideoList?.getOrNull(0)?.bubbleInfo)
				bbpc.hiddenLoading = true

				if (data is Program) {
					ImageLoader.loadImage(
						IImageLoader.Builder<Drawable>(bbpc.bubbleImageTitle, ctx, data.titleImg)
							.setScaleType(ImageView.ScaleType.FIT_START)
					)
				}
			}
		}

		return true
	}

	override fun onReceiveNotify(data: Any?) {
		if (data is EpisodeChangeAction) {
			onEpisodeChange(data.index, data.position)
		}
	}

	override fun generatePosterClass(
		posterView: View,
		poster: PosterClass?
	): BubbleBlockPosterClass? {
		// Returns null when poster is null. The title image is found by id, and the frame and pop
		// view by the tags "bubble_fl" and "bubble_view".
		val bbpc =
			poster?.toInstance(BubbleBlockPosterClass::class.java)
		if (bbpc != null) {
			bbpc.bubbleImageTitle = posterView.findViewById(R.id.bubble_title_image)
			bbpc.bubbleFrameLayout = posterView.findViewWithTag("bubble_fl")
			bbpc.bubbleView = posterView.findViewWithTag("bubble_view")
		}
		return bbpc
	}
}
