/*
 * Backs a grid of previous programmes in which each cell shows a title, a start time and a corner
 * badge, and restyles itself on focus. The base grid adapter calls onCreateViewHolder and
 * onBindViewHolder. Because init registers this class as its own action handle, the base also
 * routes clicks and focus changes into onItemClick and onItemFocusChange. Binding and focus
 * changes both end in updateFocusStyle, which picks one of three looks from two inputs: whether
 * the cell has focus, and whether isSelectedHolder reports it as the selected row. Rows arrive
 * only through replaceData, and the selected row only through selectPosition.
 */
package com.garrora.ai21.player.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garrora.ai21.R
import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.ktx.hide
import com.garrora.ai21.ktx.scaleIn
import com.garrora.ai21.ktx.scaleOut
import com.garrora.ai21.ktx.setTextColorRes
import com.garrora.ai21.ktx.show
import com.renrofen.libs.widget.GridViewHolder
import com.renrofen.libs.widget.GridAdapter as LeanbackAdapter
import com.renrofen.libs.widget.GridActionHandle as LeanbackAdapterCallback
import com.garrora.ai21.utils.CornerUtils
import com.garrora.ai21.utils.DateUtils2
import com.renrofen.view.RippleView

class PlayerPreviousStyle3Adapter
    : LeanbackAdapter<PlayerPreviousStyle3Adapter.MyHolder, PlayerProgramme>(true), LeanbackAdapterCallback<PlayerPreviousStyle3Adapter.MyHolder, PlayerProgramme> {
    // Adapter-owned copy of the rows. replaceData is its only writer, and getData and getItemCount
    // read it.
    private val programmes = mutableListOf<PlayerProgramme>()
    // Stays null until setPreviousListListener is called, so until then clicks and focus changes
    // are not forwarded anywhere.
    private var previousListListener: PreviousListListener? = null

    init {
        setGridActionHandle(this)
    }

    override fun onItemClick(viewHolder: MyHolder, item: PlayerProgramme?) {
        item?.let {
            previousListListener?.onItemClick(viewHolder.position, item, viewHolder.itemView)
        }
    }

    // Focus is forwarded to the listener both when it is gained and when it is lost, after the
    // cell has been scaled and restyled; a null item skips only the forwarding.
    override fun onItemFocusChange(viewHolder: MyHolder, hasFocus: Boolean, item: PlayerProgramme?) {
        if (hasFocus) {
            scaleIn(viewHolder.itemView)
        } else {
            scaleOut(viewHolder.itemView)
        }
        updateFocusStyle(viewHolder)

        item?.let {
            previousListListener?.onItemFocusChange(viewHolder.position, item, viewHolder.itemView, hasFocus)
        }
    }

    fun setPreviousListListener(iPreviousListListener: PreviousListListener) {
        previousListListener = iPreviousListListener
    }

    // Writes the base adapter's selectedPosition, which getCurrentPosition reads back and which
    // updateFocusStyle relies on through isSelectedHolder.
    fun selectPosition(position: Int) {
        selectedPosition = position
    }

    override fun getFocusId() = R.id.focus_container

    // Because clear runs before addAll, passing the list returned by getData() leaves the adapter
    // empty.
    fun replaceData(data: List<PlayerProgramme>) {
        with(programmes) {
            clear()
            addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun getData() = programmes

    override fun getItemCount() = programmes.size

    override fun onCreateViewHolder(parent: ViewGroup?): MyHolder {
        return MyHolder(
                LayoutInflater.from(parent!!.context)
                        .inflate(R.layout.item_style_3, parent, false)
        )
    }

    fun getCurrentPosition(): Int{
        return  selectedPosition
    }

    override fun onBindViewHolder(viewHolder: MyHolder, position: Int) {
        // Guards the index below; with no rows the holder is left exactly as it was.
        if (programmes.isEmpty()) return
        val item = programmes[position]
        viewHolder.titleView?.text = item.title
        viewHolder.timeView?.text = DateUtils2.formatDate(item.startTime, "yyyy.MM.dd HH:mm")
        // The badge is hidden first so a recycled holder does not keep the previous row's badge;
        // setCornerByProgramme then receives the view for this item.
        viewHolder.cornerView?.hide()
        viewHolder.cornerView?.let { CornerUtils.instance.setCornerByProgramme(it, item) }

        updateFocusStyle(viewHolder)
    }


    // Focused: focus background, focus title colour with the title selected, ripple started and
    // shown, and a play icon that depends on selection. Unfocused selected row: unfocused
    // background and colours, and the ripple stopped but still visible with the selected play
    // icon. Any other unfocused row: the same colours, with the ripple stopped and hidden.
    fun updateFocusStyle(viewHolder: MyHolder) {
        if (viewHolder.itemView.hasFocus()) {
            viewHolder.itemView.setBackgroundResource(R.drawable.ai21_setview_focuse_bg)
            viewHolder.titleView?.setTextColorRes(R.color.ai21_setview_title_focuse)
            viewHolder.titleView?.isSelected = true
            viewHolder.timeView?.setTextColorRes(R.color.ai21_color_801A1A1A)
            viewHolder.rippleView?.show()
            viewHolder.rippleView?.start(R.color.ripple_default)
            if (isSelectedHolder(viewHolder)) {
                viewHolder.playingView?.setImageResource(R.drawable.ai21_cell_focus_play)
            } else {
                viewHolder.playingView?.setImageResource(R.drawable.cell_focus_play_default_v2)
            }
        } else {
            if (isSelectedHolder(viewHolder)) {
                viewHolder.itemView.setBackgroundResource(R.drawable.ai21_setview_unfocuse_bg)
                viewHolder.titleView?.setTextColorRes(R.color.ai21_setview_title_unfocus)
                viewHolder.timeView?.setTextColorRes(R.color.ai21_color_80E5E5E5)
                viewHolder.titleView?.isSelected = false
                viewHolder.rippleView?.stop()
                viewHolder.rippleView?.show()
                viewHolder.playingView?.setImageResource(R.drawable.ai21_cell_focus_play)
            } else {
                viewHolder.itemView.setBackgroundResource(R.drawable.ai21_setview_unfocuse_bg)
                viewHolder.titleView?.setTextColorRes(R.color.ai21_setview_title_unfocus)
                viewHolder.timeView?.setTextColorRes(R.color.ai21_color_80E5E5E5)
                viewHolder.titleView?.isSelected = false
                viewHolder.rippleView?.stop()
                viewHolder.rippleView?.hide()
            }
        }
    }


    // Each view is looked up once per inflated cell and may be null, so every use in this adapter
    // goes through a safe call.
    class MyHolder(itemView: View) : GridViewHolder(itemView) {
        var titleView: TextView? = itemView.findViewById(R.id.tv_style_title)
        var timeView: TextView? = itemView.findViewById(R.id.tv_style_time)
        var cornerView: ImageView? = itemView.findViewById(R.id.iv_style_corner)
        var playingView: ImageView? = itemView.findViewById(R.id.iv_style_playing)
        var rippleView: RippleView? = itemView.findViewById(R.id.rv_style_ripple)
    }

    companion object {
        const val TAG = "PlayerPreviousStyle3Adapter"
    }
}
