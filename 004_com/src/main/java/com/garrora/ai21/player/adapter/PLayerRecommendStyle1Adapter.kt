/*
 * Binds PlayerProgramme items into a focusable grid of poster cards, each with a title, a loaded
 * image and a corner badge. The adapter registers itself as its own action handler, so clicks and
 * focus changes come back here; they are tracked through SensorTracker or zoom the card, and are
 * then passed to a PreviousListListener. A PlayerDataViewModel holds the set of shown positions:
 * binding adds a position, unbinding removes it, and item-show events are sent only while the list
 * is focused. setPlayerDataViewModel must run before any bind, unbind or click, because the field
 * is lateinit.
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
import com.garrora.ai21.ktx.setTextColorRes
import com.garrora.ai21.ktx.show
import com.garrora.ai21.ktx.zoomIn
import com.garrora.ai21.ktx.zoomOut
import com.renrofen.libs.widget.GridViewHolder
import com.renrofen.libs.widget.GridAdapter as LeanbackAdapter
import com.renrofen.libs.widget.GridActionHandle as LeanbackAdapterCallback
import com.garrora.ai21.player.viewmodel.PlayerDataViewModel
import com.garrora.ai21.sensor.AI21PlayerClickType
import com.garrora.ai21.sensor.SensorTracker
import com.garrora.ai21.utils.CornerUtils
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.view.RippleView

class PLayerRecommendStyle1Adapter constructor()
    : LeanbackAdapter<PLayerRecommendStyle1Adapter.MyHolder, PlayerProgramme>(true), LeanbackAdapterCallback<PLayerRecommendStyle1Adapter.MyHolder, PlayerProgramme> {

    companion object {
        const val TAG = "PLayerRecommendStyle1Adapter"
    }

    /**
     * This is the one list every index lookup uses. replaceData refills it in place, and getData
     * returns the same object.
     */
    private var programmes: MutableList<PlayerProgramme> = mutableListOf()

    private var previousListListener: PreviousListListener? = null

    private lateinit var playerDataViewModel: PlayerDataViewModel

    init {
        setGridActionHandle(this)
    }

    override fun getFocusId() = R.id.focus_container

    override fun onUnBindViewHolder(holder: MyHolder?) {
        super.onUnBindViewHolder(holder)
        //删除脏数据
        if (playerDataViewModel.recommendShowPositions().contains(holder?.position)) {
            holder?.position?.let { playerDataViewModel.recommendShowPositions().remove(it) }
        }
    }

    fun setPreviousListListener(iPreviousListListener: PreviousListListener) {
        this.previousListListener = iPreviousListListener
    }

    /**
     * Sets the index that isSelectedHolder checks, which gives the unfocused selected card its own
     * title colour.
     */
    fun selectPosition(position: Int) {
        selectedPosition = position
    }

    fun setPlayerDataViewModel(playerDataViewModel: PlayerDataViewModel) {
        this.playerDataViewModel = playerDataViewModel
    }

    override fun onBindViewHolder(viewHolder: MyHolder, i: Int) {
        // Returns early when there is no data, rather than indexing into an empty list.
        if (programmes.size == 0) return
        // 填充数据
        val programme = programmes[i]
        // Records each position only once and keeps the set sorted, so the report loop walks
        // ascending positions; binding 5, 2 and then 7 leaves [2, 5, 7].
        if (!playerDataViewModel.recommendShowPositions().contains(i)) {
            playerDataViewModel.recommendShowPositions().add(i)
            playerDataViewModel.recommendShowPositions().sort()
        }
        viewHolder.titleView?.text = programme.title
        // Uses the folder placeholder both while loading and on error; PosterLoadCallback sets it
        // again on failure.
        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(viewHolder.imageView!!, viewHolder.imageView!!.context, programme.hImage)
            .setPlaceHolder(R.drawable.ai21_block_poster_folder_unfocus)
            .setErrorHolder(R.drawable.ai21_block_poster_folder_unfocus)
            .setHasCorner(true)
            .setScaleType(ImageView.ScaleType.FIT_XY)
            .setCallback(PosterLoadCallback(viewHolder)))

        viewHolder.cornerView?.let {
            // Hides the badge first so a recycled card does not keep a previous programme's mark
            // before CornerUtils handles this one.
            hide(it)

            CornerUtils.instance.setCornerByVipProgramme(it, programme)
        }

        Logger2.debug(TAG, "playerProgram.hasReportItemShowAI21===${programme.hasReportItemShowAI21}")

        // Report an item-show event once for every shown position not yet reported
        if (playerDataViewModel.isRecommendListFocused()) {
            // Each bind sweeps every recorded position, not only i. Positions bound before the
            // list gained focus are therefore reported on the first bind after it does. The flag
            // on each programme blocks a second report.
            playerDataViewModel.recommendShowPositions().forEach { indexItem ->
                if (!programmes[indexItem].hasReportItemShowAI21) {
                    Logger2.debug(TAG, "上报itemshow埋点====${programmes[indexItem].title}")
                    SensorTracker.trackItemShow(viewHolder.itemView.context, programmes[indexItem], playerDataViewModel)
                    programmes[indexItem].hasReportItemShowAI21 = true
                }
            }
        }

        updateFocusStyle(viewHolder)
    }

    /**
     * Handles only failure, by putting the placeholder back on the holder's image; success does
     * nothing here.
     */
    class PosterLoadCallback(private val holder: MyHolder) : LoadCallback<Drawable> {
        override fun onSuccess(drawable: Drawable?) {
        }

        override fun onFailed(drawable: Drawable?) {
            holder.imageView?.setImageResource(R.drawable.ai21_block_poster_folder_unfocus)
        }
    }

    /**
     * Each child is looked up once, when the holder is created. All fields are nullable, so
     * styling skips any view the layout lacks.
     */
    class MyHolder(itemview: View)
        : GridViewHolder(itemview) {
        var titleView: TextView? = itemview.findViewById(R.id.tv_style_title)
        var durationView: TextView? = itemview.findViewById(R.id.tv_style_duration)
        var cornerView: ImageView? = itemview.findViewById(R.id.iv_style_corner)
        var rippleView: RippleView? = itemView.findViewById(R.id.rv_style_ripple)
        var playingView: ImageView? = itemview.findViewById(R.id.iv_style_playing)
        var imageView: ImageView? = itemview.findViewById(R.id.iv_style_image)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup?): MyHolder {
        val view = LayoutInflater.from(viewGroup!!.context)
            .inflate(R.layout.item_style_5, viewGroup, false)
        return MyHolder(view)
    }

    override fun getItemCount() = programmes.size
    override fun getData(): MutableList<PlayerProgramme>? {
        return programmes
    }

    /**
     * Refills the list and redraws all cards; the view model's shown positions are left as they
     * are.
     */
    fun replaceData(list: List<PlayerProgramme>) {
        this.programmes.clear()
        programmes.addAll(list)
        notifyDataSetChanged()
    }

    fun currentSelectedPosition(): Int {
        return selectedPosition
    }

    /**
     * Ignores null programmes; otherwise it tracks the click as TYPE_RECOMMEND with the title,
     * then notifies the listener.
     */
    override fun onItemClick(holder: MyHolder, programme: PlayerProgramme?) {
        if (null != programme) {
            //埋点
            SensorTracker.trackEvent(holder.itemView.context, playerDataViewModel, AI21PlayerClickType.TYPE_RECOMMEND.value, programme.title, programme)

            previousListListener?.onItemClick(holder.position, programme, holder.itemView)
        }
    }

    /**
     * Only focus gain reaches the listener; in both cases the card is zoomed accordingly and
     * restyled.
     */
    override fun onItemFocusChange(holder: MyHolder, hasFocus: Boolean, programme: PlayerProgramme?) {
        if (hasFocus) {
            zoomIn(holder.itemView)

            programme?.let { previousListListener?.onItemFocusChange(holder.position, it, holder.itemView, hasFocus) }
        } else {
            zoomOut(holder.itemView)
        }
        updateFocusStyle(holder)
    }

    /**
     * A focused card gets the focused title colour and background, a running ripple and the focus
     * play icon. An unfocused card gets the selected or the plain title colour, depending on
     * isSelectedHolder. Both unfocused looks stop and hide the ripple.
     */
    fun updateFocusStyle(holder: MyHolder) {
        if (holder.itemView.hasFocus()) {
            holder.titleView?.let { setTextColorRes(it, R.color.ai21_setview_title_focuse) }
            holder.titleView?.setBackgroundResource(R.drawable.ai21_tv_bottom_radius_focuse_bg)
            holder.rippleView?.start(R.color.ripple_default)
            holder.rippleView?.let { show(it) }
            holder.playingView?.setImageResource(R.drawable.cell_focus_play_default_v2)
        } else {
            if (isSelectedHolder(holder)) {
                holder.titleView?.setBackgroundResource(R.drawable.ai21_tv_bottom_radius_unfocuse_bg)
                holder.titleView?.let { setTextColorRes(it, R.color.ai21_setview_title_unfocus_selected) }
                holder.rippleView?.stop()
                holder.rippleView?.let { hide(it) }
            } else {
                holder.titleView?.setBackgroundResource(R.drawable.ai21_tv_bottom_radius_unfocuse_bg)
                holder.titleView?.let { setTextColorRes(it, R.color.ai21_setview_title_unfocus) }
                holder.rippleView?.stop()
                holder.rippleView?.let { hide(it) }
            }
        }
    }
}
