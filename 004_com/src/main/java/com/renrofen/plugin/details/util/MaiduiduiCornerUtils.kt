/*
 * Sets corner badges on Maiduidui content images. setSmallCorner prefers the local trailer
 * drawable, falls back to a VIP badge when drm is "1", and otherwise hides the view. VIP badges
 * come from SuperScriptManager's corner items for a MaiduiduiDetailCorner built with "8" and are
 * loaded through ImageLoader. The small and big variants differ only in reading cornerImg or
 * cornerVImg.
 */
package com.renrofen.plugin.details.util

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.renrofen.cms.SuperScriptManager
import com.renrofen.cms.bean.MaiduiduiDetailCorner
import com.renrofen.cms.bean.MaiduiduiSubContent
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.plugin.mainpage.R

object MaiduiduiCornerUtils {
    fun setSmallCorner(view: ImageView? ,subContent: MaiduiduiSubContent) {
        // A null view is ignored without any change.
        if (view==null){
            return
        }
        // The trailer check comes first, so a trailer with drm "1" still shows the trailer badge.
        if ("2" == subContent.positiveTrailer) {
            view.setImageResource(R.drawable.yg)
            view.visibility = View.VISIBLE
        } else if ("1" ==  subContent.drm) {
            setSmallVipCorner(view)
        }else
            view.visibility = View.GONE
    }
    fun setSmallVipCorner(view: ImageView) {
        // Clears any earlier drawable before the new badge is looked up and loaded.
        view.setImageDrawable(null)
        val corner = MaiduiduiDetailCorner("8")
        // Only the first returned item is used. A null or empty result hides the view.
        val cornerItem = SuperScriptManager.getInstance().findSuitCornerItem(corner, 0)
        if (cornerItem != null && !cornerItem.isEmpty()) {
            val cornerImg = cornerItem[0].cornerImg
            // If that item has no cornerImg, visibility is left as it was.
            if (cornerImg != null) {
                view.visibility = View.VISIBLE
                ImageLoader.loadImage(IImageLoader.Builder<Drawable>(view, view.context, cornerImg)
                        .setScaleType(ImageView.ScaleType.FIT_END))
            }
        } else {
            view.visibility = View.GONE
        }
    }

    fun setBigVipCorner(view: ImageView) {
        view.setImageDrawable(null)
        val corner = MaiduiduiDetailCorner("8")
        val cornerItem = SuperScriptManager.getInstance().findSuitCornerItem(corner, 0)
        if (cornerItem != null && !cornerItem.isEmpty()) {
            // Reads cornerVImg instead of cornerImg. Otherwise this behaves the same as
            // setSmallVipCorner.
            val cornerImg = cornerItem[0].cornerVImg
            if (cornerImg != null) {
                view.visibility = View.VISIBLE
                ImageLoader.loadImage(IImageLoader.Builder<Drawable>(view, view.context, cornerImg)
                        .setScaleType(ImageView.ScaleType.FIT_END))
            }
        } else {
            view.visibility = View.GONE
        }
    }
}
