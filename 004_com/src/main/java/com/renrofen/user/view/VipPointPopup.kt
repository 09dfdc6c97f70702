/*
 * Shows a full-screen, focusable popup built from the VIP point layout, sliding in with the
 * right-side animation style, anchored at the top-left of the window that holds the given view.
 */
package com.renrofen.user.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import tv.newtv.plugin.mainpage.R

/**
 * Description: VIP asset
 */

object VipPointPopup {
    @JvmStatic
    fun showVipPointPopup(
            context: Context, view: View, userPropertyBean: Any?, isVip: Boolean) {
        val inflate = LayoutInflater.from(context).inflate(R.layout.popu_vip_point_view, null)
        val window = PopupWindow(
                inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        window.animationStyle = R.style.anim_x_side_right
        // Gives the popup a non-null background drawable before it is shown.
        window.setBackgroundDrawable(BitmapDrawable())
        window.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0)
    }
}
