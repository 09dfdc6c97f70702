/*
 * Shows a list of playback speed ratios in a grid and marks the one in use with an icon and a
 * distinct text color. The adapter is its own action handle, so the grid sends binding, clicks and
 * focus changes back into it. currentRatio is the shared selection state. It is first set from the
 * saved "SPEED" value, then read by binding and focus styling. A click replaces it, and
 * notifyDataSetChanged then redraws every row. Clicks on the ratio already selected do nothing,
 * and a change only happens once a listener has been set.
 */
package com.garrora.ai21.player.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.garrora.ai21.R
import com.garrora.ai21.bean.SpeedRatio
import com.garrora.ai21.ktx.hideView
import com.garrora.ai21.ktx.setTextColorRes
import com.garrora.ai21.ktx.showView
import com.garrora.ai21.ktx.zoomIn
import com.garrora.ai21.ktx.zoomOut
import com.renrofen.libs.widget.GridViewHolder
import com.renrofen.libs.widget.GridAdapter as LeanbackAdapter
import com.renrofen.libs.widget.GridActionHandle as LeanbackAdapterCallback
import com.renrofen.aitv2.globel.Logger2
import com.garrora.ai21.utils.getPref
import com.renrofen.view.TypeFaceTextView

class PlayerSettingSpeedAdapter(val speedList:List<SpeedRatio>) : LeanbackAdapter<PlayerSettingSpeedAdapter.MyHolder, SpeedRatio>(true)
        , LeanbackAdapterCallback<PlayerSettingSpeedAdapter.MyHolder, SpeedRatio> {

    /**
     * Stays null until setOnSpeedRatioClickListener is called, and while it is null clicks never
     * change the selection.
     */
    private var listener: SpeedRatioClickListener? = null
    /**
     * Compared with items by name, not by speedRatio. Null means no row is marked.
     */
    var currentRatio: SpeedRatio? = null
    companion object{
        private const val TAG = "PlayerSettingSpeedAdapter"
    }

    /**
     * Picks the first ratio whose speedRatio exactly equals the stored float, with 1.0f passed as
     * the default. If nothing matches, currentRatio stays null, unlike findCurrentPosition, which
     * falls back to index 0. The grid action handle is registered here so its callbacks reach this
     * instance.
     */
    init {
        for (ratio in speedList) {
            if(getPref("SPEED", 1.0f) == ratio.speedRatio){
                currentRatio  = ratio
                break
            }
        }
        setGridActionHandle(this)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        if (speedList.isEmpty()) return
        val ratio = speedList[position]
        holder.titleView?.text = ratio.name
        Logger2.log(TAG,"====倍速adapter显示" + (currentRatio?.name == ratio.name))
        // Selection and focus together give four styles. A focused row looks the same whether or
        // not it is selected, except that only the selected row shows the icon.
        if(currentRatio?.name == ratio.name){
            holder.iconView?.showView()
            holder.iconView?.setImageResource(R.drawable.ai21_set_play_select_normal)
            if(holder.itemView.hasFocus()) {
                holder.itemView.setBackgroundResource(R.drawable.ai21_setview_focuse_bg)
                holder.titleView?.setTextColorRes(R.color.ai21_setview_title_focuse)
            }else {
                holder.itemView.setBackgroundResource(R.drawable.ai21_setview_unfocuse_bg)
                holder.titleView?.setTextColorRes(R.color.ai21_setview_title_unfocus_selected)
            }
        }else {
            holder.iconView?.hideView()
            if (holder.itemView.hasFocus()){
                holder.itemView.setBackgroundResource(R.drawable.ai21_setview_focuse_bg)
                holder.titleView?.setTextColorRes(R.color.ai21_setview_title_focuse)
            }else {
                holder.titleView?.setTextColorRes(R.color.ai21_setview_title_unfocus)
                holder.itemView.setBackgroundResource(R.drawable.ai21_setview_unfocuse_bg)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): MyHolder {
        val inflate = LayoutInflater.from(parent!!.context).inflate(R.layout.item_player_seekbar_setting_speed, parent, false)
        return MyHolder(inflate)
    }

    override fun onItemClick(viewholder: MyHolder, item: SpeedRatio?) {
        item?.let {
            Logger2.log(TAG,"onItemClick执行了====$it")
            // The listener is called before currentRatio changes, so inside the callback isCurrent
            // still reports the old ratio.
            if (!isCurrent(it) && listener != null){
                Logger2.log(TAG,"onItemClick执行回调接口====$it")
                listener!!.onSpeedRatioClick(it)
                currentRatio = item
                Logger2.log(TAG,"onItemClick执行回调接口结束===notify=$it")
                // A full refresh restyles both the row selected before and the new one.
                notifyDataSetChanged()
            }
        }
    }

    override fun getData(): List<SpeedRatio>? {
        return speedList
    }

    override fun onItemFocusChange(viewholder: MyHolder, hasFocus: Boolean, item: SpeedRatio?) {

        // Focus styling is applied at once, without waiting for a rebind. On losing focus, the
        // text color again depends on whether the item matches currentRatio by name. Only the
        // icon's image is set here, not its visibility.
        if (hasFocus){
            viewholder.itemView.zoomIn()
            viewholder.itemView.setBackgroundResource(R.drawable.ai21_setview_focuse_bg)
            viewholder.titleView?.setTextColorRes(R.color.ai21_setview_title_focuse)
            viewholder.iconView?.setImageResource(R.drawable.ai21_set_play_select_normal)
            return
        }
        viewholder.itemView.zoomOut()
        viewholder.itemView.setBackgroundResource(R.drawable.ai21_setview_unfocuse_bg)
        viewholder.iconView?.setImageResource(R.drawable.ai21_set_play_select_normal)
        if(currentRatio?.name == item?.name){
            viewholder.titleView?.setTextColorRes(R.color.ai21_setview_title_unfocus_selected)
        }else{
            viewholder.titleView?.setTextColorRes(R.color.ai21_setview_title_unfocus)
        }
    }

    override fun getFocusId(): Int {
        return R.id.focus_container
    }

    override fun getItemCount(): Int {
        return speedList.size
    }

    fun setOnSpeedRatioClickListener(listener: SpeedRatioClickListener) {
        this.listener = listener
    }

    /**
     * Selects the ratio matching the saved "SPEED" preference, falling back to the first one.
     */
    fun findCurrentPosition(): Int {
        // For example, with a stored value of 1.5f and a list of 1.0f, 1.5f and 2.0f, this returns
        // 1 and selects the 1.5f entry. With no match, index 0 is selected, and on an empty list
        // speedList[0] throws.
        speedList.forEachIndexed { index, speedRatio ->
            if (getPref("SPEED", 1.0f) == speedRatio.speedRatio){
                currentRatio = speedRatio
                return index
            }
        }
        currentRatio = speedList[0]
        return 0
    }


    fun isCurrent(item: SpeedRatio): Boolean{
        Logger2.log(TAG,"====isCurrent===" + (currentRatio?.name == item.name))
        return currentRatio?.name == item.name
    }

    /**
     * Both lookups go through the non-null itemView. titleView and iconView are null if the layout
     * lacks those ids.
     */
    class MyHolder(itemView: View?) : GridViewHolder(itemView!!) {
        var titleView: TypeFaceTextView? = itemView!!.findViewById(R.id.tv_speed_title)
        var iconView: ImageView? = itemView!!.findViewById(R.id.iv_speed_select)
    }

}
