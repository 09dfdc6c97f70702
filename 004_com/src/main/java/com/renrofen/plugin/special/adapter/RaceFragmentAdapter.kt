/*
 * Recycler adapter for race items. Assigning mData stores the list and refreshes every row, and
 * the base NewTvAdapter reads it back through getData. For each row, onBind fills a MyHolder's
 * title, time, poster and corner views. Focus handling builds on the base class: onFocusChange
 * lets the parent react first, then shows the item's WaveView when it gains focus and hides it
 * when focus leaves. The focus drawable and focus layout IDs reach the base class through the two
 * ID overrides.
 */
package com.renrofen.plugin.special.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renrofen.cms.bean.RaceSubContent
import com.renrofen.extenstion.component.WaveView
import com.renrofen.libs.widget.AdapterListen
import com.renrofen.libs.widget.NewTvAdapter
import com.renrofen.libs.widget.NewTvViewHolder
import com.renrofen.log.Logger2
import com.renrofen.plugin.details.util.CornerUtils
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

import tv.newtv.plugin.mainpage.R

class RaceFragmentAdapter(recyclerView: RecyclerView,
                          listen: AdapterListen<RaceSubContent>?,
                          autoPerformClick: Boolean) :
                NewTvAdapter<RaceSubContent, RaceFragmentAdapter.MyHolder>(recyclerView,listen,autoPerformClick) {
    companion object{
        private const val TAG = "RaceFragmentAdapter"
    }
    override fun getData(): List<RaceSubContent>? {
        return mData
    }

    override fun getFocusDrawableID(): Int {
        return R.drawable.player_bg_hasfocus
    }

    override fun getItemFocusID(): Int {
        return R.id.focus_layout
    }

    override fun createViewHolder(viewType: Int, parent: ViewGroup?): MyHolder {
        // No parent is passed to inflate, so the view is not attached here; the RecyclerView
        // attaches it later.
        return MyHolder(LayoutInflater.from(parent?.context).inflate(R.layout.fragment_race_item,null))
    }

    override fun onBind(data: RaceSubContent?, holder: MyHolder?, selected: Boolean) {
        Logger2.e(TAG, "data:" + data.toString())
        // A null item binds nothing, so the holder keeps whatever it last showed.
        if (data!=null){
            holder?.title?.text = data.title
            holder?.time?.text = data.gameTime
            //设置海报图
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(holder?.image,holder?.itemView?.context,
                    data.hImage))

            CornerUtils.showCorner(null, holder?.corner, data, true)
        }
    }
    var mData: List<RaceSubContent>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class MyHolder(itemView: View?) : NewTvViewHolder(itemView) {
        var image: ImageView? = null
        var corner:ImageView?=null
        var title: TextView? = null
        var time: TextView? = null
        var waveView: WaveView?=null

        /**
         * Views are looked up once per holder. An ID missing from the layout leaves its field
         * null, and the safe calls in onBind then skip that view.
         */
        init {
            image = itemView?.findViewById(R.id.image)
            corner = itemView?.findViewById(R.id.corner)
            title = itemView?.findViewById(R.id.tv_title)
            time = itemView?.findViewById(R.id.tv_time)
            waveView = itemView?.findViewById(R.id.wave_view)
        }
    }
    override fun onFocusChange(position: Int, itemView: View?, hasFocus: Boolean) {
        // The base handler runs first. The WaveView is then looked up again from itemView rather
        // than taken from the holder, and its colour is reset each time focus is gained.
        super.onFocusChange(position, itemView, hasFocus)
        val waveView = itemView?.findViewById<WaveView>(R.id.wave_view)
        if (hasFocus){
            waveView?.visibility = View.VISIBLE
            waveView?.setWaveColor(Color.parseColor("#D41518"))
        }else{
            // INVISIBLE keeps the view's space in the layout, so the item's size stays the same
            // whether it has focus or not.
            waveView?.visibility = View.INVISIBLE
        }
    }
}
