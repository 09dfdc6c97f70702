/*
 * Maps an integer code to a corner badge on a detail ImageView, in two variants that share the
 * same codes but use different drawables.
 */
package com.renrofen.plugin.player.player.util

import android.view.View
import android.widget.ImageView
import com.renrofen.cboxtv.R

object DetailCornerUtil {

    @JvmStatic
    fun setCorner(corner: ImageView, vipImage: Int, isNewTv: Boolean) {
        // Matching codes show the view with their image. Any other code, such as 0 or 2, hides it.
        corner.visibility = View.VISIBLE
        when (vipImage) {
            1, 3, 5, 6 -> corner.setImageResource(R.drawable.vip_x)
            // For example, code 4 with isNewTv true shows ff_x, the same image as code 7.
            4 -> corner.setImageResource(if (!isNewTv) R.drawable.yq_x else R.drawable.ff_x)
            7 -> corner.setImageResource(R.drawable.ff_x)
            else -> corner.visibility = View.GONE
        }
    }

    /**
     * Mirrors setCorner with the _d drawables; code 4 without isNewTv gives yq, not yq_x.
     */
    @JvmStatic
    fun setCornerD(corner: ImageView, vipImage: Int, isNewTv: Boolean) {
        corner.visibility = View.VISIBLE
        when (vipImage) {
            1, 3, 5, 6 -> corner.setImageResource(R.drawable.vip_d)
            4 -> corner.setImageResource(if (!isNewTv) R.drawable.yq else R.drawable.ff_d)
            7 -> corner.setImageResource(R.drawable.ff_d)
            else -> corner.visibility = View.GONE
        }
    }

}
