/*
 * Inflates and binds program rows of a Leanback timeline list, and passes clicks, focus changes
 * and key events to a FastItemListener. Each row holder keeps its bound ProgramTimelineItem. The
 * isFast flag fixed at construction decides which original item (fast or race) is reported and how
 * the title and time text are built. Binding fills the text, corner and wave, then applies the
 * focused or unfocused look at once, and each later focus change applies it again. Unbinding
 * clears the stored item, so later callbacks on that row do nothing.
 */
package com.renrofen.plugin.player.player.fast.presenter

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.leanback.widget.Presenter
import com.renrofen.cboxtv.R
import com.renrofen.cms.bean.ProgramTimelineItem
import com.renrofen.cms.bean.TimelineFormatters
import com.renrofen.extenstion.component.WaveView
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.util.CornerUtils
import com.renrofen.plugin.player.player.fast.config.FastConfigHelper
import com.renrofen.plugin.player.player.fast.config.FastPageConfigManager
import com.renrofen.plugin.player.player.fast.program.TimelineView
import com.renrofen.plugin.player.player.fast.window.FastItemListener
import com.renrofen.utils.hide
import com.renrofen.utils.show

class ProgramPresenter(private val isFast: Boolean) : Presenter() {

	/**
	 * Shared by every holder of this presenter and by KeyListener2, so replacing it redirects
	 * events from rows that already exist. While it is null, events are dropped.
	 */
	private var listener: FastItemListener? = null

    fun setListener(listener: FastItemListener) {
        this.listener = listener
    }

	/**
	 * Both casts require a holder from onCreateViewHolder and a ProgramTimelineItem item; any
	 * other type throws ClassCastException.
	 */
	override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
		val vh = viewHolder as ProgramViewHolder
		vh.bindItem(item as ProgramTimelineItem, isFast)
	}

	override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
		val inflater = LayoutInflater.from(parent.context)
		val view = inflater.inflate(R.layout.list_item_program, parent, false)
		// Rows must take focus for D-pad navigation to reach them, because the focus listener
		// drives the selected look and the listener callbacks.
		view.isFocusable = true
		view.isFocusableInTouchMode = true
		return ProgramViewHolder(view)
	}

	override fun onUnbindViewHolder(viewHolder: ViewHolder) {
		val vh = viewHolder as ProgramViewHolder
		vh.clearItem()
	}

	/**
	 * Inner, so it reads the presenter's isFast and listener directly.
	 */
	inner class ProgramViewHolder(view: View) : ViewHolder(view) {
		private val timelineView: TimelineView = view.findViewById(R.id.timeline_view)
		private val titleView: TextView = view.findViewById(com.renrofen.user.R.id.tv_title)
		private val descriptionView: TextView = view.findViewById(R.id.tv_series_description)
		private val waveView: WaveView = view.findViewById(com.renrofen.user.R.id.wave_view)
		private val contentLayout: RelativeLayout = view.findViewById(R.id.ll_content)
		private val itemLayout: RelativeLayout = view.findViewById(R.id.item_layout)
		private val cornerView: ImageView = view.findViewById(com.renrofen.user.R.id.corner)
		/**
		 * Null means unbound (or bound to null). Click and focus handlers check it and do nothing
		 * in that case.
		 */
		private var currentItem: ProgramTimelineItem? = null

        private val focusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            onItemFocusChange(v, hasFocus)
        }

        // 颜色配置
        @ColorInt private val unfocusedCircleColor = ContextCompat.getColor(view.context, com.renrofen.user.R.color.color_40_E5E5E5)
        @ColorInt private val highlightColor = ContextCompat.getColor(view.context, com.renrofen.user.R.color.color_8A4949)
        private val accentColor = ContextCompat.getColor(view.context, com.renrofen.user.R.color.color_FF5959)
        private val focusedCircleColor = ContextCompat.getColor(view.context, com.renrofen.cboxtv.R.color.color_e5_e5e5e5)

        init {
            view.onFocusChangeListener = focusChangeListener
            // The key listener only reports events and returns false, so clicks and focus moves
            // still happen by default.
            view.setOnKeyListener(KeyListener2(this@ProgramPresenter))
            view.setOnClickListener { v -> onItemClick(v) }
        }

        private fun onItemClick(v: View) {
            currentItem?.let { item ->
                TvLogHelper.debug(TAG, "onItemClick: currentItem = ${item.titleText} ,index = ${item.index}")

                // Fast rows report originalItem and race rows report originalRaceItem, each with
                // the item's index.
                if (isFast) {
                    listener?.onFastItemSelected(item.originalItem, item.index)
                } else {
                    listener?.onRaceItemSelected(item.originalRaceItem, item.index)
                }
            }
        }

		private fun onItemFocusChange(v: View, hasFocus: Boolean) {
			currentItem?.let { item ->
				TvLogHelper.error(TAG, "onItemFocusChange: currentItem = ${item.titleText} ,hasFocus = $hasFocus")
                if (isFast) {
                    listener?.onProgramItemFocused(item.originalItem, hasFocus )
                } else {
                    listener?.onRaceItemFocused(item.originalRaceItem, hasFocus)
                }

				// The listener hears of the focus change before the row's colours and layout are
				// updated.
				updateFocusState(hasFocus, item)
			}
		}

		/**
		 * Removes vertical centering from the title and wave so the layout's other rules place
		 * them, and shows the description. Before API 17 removeRule is unavailable, so addRule
		 * with 0 clears the rule.
		 */
		private fun alignTitleTop() {
			descriptionView.visibility = View.VISIBLE
			val paramTitle = titleView.layoutParams as RelativeLayout.LayoutParams
            val paramWave = waveView.layoutParams as RelativeLayout.LayoutParams
            if (Build.VERSION.SDK_INT >= 17) {
				paramTitle.removeRule(RelativeLayout.CENTER_VERTICAL)
                paramWave.removeRule(RelativeLayout.CENTER_VERTICAL)
			} else {
				paramTitle.addRule(RelativeLayout.CENTER_VERTICAL, 0)
                paramWave.addRule(RelativeLayout.CENTER_VERTICAL, 0)
			}
			titleView.layoutParams = paramTitle
            waveView.layoutParams = paramWave
        }

		/**
		 * Opposite of alignTitleTop: hides the description, centers title and wave vertically and
		 * resets the title's top margin.
		 */
		private fun centerTitle() {
			descriptionView.visibility = View.GONE
			val paramTitle = titleView.layoutParams as RelativeLayout.LayoutParams
			paramTitle.addRule(RelativeLayout.CENTER_VERTICAL)
			paramTitle.topMargin = 0
			titleView.layoutParams = paramTitle
            val paramWave = waveView.layoutParams as RelativeLayout.LayoutParams
			paramWave.addRule(RelativeLayout.CENTER_VERTICAL)
			waveView.layoutParams = paramWave
		}

		private fun updateFocusState(focused: Boolean, item: ProgramTimelineItem) {
			titleView.isSelected = focused
			// This visibility is only provisional. On focus, the config check below makes the
			// final decision.
			descriptionView.visibility = if (focused) View.VISIBLE else View.GONE

			if (focused) {
				// --- 焦点态 ---
				if (item.descriptionText?.isNotEmpty() == true) {
					alignTitleTop()
				}

                waveView.setWaveColor(Color.parseColor("#1A1A1A"))
                timelineView.setTimeTextColor(Color.parseColor("#E5E5E5"))

                timelineView.setCircleColor(focusedCircleColor)

                // 下一节目开关打开且为今日节目时显示简介
                val config = FastPageConfigManager.getOrCreate(view.context)
                val loadNextPlay = config.isChannelListNextPlaySwitchOn()

                TvLogHelper.debug(TAG, "updateFocusState: isNextPlay = $loadNextPlay ,currentDayLabel = ${item.currentDayLabel}")
                // The final visibility on focus: shown only when the next-play switch is on and
                // currentDayLabel is exactly "今日". With the switch off, or any other label, the
                // description stays hidden even when the row is focused.
                if (loadNextPlay && item.currentDayLabel == "今日"){

                    descriptionView.visibility = View.VISIBLE
                }else{
                    descriptionView.visibility = View.GONE
                }

			} else {
				// --- 非焦点态 ---
				centerTitle()
				waveView.setWaveColor(Color.parseColor("#99E5E5E5"))
                timelineView.setTimeTextColor(Color.parseColor("#99E5E5E5"))
				// Circle 颜色（非焦点时统一为浅灰 40%）
				val circleColor = when {
					item.isHighlightable -> unfocusedCircleColor
					else -> unfocusedCircleColor
				}
                timelineView.setCircleColor(circleColor)
			}
		}

		@SuppressLint("SetTextI18n")
        fun bindItem(item: ProgramTimelineItem?, isFast: Boolean) {
            this.currentItem = item
            if (item == null) return

            if (isFast){
                titleView.text =
                    FastConfigHelper.getDisplayName(item.originalItem) + "  " + FastConfigHelper.getEpisodeLabel(item.originalItem)
                timelineView.setTimeText(TimelineFormatters.parseSimpleTime(item.startTime))
                TvLogHelper.debug(TAG, "timeLineText = ${TimelineFormatters.parseSimpleTime(item.startTime)}")
                hide(cornerView)
            }else {

                // A race item with both an empty id and an empty title hides the whole item layout
                // and blanks the time.
                if (item.id.isEmpty() && item.titleText.isEmpty()) {
                    hide(itemLayout)
                    timelineView.setTimeText("")
                } else {
                    show(itemLayout)
                    titleView.text = item.titleText
                    timelineView.setTimeText(item.timeText)

                    val sensorDataBean = SensorDataSdk.getSensorTarget(titleView.context)
                    // The corner shows only when the sensor SDK's data store holds the String "1"
                    // under "isShowCorner". A missing target, a missing key or a non-String value
                    // hides it.
                    val isShowCorner = sensorDataBean?.dataStore?.get("isShowCorner") as? String
                    if (TextUtils.equals(isShowCorner, "1")) {
                        // Clears any image left by a previously bound item before CornerUtils
                        // binds the new corner.
                        cornerView.setImageResource(0)
                        CornerUtils.bindCornerCenter(null, cornerView, item.originalRaceItem, false)
                        show(cornerView)
                    } else{
                        hide(cornerView)
                    }
                }
            }

			descriptionView.text = item.descriptionText
            // The wave is visible only on the item marked as currently playing.
            waveView.visibility = if (item.isCurrentPlayItem) View.VISIBLE else View.GONE

            // 有简介且获得焦点时标题上移，否则居中
            if (!item.descriptionText.isNullOrEmpty() && view.isFocused) {
                if (item.descriptionText?.isNotEmpty() == true) {
                    alignTitleTop()
                }
            } else {
                centerTitle()
            }
			// 绑定时立即同步焦点状态
			updateFocusState(view.isFocused, item)
        }

        fun clearItem() {
            this.currentItem = null
        }
    }

    companion object {
        private const val TAG = "ProgramPresenter"
    }

    /**
     * Forwards every key event the row receives, both down and up, to the presenter's current
     * listener at the time of the event.
     */
    private class KeyListener2 (private val presenter: ProgramPresenter): View.OnKeyListener{

        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            presenter.listener?.onProgramItemKeyEvent(event)
            return false
        }

    }

}
