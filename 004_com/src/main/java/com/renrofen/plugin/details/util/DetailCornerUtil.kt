/*
 * Chooses a corner badge drawable for a detail-page image and shows or hides the ImageView to
 * match. setCorner maps a numeric vipImage code to a badge. setCornerYG decides from the column
 * id, trailer flag, type name and cFull values. In both methods, isSmall selects the small (_x) or
 * large (_d) drawable, and inputs that match no case hide the view.
 */
package com.renrofen.plugin.details.util

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import kotlin.jvm.JvmStatic
import tv.newtv.plugin.mainpage.R

object DetailCornerUtil {
    /**
     * 影片角标
     */
    @JvmStatic
    fun setCorner(corner: ImageView, vipImage: Int, isNewTv: Boolean, isSmall: Boolean) {
        // The view is made visible first so every matched code keeps it shown; only the else
        // branches hide it again.
        corner.visibility = View.VISIBLE
        if (isSmall) {
            when (vipImage) {
                1, 3, 5, 6 -> corner.setImageResource(R.drawable.vip_x)
                // Code 4 depends on isNewTv: true gives the ff badge, false the yq badge. Code 7
                // always gives ff.
                4 ->
                    if (isNewTv)
                        corner.setImageResource(R.drawable.ff_x)
                    else
                        corner.setImageResource(R.drawable.yq_x)
                7 -> corner.setImageResource(R.drawable.ff_x)
                else -> corner.visibility = View.GONE
            }
        } else {
            // Same code mapping as the small branch, using the large drawables.
            when (vipImage) {
                1, 3, 5, 6 -> corner.setImageResource(R.drawable.vip_d)
                4 -> {
                    if (isNewTv)
                        corner.setImageResource(R.drawable.ff_d)
                    else
                        corner.setImageResource(R.drawable.yq_d)
                }
                7 -> corner.setImageResource(R.drawable.ff_d)
                else -> corner.visibility = View.GONE
            }
        }
    }

    /**
     * 根据栏目、预告标识和类型设置角标
     */
    @JvmStatic
    fun setCornerYG(corner: ImageView?, columnId:String?,positiveTrailer: String?, typeName: String?,cFull: String?,isSmall: Boolean) {
        // A non-empty columnId other than "0" takes this branch; null, empty or "0" takes the else
        // branch. Every call uses the safe-call operator, so a null corner changes nothing.
        if (!TextUtils.isEmpty(columnId)&&columnId!="0") {
            // Inside a column, cFull "1" with type 综艺 wins over the trailer flag. For example, a
            // trailer variety item with cFull "1" shows wzb, not yg.
            if (TextUtils.equals(cFull, "1") && TextUtils.equals(typeName, "综艺")) {
                corner?.visibility = View.VISIBLE
                if (isSmall) {
                    corner?.setImageResource(R.drawable.wzb_x)
                } else {
                    corner?.setImageResource(R.drawable.wzb_d)
                }
            } else if (TextUtils.equals(positiveTrailer, "2")) {
                corner?.visibility = View.VISIBLE
                if (isSmall) {
                    corner?.setImageResource(R.drawable.yg_x)
                } else {
                    corner?.setImageResource(R.drawable.yg_d)
                }
            } else {
                corner?.visibility = View.GONE
            }
        } else {
            // Outside a column the trailer flag is checked first. Only non-trailer items of type
            // 电影 get the zp badge.
            if(positiveTrailer=="2"){
                corner?.visibility = View.VISIBLE
                if (isSmall) {
                    corner?.setImageResource(R.drawable.yg_x)
                } else {
                    corner?.setImageResource(R.drawable.yg_d)
                }
            } else if(TextUtils.equals(typeName, "电影")){
                corner?.visibility = View.VISIBLE
                corner?.setImageResource(R.drawable.zp_x)
                if (isSmall) {
                    corner?.setImageResource(R.drawable.zp_x)
                } else {
                    corner?.setImageResource(R.drawable.zp_d)
                }
            } else {
                corner?.visibility = View.GONE
            }
        }
    }
}
