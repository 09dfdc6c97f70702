/*
 * Turns PlayerProgramme entries into poster cells for a focus-driven grid, and the adapter handles
 * that grid's click and focus callbacks itself. Each bind sets the title, an optional formatted
 * duration and a corner badge, starts an asynchronous poster load whose failure PosterLoadCallback
 * handles, and then calls updateItemStyle. Focus changes call updateItemStyle again to switch the
 * title colours, the ripple and the play icon. Clicks and focus gains go to a
 * PreviousListListener, and selection lives in the inherited selectedPosition.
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
import com.garrora.ai21.ktx.scaleDown
import com.garrora.ai21.ktx.scaleUp
import com.garrora.ai21.ktx.setTextColorRes
import com.garrora.ai21.ktx.show
import com.renrofen.libs.widget.GridViewHolder
import com.renrofen.libs.widget.GridAdapter as LeanbackAdapter
import com.renrofen.libs.widget.GridActionHandle as LeanbackAdapterCallback
import com.garrora.ai21.utils.CornerUtils
import com.garrora.ai21.utils.DurationFormatter
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.view.RippleView

class PlayerPreviousStyle2Adapter : LeanbackAdapter<PlayerPreviousStyle2Adapter.MyHolder,
        PlayerProgramme>(false), LeanbackAdapterCallback<PlayerPreviousStyle2Adapter.MyHolder,
        PlayerProgramme> {

    /**
     * This is an owned list: setData refills it in place, and getData returns this same instance.
     */
    private var programmes: MutableList<PlayerProgramme>
    private var listener: PreviousListListener? = null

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
        // An empty list binds nothing, so the cell keeps its earlier content.
        if (programmes.size == 0) {
            return
        }
        val programme = programmes[position]
        viewHolder.title?.let {
            it.text = programme.title
        }

        // A null or empty duration hides the label, and any other value shows it after formatting
        // through DurationFormatter. Both branches set visibility, so a reused cell never keeps a
        // stale duration.
        if (programme.duration.isNullOrEmpty())
            viewHolder.duration?.hide()
        else {
            viewHolder.duration?.let {
                it.show()
                it.text = DurationFormatter.format(programme.duration)
            }
        }

        // Loads hImage into the poster view with corners, using the same folder drawable as
        // placeholder and as error image. The layout must contain iv_style_image, or the !!
        // throws.
        var loaderBuilder =
            IImageLoader.Builder<Drawable>(viewHolder.image!!,
                viewHolder.image!!.context, programme.hImage)
                .setPlaceHolder(R.drawable.ai21_block_poster_folder_unfocus)
                .setErrorHolder(R.drawable.ai21_block_poster_folder_unfocus)
                .setHasCorner(true)
                .setCallback(PosterLoadCallback(viewHolder))

        ImageLoader.loadImage(loaderBuilder)

        val cornerIv = viewHolder.corner
        // The badge is hidden before CornerUtils sets it, so a reused cell does not carry over the
        // previous badge.
        cornerIv?.let {
            it.hide()
            CornerUtils.instance.setCornerByProgramme(it, programme)
        }

        updateItemStyle(viewHolder)
    }

    override fun onCreateViewHolder(group: ViewGroup?): MyHolder {
        val view = LayoutInflater.from(group!!.context).inflate(R
            .layout.item_style_2, group, false)
        return MyHolder(view);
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
     * Only focus gains with a non-null item reach the listener, while a focus loss just scales the
     * cell down. Both cases are restyled afterwards.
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
     * There are three states, and focus is checked first. A focused cell marks its title selected,
     * uses the focus colour and background, starts and shows the ripple, and picks the play icon
     * by whether it is selected.
     */
    fun updateItemStyle(holder: MyHolder) {
        if (holder.itemView.hasFocus()) {
            holder.title?.isSelected = true
            holder.title?.setTextColorRes(R.color.ai21_setview_title_focuse)

            holder.title?.setBackgroundResource(R.drawable.ai21_tv_bottom_radius_focuse_bg)
            holder.ripple?.start(R.color.ripple_default)
            holder.ripple?.show()

            if (isSelectedHolder(holder)) {
                holder.playing?.setImageResource(R.drawable.ai21_cell_focus_play)
            } else {
                holder.playing?.setImageResource(R.drawable.cell_focus_play_default_v2)
            }

        } else {
            // An unfocused selected cell stops the ripple but leaves it visible, keeps the play
            // icon and leaves title.isSelected unchanged.
            if (isSelectedHolder(holder)) {
                holder.title?.setBackgroundResource(R.drawable.ai21_tv_bottom_radius_unfocuse_bg)
                holder.title?.setTextColorRes(R.color.ai21_setview_title_unfocus_selected)
                holder.ripple?.stop()
                holder.ripple?.show()
                holder.playing?.setImageResource(R.drawable.ai21_cell_focus_play)
            } else {
                // An unfocused unselected cell clears the title's selected state and hides the
                // ripple, and leaves the playing icon as it was.
                holder.title?.isSelected = false
                holder.title?.setBackgroundResource(R.drawable.ai21_tv_bottom_radius_unfocuse_bg)
                holder.ripple?.stop()
                holder.title?.setTextColorRes(R.color.ai21_setview_title_unfocus)
                holder.ripple?.hide()
            }
        }
    }

    /**
     * Copies the items into the owned list and rebinds all cells, so later edits to the caller's
     * list are not seen.
     */
    fun setData(list: MutableList<PlayerProgramme>) {
        this.programmes.clear()
        this.programmes.addAll(list)
        this.notifyDataSetChanged()
    }

    /**
     * Looks up the views once. Any id missing from item_style_2 leaves that field null, which the
     * ?. calls tolerate, but image is dereferenced with !! during binding.
     */
    class MyHolder(itemview: View) : GridViewHolder(itemview) {
        var title: TextView? = null
        var duration: TextView? = null
        var corner: ImageView? = null
        var ripple: RippleView? = null
        var playing: ImageView? = null
        var image: ImageView? = null

        init {
            title = itemview.findViewById(R.id.tv_style_title)
            duration = itemview.findViewById(R.id.tv_style_duration)
            corner = itemview.findViewById(R.id.iv_style_corner)
            ripple = itemView.findViewById(R.id.rv_style_ripple)
            playing = itemview.findViewById(R.id.iv_style_playing)
            image = itemview.findViewById(R.id.iv_style_image)

        }
    }


    fun setListener(listener: PreviousListListener) {
        this.listener = listener
    }

    /**
     * Sets the base-class selectedPosition without notifying the grid, so cells show the change
     * only when they are next bound or restyled.
     */
    fun selectPosition(pos: Int) {
        selectedPosition = pos
    }

    fun getPosition() : Int {
        return selectedPosition
    }

    companion object {
        const val TAG = "PlayerPreviousStyle2Adapter"
    }
}
