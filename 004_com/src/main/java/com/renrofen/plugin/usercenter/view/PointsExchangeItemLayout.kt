/*
 * Inflates an exchange-item card into this FrameLayout, fills it from a PointExchangeBean and
 * switches the selected state of its inner views. The layout is inflated in init, so setData and
 * setSelect can use the inflated child views right after construction.
 */
package com.renrofen.plugin.usercenter.view

import android.graphics.drawable.Drawable
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.plugin.usercenter.v2.data.point.PointExchangeBean
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import kotlinx.android.synthetic.main.point_exchange_item.view.*
import tv.newtv.plugin.mainpage.R

class PointsExchangeItemLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        initalized()
    }

    private fun initalized() {
        // With attachToRoot true, the layout's views become children of this FrameLayout, which is
        // where the synthetic references used below look them up.
        LayoutInflater.from(context).inflate(R.layout.point_exchange_item, this, true)

    }

    fun setData(bean: PointExchangeBean) {
        // The same drawable serves as placeholder and error fallback, so a missing or failed image
        // still shows a poster.
        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(img, img?.context, bean.image)
                .setScaleType(ImageView.ScaleType.FIT_XY)
                .setPlaceHolder(R.drawable.block_poster_folder)
                .setErrorHolder(R.drawable.block_poster_folder))
        name.text = bean.name
        remarks.text = bean.remarks
        // integral is shown by converting it to a string.
        points.text = bean.integral.toString()
    }


    /**
     * Only these five views follow the selected state; img and name keep their current state.
     */
    fun setSelect(b: Boolean) {
        rlBg.isSelected = b
        remarks.isSelected = b
        points.isSelected = b
        points1.isSelected = b
        pointsExchangeButton.isSelected = b
    }

}
