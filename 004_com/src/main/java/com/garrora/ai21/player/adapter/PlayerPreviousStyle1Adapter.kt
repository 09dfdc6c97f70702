/*
 * Turns a list of PlayerProgramme entries into episode-label cells for a focus-driven grid. The
 * adapter passes itself to setGridActionHandle, so its own onItemClick and onItemFocusChange
 * receive the grid's clicks and focus changes. setData fills the list, onBindViewHolder fills each
 * cell, and updateItemStyle repaints a cell after binding and after every focus change. Clicks and
 * focus gains go on to the PreviousListListener, and the selected cell is tracked in the inherited
 * selectedPosition.
 */
package com.garrora.ai21.player.adapter

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.garrora.ai21.R
import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.ktx.hide
import com.garrora.ai21.ktx.scaleDown
import com.garrora.ai21.ktx.scaleUp
import com.garrora.ai21.ktx.setTextColorRes
import com.garrora.ai21.ktx.show
import com.renrofen.libs.widget.GridViewHolder
import com.renrofen.libs.widget.GridAdapter as LeanbackAdapter
import com.renrofen.libs.widget.GridActionHandle as LeanbackAdapterCallback
import com.garrora.ai21.utils.CornerUtils
import com.renrofen.view.TypeFaceTextView

class PlayerPreviousStyle1Adapter : LeanbackAdapter<PlayerPreviousStyle1Adapter.MyHolder,
        PlayerProgramme>(false), LeanbackAdapterCallback<PlayerPreviousStyle1Adapter.MyHolder,
        PlayerProgramme> {

    /**
     * The adapter owns this list: setData replaces its contents in place, and getData hands out
     * this same list rather than a copy.
     */
    private var programmes : MutableList<PlayerProgramme>
    private var listener : PreviousListListener? = null

    init {
        setGridActionHandle(this)
        programmes = ArrayList<PlayerProgramme>()
    }

    override fun getData(): MutableList<PlayerProgramme>? {
        return programmes
    }

    override fun getItemCount(): Int {
        return programmes.size
    }

    override fun onBindViewHolder(viewHolder: MyHolder, position: Int) {
        // With no programmes nothing is bound, and the cell keeps whatever it showed before.
        if (programmes.size == 0) {
            return
        }
        val programme = programmes[position]

        viewHolder.episodeText?.text = programme.episode

        // The selected cell shows the play icon with its episode text aligned to the start, while
        // every other cell hides the icon and centres the text.
        if (isSelectedHolder(viewHolder)) {
            viewHolder.play?.show()
            viewHolder.episodeText?.gravity = Gravity.START
        } else {
            viewHolder.play?.hide()
            viewHolder.episodeText?.gravity = Gravity.CENTER
        }

        updateItemStyle(viewHolder)

        val cornerIv = viewHolder.corner
        // The badge is hidden first so a reused cell does not keep the previous programme's badge,
        // and CornerUtils then sets it from this programme.
        cornerIv?.let {
            it.hide()
            CornerUtils.instance.setCornerByProgramme(it, programme)
        }

    }

    override fun onCreateViewHolder(group: ViewGroup?): MyHolder {
        val view = LayoutInflater.from(group!!.context).inflate(R
                .layout.item_style_1, group, false)
        return MyHolder(view)
    }

    override fun getFocusId(): Int {
        return R.id.focus_container
    }

    override fun onItemClick(holder: MyHolder, item: PlayerProgramme?) {
        item?.let {
            listener?.onItemClick(holder.position, it, holder.itemView)
        }
    }

    /**
     * Only a focus gain is reported to the listener, and only when the item is non-null. Losing
     * focus just scales the cell down, and both paths restyle it.
     */
    override fun onItemFocusChange(holder: MyHolder, hasFocus: Boolean, item: PlayerProgramme?) {
        if (hasFocus) {
            holder.itemView.scaleUp()
            item?.let {
                listener?.onItemFocusChange(holder.position, it, holder.itemView, hasFocus)
            }
        } else {
            holder.itemView.scaleDown()
        }

        updateItemStyle(holder)
    }

    /**
     * Focus wins over selection. A focused cell always gets the focus background and colour, while
     * an unfocused cell gets the unfocused background with either the selected or the plain title
     * colour. For example, a selected cell that loses focus switches to the selected colour.
     */
    fun updateItemStyle(holder: MyHolder){
        if (holder.itemView.hasFocus()) {
            holder.itemView.setBackgroundResource(R.drawable.ai21_setview_focuse_bg)
            holder.episodeText?.setTextColorRes(R.color.ai21_setview_title_focuse)
        }
        else{
            if (isSelectedHolder(holder)) {
                holder.itemView.setBackgroundResource(R.drawable.ai21_setview_unfocuse_bg)
                holder.episodeText?.setTextColorRes(R.color.ai21_setview_title_unfocus_selected)
            }
            else {
                holder.itemView.setBackgroundResource(R.drawable.ai21_setview_unfocuse_bg)
                holder.episodeText?.setTextColorRes(R.color.ai21_setview_title_unfocus)
            }
        }
    }

    /**
     * Copies the items into the owned list and rebinds every cell, so later edits to the caller's
     * list do not reach the adapter.
     */
    fun setData(list: MutableList<PlayerProgramme>) {
        this.programmes.clear()
        this.programmes.addAll(list)
        this.notifyDataSetChanged()
    }

    class MyHolder(itemview: View) : GridViewHolder(itemview) {
        var episodeText : TypeFaceTextView? = null
        var corner : ImageView? = null
        var play: ImageView? = null

        init {
            episodeText = itemview.findViewById(R.id.tv_style_episode)
            corner = itemview.findViewById(R.id.iv_style_corner)
            play = itemview.findViewById(R.id.tv_style_play)
        }
    }

    fun setListener(listener: PreviousListListener) {
        this.listener = listener
    }

    /**
     * Writes the base-class selectedPosition without notifying the grid, so cells show the change
     * only when they are next bound or restyled.
     */
    fun selectPosition(pos: Int) {
        selectedPosition = pos
    }

    fun getPosition() : Int {
        return selectedPosition
    }

    companion object {
        const val TAG = "PlayerPreviousStyle1Adapter"
    }
}
