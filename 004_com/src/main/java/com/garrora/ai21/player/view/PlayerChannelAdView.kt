/*
 * A player child view that shows one channel ad image. init inflates its layout into this view and
 * sets needAutoDismiss to false. setImageUrl then loads a URL into the layout's image view through
 * ImageLoader.
 */
package com.garrora.ai21.player.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import com.garrora.ai21.R
import com.garrora.ai21.ktx.inflateLayout
import com.garrora.ai21.player.ChildViewType
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

/**
 *
 * <pre>
 *     desc   :频道广告
 * </pre>
 */
class PlayerChannelAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BasePlayerChildView(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "PlayerChannelAdView"
    }

    init {
        Logger2.log(TAG,"频道广告初始化")
        needAutoDismiss = false
        // The layout is attached to this view, so the findViewById call in setImageUrl can find
        // the image view after construction.
        inflateLayout(context, com.garrora.ai21.R.layout.ai21_layout_player_channel_ad, this, true)
    }

    override fun getChildViewType(): ChildViewType {
        return ChildViewType.CHANNEL_AD_VIEW
    }

    /**
     * 设置图片url
     */
    fun setImageUrl(url: String){
        Logger2.log(TAG,"image加载url---$url")
        // The lookup is repeated on every call; it relies on the layout inflated in init
        // containing this id.
        val imageView = findViewById<ImageView>(R.id.iv_player_channel_ad_image)
        ImageLoader.loadImage(
            IImageLoader.Builder<Drawable>(
                imageView,
                imageView.context,
                url
            )
        )
    }
}
