/*
 * Chooses a corner badge drawable for an ImageView from a numeric corner type, with a light and a
 * dark variant that map the same types to parallel drawables. Types other than 1 and 3 through 7,
 * for example 0 or 2, hide the view.
 */
package com.renrofen.plugin.player.player.util

import android.view.View
import android.widget.ImageView
import com.renrofen.user.R

object  CornerIcon {

    /**
     *   根据角标类型设置浅色角标，未知类型隐藏角标
     */
    @JvmStatic fun setCornerLight(corner: ImageView, cornerType: Int, moreVideo: Boolean) {
        when (cornerType) {
            1, 3, 5, 6 -> corner.setImageResource(R.drawable.vip_x)
            7 -> corner.setImageResource(R.drawable.ff_x)
            // Type 4 depends on moreVideo: when moreVideo is true it gets the same drawable as
            // type 7.
            4 -> if (!moreVideo) corner.setImageResource(R.drawable.yq_x)
            else corner.setImageResource(R.drawable.ff_x)

            else -> corner.visibility = View.GONE
        }
    }


    /**
     *   根据角标类型设置深色角标，未知类型隐藏角标
     */
    @JvmStatic fun setCornerDark(corner: ImageView, cornerType: Int, moreVideo: Boolean) {
        when (cornerType) {
            1, 3, 5, 6 -> corner.setImageResource(R.drawable.vip_d)
            7 -> corner.setImageResource(R.drawable.ff_d)
            4 -> if (!moreVideo) corner.setImageResource(R.drawable.yq)
            else corner.setImageResource(R.drawable.ff_d)

            else -> corner.visibility = View.GONE
        }
    }

}
