/*
 * Displays one exchanged item. The layout is inflated once in init, setData fills name, remarks,
 * image and exchange time from a MyExchangeBean, and setSelect mirrors the item's selection onto
 * its background and texts.
 */
package com.renrofen.user.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.user.v2.data.point.MyExchangeBean
import tv.newtv.plugin.mainpage.R

class MyExchangeItemLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        initalized()
    }

    private fun initalized() {
        LayoutInflater.from(context).inflate(R.layout.my_exchange_item, this, true)
    }


    fun setData(bean: MyExchangeBean) {
        // A null exchange leaves the name, remarks and image from any earlier bind unchanged; a
        // null record likewise leaves the time as it was.
        bean.exchange?.let {
            var remarks = it.remarks
            var image = it.image
            findViewById<TextView>(com.renrofen.user.R.id.name)?.text = it.name
            findViewById<TextView>(com.renrofen.user.R.id.remarks)?.text = it.remarks
            // The same drawable serves as placeholder while loading and on failure, and FIT_XY
            // stretches the poster to the view's bounds.
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(findViewById<ImageView>(com.renrofen.user.R.id.img),
                    findViewById<ImageView>(com.renrofen.user.R.id.img)?.context, it.image)
                    .setScaleType(ImageView.ScaleType.FIT_XY)
                    .setPlaceHolder(R.drawable.block_poster_folder)
                    .setErrorHolder(R.drawable.block_poster_folder))
        }
        bean.record?.let {
            findViewById<TextView>(com.renrofen.user.R.id.time)?.text = it.exchangeDatetime
        }
    }

    fun setSelect(sel: Boolean) {
        // Applies the selected state to the background and three text views together, so their
        // selector resources switch as one.
        findViewById<RelativeLayout>(com.renrofen.user.R.id.rlBg).isSelected = sel
        findViewById<TextView>(com.renrofen.user.R.id.remarks).isSelected = sel
        findViewById<TextView>(com.renrofen.user.R.id.exchange_time).isSelected = sel
        findViewById<TextView>(com.renrofen.user.R.id.time).isSelected = sel
    }

}
