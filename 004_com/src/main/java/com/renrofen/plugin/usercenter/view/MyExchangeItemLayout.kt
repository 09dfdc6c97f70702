/*
 * Shows one item of an exchange list. The item layout is inflated once at construction. setData
 * fills the name, remarks and poster from the bean's exchange part and the time from its record
 * part. setSelect switches the selected state of the background and the texts together.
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
import com.renrofen.plugin.usercenter.v2.data.point.MyExchangeBean
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.plugin.mainpage.R

class MyExchangeItemLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        initalized()
    }

    private fun initalized() {
        LayoutInflater.from(context).inflate(R.layout.my_exchange_item, this, true)
    }

    /**
     * Each part applies only when it is non-null, so a null exchange or record leaves the texts
     * and image from earlier data in place.
     */
    fun setData(bean: MyExchangeBean) {
        var name: String? = null
        var remarks: String? = null
        var imgUrl: String? = null
        var recordTime: String? = null
        var exchangeTime: String? = null
        val exchange = bean.exchange
        if (exchange != null) {
            name = exchange.name
            remarks = exchange.remarks
            imgUrl = exchange.image
            exchangeTime = exchange.remarks
            findViewById<TextView>(R.id.name)?.text = name
            findViewById<TextView>(R.id.remarks)?.text = remarks
            val placeHolderId = R.drawable.block_poster_folder
            // Uses the same folder poster as placeholder and error image and stretches it with
            // FIT_XY to fill the image view.
            val builder = IImageLoader.Builder<Drawable>(findViewById<ImageView>(R.id.img), findViewById<ImageView>(R.id.img)?.context, imgUrl)
                .setScaleType(ImageView.ScaleType.FIT_XY).setPlaceHolder(placeHolderId)
                .setErrorHolder(placeHolderId)
            ImageLoader.loadImage(builder)
        }
        val record = bean.record
        if (record != null) {
            recordTime = record.exchangeDatetime
            findViewById<TextView>(R.id.time)?.text = recordTime
        }

    }

    /**
     * The selected state lets the background and all three texts switch their state-dependent
     * drawables and colors at once.
     */
    fun setSelect(select : Boolean) {
        findViewById<RelativeLayout>(R.id.rlBg).setSelected(select)
        findViewById<TextView>(R.id.remarks).setSelected(select)
        findViewById<TextView>(R.id.exchange_time).setSelected(select)
        findViewById<TextView>(R.id.time).setSelected(select)
    }
}
