/*
 * Shows corner badges on detail-page images. Either the first corner item configured for type "8"
 * in SuperScriptManager is loaded into the view through ImageLoader with FIT_END scaling, or a
 * local trailer drawable is used, depending on the content's fields.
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

object DetailCornerLoader {
    /**
     * 加载类型 "8" 角标配置中的 cornerVImg 图片
     */
    fun showVipCorner(view: ImageView) {
        // Clearing first keeps an old image from lingering; if the first item has no cornerVImg,
        // the view stays blank with its visibility unchanged.
        view.setImageDrawable(null)
        val superScript = MaiduiduiDetailCorner("8")
        val cornerItems = SuperScriptManager.getInstance()
          .findSuitCornerItem(superScript, 0)
        // No matching corner config hides the view.
        if (cornerItems == null || cornerItems.isEmpty()) {
            view.visibility = View.GONE
            return
        }
        val item = cornerItems[0]
        val img = item.cornerVImg
        if (img != null) {
            view.visibility = View.VISIBLE
            ImageLoader.loadImage(
                    IImageLoader.Builder<Drawable>(view, view.context, img)
                            .setScaleType(ImageView.ScaleType.FIT_END)
            )
        }
    }

    fun showSubContentIcon(view: ImageView?, subContent: MaiduiduiSubContent) {
        view?.run {
            // positiveTrailer "2" takes priority over drm "1"; content matching neither hides the
            // view, and a null view does nothing.
            if ("2" == subContent.positiveTrailer) {
                setImageResource(R.drawable.yg)
                visibility = View.VISIBLE
            } else if ("1" == subContent.drm) {
                loadCorner(this)
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Same lookup as showVipCorner, but it loads cornerImg instead of cornerVImg.
     */
    fun loadCorner(view: ImageView) {
        view.setImageDrawable(null)
        val superScript = MaiduiduiDetailCorner("8")
        val cornerItems = SuperScriptManager.getInstance().findSuitCornerItem(superScript, 0)
        if (cornerItems == null || cornerItems.isEmpty()) {
            view.visibility = View.GONE
            return
        }
        val item = cornerItems[0]
        val img = item.cornerImg
        if (img != null) {
            view.visibility = View.VISIBLE
            ImageLoader.loadImage(
                    IImageLoader.Builder<Drawable>(view, view.context, img)
                            .setScaleType(ImageView.ScaleType.FIT_END)
            )
        }
    }
}
