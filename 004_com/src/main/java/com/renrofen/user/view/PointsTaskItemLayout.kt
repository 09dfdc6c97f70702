/*
 * Shows one points task tile from either a JSON object or a Program. setData first fills the image
 * and texts from the JSON. If the layout has a title view, that branch clears the title and
 * returns, so the Program is applied only when the JSON is null or no title view exists. In the
 * Program branch, the image and title come from the bean and the other texts are cleared. Both
 * branches load the image with FIT_XY scaling and the same placeholder and error drawable.
 */
package com.renrofen.user.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.renrofen.cms.bean.Program
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

import org.json.JSONObject

import tv.newtv.plugin.mainpage.R

class PointsTaskItemLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        initalized()
    }

    private fun initalized() {
        LayoutInflater.from(context).inflate(R.layout.point_task_item, this, true)
    }

    fun setData(jsonObject: JSONObject?, dataBean: Program?) {
        if (jsonObject != null) {
            val urlArray = jsonObject.optString("image")
            // When the image field holds several comma-separated URLs, only the first is used:
            // "a.jpg,b.jpg" gives "a.jpg".
            var imgUrl = if (urlArray.contains(",")) {
                urlArray.split(",")[0]
            } else {
                urlArray
            }
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(findViewById<ImageView>(com.renrofen.user.R.id.img),
                    findViewById<ImageView>(com.renrofen.user.R.id.img)?.context,
                    imgUrl).setScaleType(ImageView.ScaleType.FIT_XY)
                    .setPlaceHolder(R.drawable.block_poster_folder)
                    .setErrorHolder(R.drawable.block_poster_folder)
            )
            // Missing keys give empty text, because optString is used for every field.
            findViewById<TextView>(com.renrofen.user.R.id.name).text = jsonObject.optString("name")
            findViewById<TextView>(com.renrofen.user.R.id.subName).text = jsonObject.optString("subname")
            findViewById<TextView>(com.renrofen.user.R.id.statusName).text = jsonObject.optString("statusName")

            findViewById<TextView?>(com.renrofen.user.R.id.title)?.apply {
                text = ""
                // This return exits setData itself, skipping the Program branch whenever a title
                // view is found.
                return
            }
        }
        // Reached when jsonObject is null or no title view was found above. In the second case,
        // the Program's image and texts replace what the JSON set.
        if (dataBean != null) {
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(findViewById<ImageView>(com.renrofen.user.R.id.img),
                    findViewById<ImageView>(com.renrofen.user.R.id.img)?.context,
                    dataBean.img).setScaleType(ImageView.ScaleType.FIT_XY)
                    .setPlaceHolder(R.drawable.block_poster_folder)
                    .setErrorHolder(R.drawable.block_poster_folder)
            )
            findViewById<TextView>(com.renrofen.user.R.id.title).text = dataBean.title
            findViewById<TextView>(com.renrofen.user.R.id.name).text = ""
            findViewById<TextView>(com.renrofen.user.R.id.subName).text = ""
            findViewById<TextView>(com.renrofen.user.R.id.statusName).text = ""
        }
    }
}
