package com.renrofen.plugin.player.player.corner

import android.view.View
import android.widget.ImageView

import com.renrofen.plugin.player.R

object CornerBackgroundHelper {

    /**
     * 根据角标类型设置角标背景，未知类型时隐藏角标
     *
     * @param cornerType  角标类型
     * @param isSelected 是否选中
     */
    @JvmStatic
    fun setCornerBackground(view: ImageView, cornerType: Int, isSelected: Boolean) {
        // Visibility is restored first, so a view hidden by an earlier unknown type shows again
        // for a known type.
        view.visibility = View.VISIBLE
        when (cornerType) {
            1, 3, 5, 6 -> view.setBackgroundResource(R.drawable.vip_x)
            // When selected, type 4 shows the same ff_x background as type 7.
            4 -> if (!isSelected) {
                view.setBackgroundResource(R.drawable.yq_x)
            } else {
                view.setBackgroundResource(R.drawable.ff_x)
            }
            7 -> view.setBackgroundResource(R.drawable.ff_x)
            else -> view.visibility = View.GONE
        }
    }
}
