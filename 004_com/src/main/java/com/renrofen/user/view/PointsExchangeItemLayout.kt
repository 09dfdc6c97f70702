/*
 * Shows one point-exchange offer as an inflated card: setData fills its image, name, remarks and
 * point cost from a PointExchangeBean, and setSelect switches the card's highlight. Both methods
 * look their views up by id each time, so they depend on the init block having already inflated
 * point_exchange_item into this view.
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
import com.renrofen.user.v2.data.point.PointExchangeBean
import tv.newtv.plugin.mainpage.R

class PointsExchangeItemLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?=null, defStyleAttr:Int=0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        initalized()
    }

    private fun initalized() {
        LayoutInflater.from(context).inflate(R.layout.point_exchange_item, this, true)
    }

    fun setData(bean: PointExchangeBean) {
        // The same ImageView is looked up twice, once as the load target and once for its context;
        // FIT_XY stretches the picture to fill the view.
        val imgBuilder = IImageLoader.Builder<Drawable>(findViewById<ImageView>(com.renrofen.user.R.id.img),
                findViewById<ImageView>(com.renrofen.user.R.id.img)?.context, bean.image)
                .setScaleType(ImageView.ScaleType.FIT_XY)

        // The placeholder and the error image are the same drawable, so a slow load and a failed
        // load look alike.
        ImageLoader.loadImage(imgBuilder.setPlaceHolder(R.drawable.block_poster_folder)
                .setErrorHolder(R.drawable.block_poster_folder))
        findViewById<TextView>(com.renrofen.user.R.id.name).text=bean.name
        findViewById<TextView>(com.renrofen.user.R.id.remarks).text=bean.remarks
        // integral is turned into plain text, so a value of 500 shows as "500" with no formatting.
        findViewById<TextView>(com.renrofen.user.R.id.points).text=bean.integral.toString()

    }


    /**
     * Sets the same selected flag on the background and four text views, so any selector resources
     * on them switch together. The name view is left out.
     */
    fun setSelect(b: Boolean) {
        findViewById<RelativeLayout>(com.renrofen.user.R.id.rlBg).isSelected=b
        findViewById<TextView>(com.renrofen.user.R.id.remarks).isSelected=b
        findViewById<TextView>(com.renrofen.user.R.id.points).isSelected=b
        findViewById<TextView>(com.renrofen.user.R.id.points1).isSelected=b
        findViewById<TextView>(com.renrofen.user.R.id.pointsExchangeButton).isSelected=b
    }

}
