/*
 * Backs a grid of previous programmes shown as poster cards, each with a title, an optional
 * duration and a corner badge. As in PlayerPreviousStyle3Adapter, init registers this class as the
 * base adapter's action handle, so clicks and focus changes come back into onItemClick and
 * onItemFocusChange. Binding and focus changes both end in updateFocusStyle. Binding also requests
 * the poster through ImageLoader, and PosterLoadCallback puts the placeholder drawable back if
 * that load fails. Only focus gain, not focus loss, is forwarded to the PreviousListListener, and
 * rows are set only through replaceData.
 */
package com.garrora.ai21.player.adapter

import android.graphics.drawable.Drawable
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
import com.garrora.ai21.utils.DurationFormatter
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.view.RippleView

class PlayerPreviousStyle4Adapter
    : LeanbackAdapter<PlayerPreviousStyle4Adapter.MyHolder, PlayerProgramme>(
        false
), LeanbackAdapterCallback<PlayerPreviousStyle4Adapter.MyHolder, PlayerProgramme> {

    // Adapter-owned copy of the rows. replaceData is its only writer, and getData and getItemCount
    // read it.
    private val programmes = mutableListOf<PlayerProgramme>()
    // Stays null until setPreviousListListener is called; until then, events are handled locally
    // but not forwarded.
    private var previousListListener: PreviousListListener? = null

    init {
        setGridActionHandle(this)
    }

    override fun onItemClick(viewHolder: MyHolder, item: PlayerProgramme?) {
        item?.let {
            previousListListener?.onItemClick(viewHolder.position, item, viewHolder.itemView)
        }
    }

    // Only focus gain is reported to the listener; losing focus just scales the cell down and
    // restyles it.
    override fun onItemFocusChange(viewHolder: MyHolder, hasFocus: Boolean, item: PlayerProgramme?) {
        if (hasFocus) {
            scaleIn(viewHolder.itemView)
            item?.let {
                previousListListener?.onItemFocusChange(viewHolder.position, it, viewHolder.itemView, hasFocus)
            }
        } else {
            scaleOut(viewHolder.itemView)
        }
        updateFocusStyle(viewHolder)
    }

    fun setPreviousListListener(iPreviousListListener: PreviousListListener) {
        previousListListener = iPreviousListListener
    }

    // Writes the base adapter's selectedPosition, which getCurrentPosition returns and which
    // updateFocusStyle consults through isSelectedHolder.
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
                LayoutInflater.from(parent!!.context).inflate(R.layout.item_style_4, parent, false)
        )
    }

    fun getCurrentPosition(): Int{
        return  selectedPosition
    }


    override fun onBindViewHolder(viewHolder: MyHolder, position: Int) {
        // Guards the index below; with no rows the holder is not touched.
        if (programmes.isEmpty()) return
        val item = programmes[position]
        viewHolder.titleView?.text = item.title
        // A null or empty duration hides the label. Otherwise the label is shown with the text
        // from DurationFormatter, so a recycled cell never keeps an old duration.
        if (item.duration.isNullOrEmpty()) {
            viewHolder.durationView?.hide()
        } else {
            viewHolder.durationView?.show()
            viewHolder.durationView?.text = DurationFormatter.formatDuration(item.duration)
        }
        // The placeholder and the error holder are the same drawable, so a cell looks the same
        // while loading as after a failed load. PosterLoadCallback is tied to this particular
        // holder.
        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(viewHolder.imageView!!, viewHolder.imageView!!.context, item.hImage)
                .setPlaceHolder(R.drawable.ai21_block_poster_folder_unfocus)
                .setErrorHolder(R.drawable.ai21_block_poster_folder_unfocus)
                .setHasCorner(true)
                .setCallback(PosterLoadCallback(viewHolder))
        )

        // Hidden first so a recycled holder drops the previous row's badge before
        // setCornerByProgramme handles this item.
        viewHolder.cornerView?.hide()
        viewHolder.cornerView?.let {
            CornerUtils.instance.setCornerByProgramme(it, item)
        }
        updateFocusStyle(viewHolder)
    }

    // Unlike the style 3 adapter, this never changes the background. Focused: one title colour,
    // ripple started and shown, and a play icon chosen by selection. Unfocused selected row: a
    // second title colour, and the ripple stopped but visible with the selected play icon. Other
    // unfocused rows: a third title colour, with the ripple stopped and hidden.
    fun updateFocusStyle(viewHolder: MyHolder) {
        if (viewHolder.itemView.hasFocus()) {
            viewHolder.titleView?.setTextColorRes(R.color.ai21_color_E5E5E5)
            viewHolder.rippleView?.start(R.color.ripple_default)
            viewHolder.rippleView?.show()
            if (isSelectedHolder(viewHolder)) {
                viewHolder.playingView?.setImageResource(R.drawable.ai21_cell_focus_play)
            } else {
                viewHolder.playingView?.setImageResource(R.drawable.cell_focus_play_default_v2)
            }
        } else {
            if (isSelectedHolder(viewHolder)) {
                viewHolder.titleView?.setTextColorRes(R.color.ai21_color_99E5E5E5)
                viewHolder.rippleView?.stop()
                viewHolder.rippleView?.show()
                viewHolder.playingView?.setImageResource(R.drawable.ai21_cell_focus_play)
            } else {
                viewHolder.rippleView?.stop()
                viewHolder.titleView?.setTextColorRes(R.color.ai21_color_80E5E5E5)
                viewHolder.rippleView?.hide()
            }
        }
    }


    // imageView is dereferenced with !! in onBindViewHolder, so the item_style_4 layout must
    // contain iv_style_image; the other views are used through safe calls.
    class MyHolder(itemview: View) : GridViewHolder(itemview) {
        var titleView: TextView? = itemview.findViewById(R.id.tv_style_title)
        var durationView: TextView? = itemview.findViewById(R.id.tv_style_duration)
        var cornerView: ImageView? = itemview.findViewById(R.id.iv_style_corner)
        var rippleView: RippleView? = itemview.findViewById(R.id.rv_style_ripple)
        var playingView: ImageView? = itemview.findViewById(R.id.iv_style_playing)
        var imageView: ImageView? = itemview.findViewById(R.id.iv_style_image)
    }

    class PosterLoadCallback(private val holder: MyHolder) : LoadCallback<Drawable> {
        override fun onSuccess(drawable: Drawable?) {

        }

        /**
         * On failure, the same drawable used as placeholder and error holder is set directly on
         * this holder's image view.
         */
        override fun onFailed(drawable: Drawable?) {
            holder.imageView?.setImageResource(R.drawable.ai21_block_poster_folder_unfocus)
        }
    }

    companion object {
        const val TAG = "PlayerPreviousStyle4Adapter"
    }
}
