/*
 * Binds goods entries from the Leanback presenter into item cards, each with a title, a secondary
 * text view and an image. The layout is picked once per created holder from `resource`. `color`,
 * `resource` and `listener` are shared by every row of this presenter. Set `resource` before
 * holders are created, and `color` before rows are bound.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.renrofen.huawei.Callback2 as Callback
import com.renrofen.plugin.usercenter.v2.Pay.GoodEntity
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.plugin.mainpage.R

class DYLItemPresenter : Presenter() {

    /**
     * One callback for every row. onDone gets no argument, so the clicked item is not passed on.
     */
    var listener: Callback? = null
    var resource: Int? = null
    var color:String? = null

    /**
     * Views are looked up by tag rather than id, so both item layouts must carry all five tags.
     */
    class DYLItemViewHolder(view: View) : Presenter.ViewHolder(view) {
        var item: View = view.findViewWithTag("item")
        var textView: TextView = view.findViewWithTag("ry_item_title")
        var spaceView: TextView = view.findViewWithTag("ry_item_space")
        var imageView: ImageView = view.findViewWithTag("ry_item_img")
        var itemView: View = view.findViewWithTag("ll_item")
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        if (viewHolder is DYLItemViewHolder && item is GoodEntity) {

            // INVISIBLE rather than GONE keeps the empty card's slot, so spacing in the row is
            // preserved.
            if (true == item.space)
                viewHolder.item.visibility = View.INVISIBLE
            else
                viewHolder.item.visibility = View.VISIBLE

            if (true == item.disAdd)
                viewHolder.spaceView.visibility = View.INVISIBLE
            else
                viewHolder.spaceView.visibility = View.VISIBLE

            viewHolder.itemView.visibility = View.VISIBLE
            viewHolder.textView.text = item.name

            // Without a color the layout's own text colors remain.
            if (!color.isNullOrEmpty()){
                viewHolder.textView.setTextColor(Color.parseColor(color?:""))
                viewHolder.spaceView.setTextColor(Color.parseColor(color?:""))
            }
            // The image is requested through the shared ImageLoader on every bind using the
            // entity's pic value.
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(viewHolder.imageView, viewHolder.imageView.context, item.pic))

            // The listener is read when the click happens, so setting it after binding still takes
            // effect.
            viewHolder.itemView.setOnClickListener {
                listener?.onDone()
            }
        }
    }

    /**
     * A null resource, or any value other than 2, inflates the default layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
        val resource1:Int? = resource
        // resource 2 selects the alternative item layout
        return DYLItemViewHolder(LayoutInflater.from(parent?.context).inflate(if (resource1!=null && 2 == resource1) R.layout.dyl_list_item_recycle_item_2 else R.layout.dyl_list_item_recycle_item, parent, false))
    }

    fun setTouchOnClickListener(listener: Callback) {
        this.listener = listener
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

}
