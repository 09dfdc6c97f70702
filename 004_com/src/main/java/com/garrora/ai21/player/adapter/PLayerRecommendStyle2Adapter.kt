/*
 * Shows recommended programmes for the player as a grid of cards and styles each card by its focus
 * and selection state. replaceData fills the adapter's own list; onBindViewHolder lays out the
 * title and time according to the programme's content type and then calls updateItemFocus. The
 * grid base class calls back into this class for clicks and focus changes, because the init block
 * registers the adapter as its own action handle. Those callbacks forward the position, programme
 * and view to the PreviousListListener, if one has been set.
 */
package com.garrora.ai21.player.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garrora.ai21.R
import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.ktx.animateFocusIn
import com.garrora.ai21.ktx.animateFocusOut
import com.garrora.ai21.ktx.hide
import com.garrora.ai21.ktx.setTextColorRes
import com.garrora.ai21.ktx.show
import com.garrora.ai21.player.ProgrammeType
import com.renrofen.libs.widget.GridViewHolder
import com.renrofen.libs.widget.GridAdapter as LeanbackAdapter
import com.renrofen.libs.widget.GridActionHandle as LeanbackAdapterCallback
import com.garrora.ai21.utils.CornerUtils
import com.garrora.ai21.utils.DateUtils2
import com.renrofen.view.RippleView

class PLayerRecommendStyle2Adapter : LeanbackAdapter<PLayerRecommendStyle2Adapter.MyHolder, PlayerProgramme>(true), LeanbackAdapterCallback<PLayerRecommendStyle2Adapter.MyHolder, PlayerProgramme> {

    companion object {
        const val TAG: String = "PLayerRecommendStyle2Adapter"
    }

    /**
     * Receives click and focus events; stays null until setOnPreviousListListener is called, and
     * events are then dropped silently.
     */
    private var previousListListener: PreviousListListener? = null

    /**
     * Registers this adapter as the grid's action handle, so that onItemClick and
     * onItemFocusChange below are the callbacks the grid invokes.
     */
    init {
        setGridActionHandle(this)
    }

    /**
     * Backing list for getData and getItemCount; replaceData changes its contents but never
     * replaces the list object itself.
     */
    private var programmes: MutableList<PlayerProgramme> = ArrayList()

    fun setOnPreviousListListener(iPreviousListListener: PreviousListListener) {
        previousListListener = iPreviousListListener
    }

    override fun getData(): List<PlayerProgramme>? {
        return programmes
    }

    override fun getItemCount(): Int {
        return programmes.size
    }

    override fun getFocusId(): Int {
        return R.id.focus_container
    }

    /**
     * Copies the given programmes into the adapter's own list, so later changes to the caller's
     * list do not affect the grid until this is called again.
     */
    fun replaceData(originProgrammes: List<PlayerProgramme>) {
        programmes.clear()
        programmes.addAll(originProgrammes)
        notifyDataSetChanged()
    }

    /**
     * Chooses one of three looks: a focused card gets the focus background, a scrolling title and
     * a running ripple; an unfocused card stops and hides the ripple. Only the title colour tells
     * a selected unfocused card from a plain one.
     */
    fun updateItemFocus(item: MyHolder) {
        if (item.itemView.hasFocus()) {
            item.itemView.setBackgroundResource(R.drawable.ai21_setview_focuse_bg)
            item.titleView?.setTextColorRes(R.color.ai21_setview_title_focuse)
            item.timeView?.setTextColorRes(R.color.ai21_color_801A1A1A)
            item.titleView?.isSelected = true
            item.rippleView?.show()
            item.rippleView?.start(R.color.ripple_default)

            item.playingView?.setImageResource(R.drawable.cell_focus_play_default_v2)
        } else {
            if (isSelectedHolder(item)) {
                item.itemView.setBackgroundResource(R.drawable.ai21_setview_unfocuse_bg)
                item.titleView?.setTextColorRes(R.color.ai21_setview_title_unfocus_selected)
                item.timeView?.setTextColorRes(R.color.ai21_color_80E5E5E5)
                item.titleView?.isSelected = false
                item.rippleView?.stop()
                item.rippleView?.hide()
            } else {
                item.itemView.setBackgroundResource(R.drawable.ai21_setview_unfocuse_bg)
                item.titleView?.setTextColorRes(R.color.ai21_setview_title_unfocus)
                item.timeView?.setTextColorRes(R.color.ai21_color_80E5E5E5)
                item.titleView?.isSelected = false
                item.rippleView?.stop()
                item.rippleView?.hide()
            }
        }

    }

    /**
     * Writes the inherited selectedPosition directly and does not trigger a rebind, so the
     * highlight shows only once the holder is rebound or changes focus.
     */
    fun selectPosition(position: Int) {
        selectedPosition = position
    }

    fun getSelectedIndex(): Int {
        return selectedPosition
    }

    /**
     * VOD items get a two-line title and no time. Live and replay items get a single-line title
     * and their start time, for example "2024.03.05 19:30". Any other content type gets a single
     * line and no time.
     */
    override fun onBindViewHolder(viewHolder: MyHolder, position: Int) {
        // Guards against indexing an empty list when the grid binds before any data has arrived.
        if (programmes.size == 0) return
        val data = programmes[position]
        val contentType = data.contentType
        if (contentType == ProgrammeType.NEWTV_VOD.value
                || contentType == ProgrammeType.TENCENT_VOD.value) {
            viewHolder.titleView?.setSingleLine(false)
            viewHolder.titleView?.setMaxLines(2)
            viewHolder.timeView?.hide();
            viewHolder.timeView?.setText("")
        } else if (contentType == ProgrammeType.NEWTV_LIVE.value
                || contentType == ProgrammeType.TENCENT_LIVE.value
                || contentType == ProgrammeType.TENCENT_RP.value
        ) {
            viewHolder.titleView?.setSingleLine(true)
            viewHolder.timeView?.show();
            viewHolder.timeView?.setText(DateUtils2.formatTime(data.startTime, "yyyy.MM.dd HH:mm"))
        } else {
            viewHolder.titleView?.setSingleLine(true)
            viewHolder.timeView?.hide();
            viewHolder.timeView?.setText("")
        }
        viewHolder.titleView?.setText(data.title)

        // Hides the corner badge first, so a recycled holder never keeps the previous programme's
        // badge; CornerUtils then decides whether to show one for this programme.
        viewHolder.cornerView?.let {
            it.hide()
            CornerUtils.instance.setCornerByProgramme(it, data)
        }

        // Applies the focus styling last, so the colours reflect the holder's current state after
        // the text has been reset.
        updateItemFocus(viewHolder)
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup?): MyHolder {
        val view = LayoutInflater.from(viewGroup!!.context).inflate(R.layout.item_style_3, viewGroup, false)
        return MyHolder(view)
    }

    /**
     * Forwards the click only when the grid supplies a programme; a null item is ignored.
     */
    override fun onItemClick(item: MyHolder, data: PlayerProgramme?) {
        if (data != null)
            previousListListener?.onItemClick(item.position, data, item.itemView)
    }

    fun isSelectable(): Boolean {
        return true
    }

    /**
     * Runs the scale animation before restyling, then reports the change to the listener together
     * with the new focus state.
     */
    override fun onItemFocusChange(item: MyHolder, hasFocus: Boolean, data: PlayerProgramme?) {
        if (hasFocus) {
            item.itemView.animateFocusIn()
        } else {
            item.itemView.animateFocusOut()
        }
        updateItemFocus(item)
        if (data != null)
            previousListListener?.onItemFocusChange(item.position, data, item.itemView, hasFocus)
    }

    class MyHolder(itemView: View) : GridViewHolder(itemView) {
        var titleView: TextView? = itemView.findViewById(R.id.tv_style_title)
        var timeView: TextView? = itemView.findViewById(R.id.tv_style_time)
        var cornerView: ImageView? = itemView.findViewById(R.id.iv_style_corner)
        var playingView: ImageView? = itemView.findViewById(R.id.iv_style_playing)
        var rippleView: RippleView? = itemView.findViewById(R.id.rv_style_ripple)
    }
}
