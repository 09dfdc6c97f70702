package com.garrora.ai21.player.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.garrora.ai21.R
import com.garrora.ai21.ktx.inflate
import com.garrora.ai21.player.ChildViewType
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.cms.BootGuide
import com.renrofen.model.CityCodeManager
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import kotlinx.android.synthetic.main.ai21_layout_player_copy_right_info.view.*

class PlayerCopyRightInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BasePlayerChildView(context, attrs, defStyleAttr) {
    companion object {
        const val TAG = "PlayerCopyRightInfoView"
    }

    override fun getChildViewType(): ChildViewType = ChildViewType.COPY_RIGHT_INFO

    init {
        Logger2.log(TAG, "版权信息初始化")
        needAutoDismiss = false

        context.inflate(R.layout.ai21_layout_player_copy_right_info, this, true)
        // This must follow the inflate call, because the synthetic image view reference only
        // resolves once the layout has been inflated into this view.
        updateImageUrl()
    }

    override fun show() {
        // Reloading before the base show lets the image reflect the current city code.
        updateImageUrl()
        super.show()
    }

    fun updateImageUrl() {
        // The copyright tip image is configured per city code in the boot guide
        val url = BootGuide.getBaseUrl("COPYRIGHTSOURCE-TIP-${CityCodeManager.getCityCode()}", "image1")
        Logger2.log(
            TAG,
            "COPYRIGHTSOURCE-url : code=${CityCodeManager.getCityCode()}===$url"
        )
        // The key embeds the city code, so a different city code selects a different configured
        // image.
        ImageLoader.loadImage(
            IImageLoader.Builder<Drawable>(
                iv_player_copy_right_info,
                iv_player_copy_right_info.context,
                url
            )
        )
    }
}
