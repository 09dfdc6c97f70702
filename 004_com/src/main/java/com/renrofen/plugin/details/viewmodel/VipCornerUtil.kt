/*
 * Picks a corner badge for an ImageView from a VipParam's flags and reports through an optional
 * callback whether the badge path was taken. Only contentType "TX-PS" is considered. With
 * cInjectId "1", vipFlag is preferred over payStatus; otherwise payStatus alone is used.
 * applyVipBadge maps the chosen code either to a remote corner image looked up by vipProductId or
 * to a bundled drawable.
 */
package com.renrofen.plugin.details.viewmodel

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.renrofen.cms.SuperScriptManager
import com.renrofen.cms.bean.DetailCorner
import com.renrofen.pub.imageloader.IImageLoader
import tv.newtv.plugin.mainpage.R

/**
 * 腾讯节目根据vipFlag或payStatus设置角标，function回调是否显示角标。
 */
fun applyVipState(vipParam: VipParam, view: ImageView?, function: ((isFreeVip: Boolean) -> Unit)? = null) {
    // Any other contentType reports false and leaves the view untouched.
    when {
        vipParam.contentType == "TX-PS" -> {
            if ("1" == vipParam.cInjectId) {
                // vipFlag counts only when non-empty and not "0"; an empty payStatus or one equal
                // to "8" means no badge.
                if (!vipParam.vipFlag.isNullOrEmpty() && "0" != vipParam.vipFlag) {
                    function?.invoke(true)
                    applyVipBadge(vipParam.vipFlag!!, "newtv", vipParam, view, function)
                } else if (!vipParam.payStatus.isNullOrEmpty() && "8" != vipParam.payStatus) {  //圈人和不圈人都走会员逻辑
                    function?.invoke(true)
                    applyVipBadge(vipParam.payStatus!!, "tencent", vipParam, view, function)
                } else {
                    function?.invoke(false)
                }
            } else {
                if (!vipParam.payStatus.isNullOrEmpty() && "8" != vipParam.payStatus) {  //圈人和不圈人都走会员逻辑
                    function?.invoke(true)
                    applyVipBadge(vipParam.payStatus!!, "tencent", vipParam, view, function)
                } else {
                    function?.invoke(false)
                }

            }
        }
        else-> function?.invoke(false)
    }

}

/**
 * Each matched code sets an image and returns early. An unmatched code, or "4" with a platform
 * other than the two named, falls through to report false. Callers can therefore receive true
 * followed by false, for example when vipFlag is "2" under cInjectId "1".
 */
private fun applyVipBadge(s: String, platform: String, v: VipParam, view: ImageView?,
                          function: ((isFreeVip: Boolean) -> Unit)?) {
    when (s) {
        "1", "3" -> {
            // Codes 1 and 3 load the remote corner for the product id instead of a bundled
            // drawable.
            showDetailCorner(view, v)
            return
        }
        "4" -> {
            // Code 4 gives different badges by platform: the remote corner for newtv, the bundled
            // ticket drawable for tencent.
            if (platform == "newtv") {
                showDetailCorner(view, v)
                return
            } else if (platform == "tencent") {
                view?.setImageDrawable(
                        view.context?.let { ContextCompat.getDrawable(it, R.drawable.ticket) }
                )
                return
            }
        }
        "5", "6" -> {
            view?.setImageDrawable(
                    view.context?.let { ContextCompat.getDrawable(it, R.drawable.vip_d) }
            )
            return
        }
        "7" ->{
            view?.setImageDrawable(
                    view.context?.let { ContextCompat.getDrawable(it, R.drawable.ff_d) }
            )
            return
        }
    }
    function?.invoke(false)
}

/**
 * Uses only the first matching corner item. With no items or an empty image URL, the view is
 * neither shown nor changed. Visibility is set before the image finishes loading.
 */
fun showSuperScriptCorner(view: ImageView?, bean: Any) {
    val corner = SuperScriptManager.getInstance().findSuitCornerItem(bean, 0)
    if (corner != null && corner.size > 0) {
        val iconUrl = corner[0].cornerImg
        if (!TextUtils.isEmpty(iconUrl)) {
            view?.visibility = View.VISIBLE
            val imageLoader = IImageLoader.Builder<Drawable>(view, view?.context, iconUrl)
                    .setScaleType(ImageView.ScaleType.FIT_CENTER)
            com.renrofen.pub.imageloader.ImageLoader.loadImage(imageLoader)
        }
    }
}

fun showDetailCorner(view: ImageView?, data: VipParam) {
    // Builds a DetailCorner from vipProductId and hands it to the generic corner lookup.
    val corner = DetailCorner(data.vipProductId)
    showSuperScriptCorner(view, corner)
}
