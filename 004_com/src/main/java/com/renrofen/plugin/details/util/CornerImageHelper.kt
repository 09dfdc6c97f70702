/*
 * Chooses which corner badge drawable an ImageView shows and whether it is visible, either from a
 * numeric corner type or from subscript and label strings. Each image comes in an _x or _d
 * variant, picked by a visibility or selection flag.
 */
package com.renrofen.plugin.details.util

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import tv.newtv.plugin.mainpage.R

object CornerImageHelper {
    /**
     * 根据角标类型设置角标图片：visible 为 true 时使用 _x 图，否则使用 _d 图；
     * 类型 1、3、5、6 在 hideVip 为 true 时隐藏，未知类型隐藏
     */
    @JvmStatic
    @JvmOverloads
    fun updateCorner(
            corner: ImageView,
            cornerType: Int,
            focused: Boolean,
            visible: Boolean,
            hideVip: Boolean = false
    ) {
        // The view is made visible up front; only the vip branch with hideVip and the
        // unmatched-type branch set it to GONE afterwards.
        if (visible) {
            corner.visibility = View.VISIBLE
        } else {
            corner.visibility = View.VISIBLE
        }
        when (cornerType) {
            1, 3, 5, 6 -> {
                if (visible) {
                    corner.setImageResource(R.drawable.vip_x)
                } else {
                    corner.setImageResource(R.drawable.vip_d)
                }
                corner.visibility = if (hideVip) View.GONE else View.VISIBLE
            }
            // Type 4 also depends on focus: focused uses the ff images, unfocused the yq images.
            4 -> {
                if (visible) {
                    if (focused) {
                        corner.setImageResource(R.drawable.ff_x)
                    } else {
                        corner.setImageResource(R.drawable.yq_x)
                    }
                } else {
                    if (focused) {
                        corner.setImageResource(R.drawable.ff_d)
                    } else {
                        corner.setImageResource(R.drawable.yq_d)
                    }
                }
            }
            // Type 7 always uses ff images, whatever the focus.
            7 -> {
                if (visible) {
                    corner.setImageResource(R.drawable.ff_x)
                } else {
                    corner.setImageResource(R.drawable.ff_d)
                }
            }
            else -> corner.visibility = View.GONE
        }
    }

    /**
     * A null view makes every call a no-op. The wzb badge appears only when the subscript is
     * non-empty and not "0", cornerLabelFlag is "1" and labelName is "综艺"; in every other case,
     * labelStyle "2" shows the yg badge and any other style hides it.
     */
    @JvmStatic
    fun updateSubscript(
      view: ImageView?,
      mSubscript: String?,
      mLabelStyle: String?,
      labelName: String?,
      cornerLabelFlag: String?,
      selected: Boolean
    ) {
      if (TextUtils.isEmpty(mSubscript) || TextUtils.equals(mSubscript, "0")) {
        if (TextUtils.equals(mLabelStyle, "2")) {
          view?.visibility = View.VISIBLE
          if (selected) {
            view?.setImageResource(R.drawable.yg_x)
          } else {
            view?.setImageResource(R.drawable.yg_d)
          }
        } else {
          view?.visibility = View.GONE
        }
      } else if (TextUtils.equals(cornerLabelFlag, "1") && TextUtils.equals(labelName, "综艺")) {
        view?.visibility = View.VISIBLE
        if (selected) {
          view?.setImageResource(R.drawable.wzb_x)
        } else {
          view?.setImageResource(R.drawable.wzb_d)
        }
      } else {
        if (TextUtils.equals(mLabelStyle, "2")) {
          view?.visibility = View.VISIBLE
          if (selected) {
            view?.setImageResource(R.drawable.yg_x)
          } else {
            view?.setImageResource(R.drawable.yg_d)
          }
        } else {
          view?.visibility = View.GONE
        }
      }
    }
}
