/*
 * Binds rows of the rank list in a leanback grid and styles each row by its position, by whether
 * it is selected and by focus. Each onBind does three things: it recolours the rank number, shows
 * the ripple only on the row that matches the grid's selectedPosition, and installs focus and
 * click listeners on the row. The focus listener swaps the title, subtitle and number colours, the
 * background and the focus button, and fills the button's label and gradient from the parsed
 * labels. The grid and tab views passed in are read when focus changes, not when the adapter is
 * built.
 */
package com.renrofen.plugin.rank.views

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ObjectAdapter
import com.renrofen.ButtonImageParser
import com.renrofen.components.widget.GradientHelper
import com.renrofen.plugin.rank.RankLoadListener
import com.renrofen.plugin.rank.bean.RankContentBean
import com.renrofen.utils.pulse
import com.renrofen.utils.pulseReverse
import com.renrofen.view.RippleView
import tv.newtv.cboxtv.views.FocusResource
import tv.newtv.plugin.mainpage.R

class RankItemBrigdeAdapter : ItemBridgeAdapter {

    private var items : List<RankContentBean> = ArrayList<RankContentBean>()
    private var gridView : RankListVerticalGridView? = null
    private var tabView : TabRecyclerView? = null
    private var listener : RankLoadListener? = null

    /**
     * Parsed once per adapter. first and second feed the gradient colours and third feeds the
     * button text, and each is replaced by a default when it is null or empty.
     */
    private val labels: Triple<String, String, String> = ButtonImageParser.parseTextAndColor("UI_PIC_SEC_BDPOSITIVE")

    constructor(adapter: ObjectAdapter?, data : List<RankContentBean>, gridView: RankListVerticalGridView?, tabView: TabRecyclerView?, listener : RankLoadListener) : super(adapter){
        this.items = data
        this.gridView = gridView
        this.tabView = tabView
        this.listener = listener
    }


    /**
     * Runs on every bind, so a recycled row gets its number colour and ripple state reset here.
     * The listeners set below replace any left from an earlier bind, because a view holds one
     * focus listener and one click listener.
     */
    override fun onBind(viewHolder: ViewHolder?) {
        super.onBind(viewHolder)
        // Rows 0, 1 and 2 keep their own number colours and every other row gets white; the focus
        // listener later swaps that white for a dark colour and back.
        if (viewHolder?.adapterPosition == 0){
            viewHolder.itemView.context?.let {
                viewHolder.itemView.findViewById<TextView>(R.id.rank_item_number).setTextColor(ContextCompat.getColor(it, R.color.color_FF596A))
            }
        }else if (viewHolder?.adapterPosition == 1){
            viewHolder.itemView.context?.let {
                viewHolder.itemView.findViewById<TextView>(R.id.rank_item_number).setTextColor(ContextCompat.getColor(it, R.color.color_FF8B59))
            }

        }else if (viewHolder?.adapterPosition == 2){
            viewHolder.itemView.context?.let {
                viewHolder.itemView.findViewById<TextView>(R.id.rank_item_number).setTextColor(ContextCompat.getColor(it, R.color.color_FFBD59))
            }

        }else{
            viewHolder?.itemView?.let {
                it.context?.let {
                    viewHolder.itemView?.findViewById<TextView>(R.id.rank_item_number)?.setTextColor(ContextCompat.getColor(it, R.color.colorWhite))
                }

            }
        }
        // Only the row at the grid's selected position shows a running ripple. A null gridView
        // gives a null selectedPosition, which never equals a bound row's position, so every row
        // then hides its ripple.
        if (viewHolder?.adapterPosition == gridView?.selectedPosition){
            viewHolder?.itemView?.findViewById<RippleView>(R.id.rank_item_is_playing)?.visibility = View.VISIBLE
            viewHolder?.itemView?.findViewById<RippleView>(R.id.rank_item_is_playing)?.start(FocusResource.getRippleColor(0))
        }else{
            viewHolder?.itemView?.findViewById<RippleView>(R.id.rank_item_is_playing)?.stop()
            viewHolder?.itemView?.findViewById<RippleView>(R.id.rank_item_is_playing)?.visibility = View.GONE
        }

        // The closure reads adapterPosition when focus changes, not when the row is bound, so the
        // top-three checks below follow the row's current position.
        viewHolder?.itemView?.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus){
                //焦点状态
                view.findViewById<TextView>(R.id.rank_item_title).isSelected = true
                view.context?.let {
                    view.findViewById<TextView>(R.id.rank_item_title).setTextColor(ContextCompat.getColor(it, R.color.color_362300))
                }
                view.context?.let {
                    view.findViewById<TextView>(R.id.rank_item_subtitle).setTextColor(ContextCompat.getColor(it, R.color.color_60_1A1A1A))
                }
                // Top-three numbers keep the colours set in onBind; only the other rows get the
                // dark colour.
                if (viewHolder.adapterPosition != 0 && viewHolder.adapterPosition != 1 && viewHolder.adapterPosition != 2) {
                    view?.context?.let {
                        val color: Int = ContextCompat.getColor(it, R.color.color_1A1A1A)
                        val number: TextView? = view.findViewById(R.id.rank_item_number)
                        number?.setTextColor(color)
                    }
                }

                view.findViewById<FrameLayout>(R.id.rank_item_focus_btn).visibility = View.VISIBLE
                view.pulse()

                view.findViewById<RelativeLayout>(R.id.rank_item_right)?.setBackgroundResource(R.drawable.rank_item_right_bg_focus)
                // A focused row shows the ripple even when it is not the selected row. The start
                // is skipped when the ripple is already visible, so a running ripple is not
                // restarted.
                if (view.findViewById<RippleView>(R.id.rank_item_is_playing)?.visibility != View.VISIBLE){
                    view.findViewById<RippleView>(R.id.rank_item_is_playing)?.visibility = View.VISIBLE
                    view.findViewById<RippleView>(R.id.rank_item_is_playing)?.start(FocusResource.getRippleColor(0))
                }
                view.findViewById<TextView>(R.id.rank_look_title)?.let {
                    it.text = if (labels.third.isNullOrEmpty()) "看正片" else labels.third
                }
                val lookImg = view.findViewById<ImageView>(R.id.rank_look_img)
                // The corner radius comes from the width_30px dimension, or is 30f when the image
                // or its context is missing.
                GradientHelper.applyGradient(lookImg,
                        arrayOf(if (labels.first.isNullOrEmpty()) "#FF6D59" else labels.first, if (labels.second.isNullOrEmpty()) "#FF3838" else labels.second),
                        GradientDrawable.Orientation.LEFT_RIGHT, lookImg?.context?.resources?.getDimensionPixelOffset(R.dimen.width_30px)?.toFloat() ?: 30f)
            }else{
                view.findViewById<TextView>(R.id.rank_item_title).isSelected = false
                view.context?.let {
                    view.findViewById<TextView>(R.id.rank_item_title).setTextColor(ContextCompat.getColor(it, R.color.color_90_E5E5E5))
                }
                view.context?.let {
                    view.findViewById<TextView>(R.id.rank_item_subtitle).setTextColor(ContextCompat.getColor(it, R.color.color_60_E5E5E5))
                }

                // Restores white to numbers outside the top three, matching what onBind set.
                if (viewHolder.adapterPosition != 0 && viewHolder.adapterPosition != 1 && viewHolder.adapterPosition != 2) {
                    view?.context?.let {
                        val color: Int = ContextCompat.getColor(it, R.color.colorWhite)
                        val number: TextView? = view.findViewById(R.id.rank_item_number)
                        number?.setTextColor(color)
                    }
                }
                view.findViewById<FrameLayout>(R.id.rank_item_focus_btn).visibility = View.GONE
                view.pulseReverse()

                view.findViewById<RelativeLayout>(R.id.rank_item_right)?.setBackgroundResource(R.drawable.rank_item_right_bg_normal)
                // This test is true only for a non-null tab view that lacks focus; in that case
                // the ripple is stopped and hidden. Otherwise, including when tabView is null, the
                // ripple keeps running and onLoadStart is called.
                if (tabView?.hasFocus() == false){
                    view.findViewById<com.renrofen.view.RippleView>(R.id.rank_item_is_playing)?.stop()
                    view.findViewById<com.renrofen.view.RippleView>(R.id.rank_item_is_playing)?.visibility = View.GONE
                }else{
                    listener?.onLoadStart()
                }
            }
        }
        // A click only forwards to the listener's onDataChanged.
        viewHolder?.itemView?.setOnClickListener {
            listener?.onDataChanged()
        }
    }
}
