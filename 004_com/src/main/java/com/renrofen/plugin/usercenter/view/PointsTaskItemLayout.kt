/*
 * Fills one points-task tile from either a JSON task object or a CMS Program. The JSON object is
 * handled first and sets the image, name, subname and status texts. If the layout has a title
 * view, the JSON path clears it and stops there; otherwise the Program fills the image and title
 * and clears the three JSON texts.
 */
package com.renrofen.plugin.usercenter.view

import android.graphics.drawable.Drawable
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.renrofen.cms.bean.Program
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

import kotlin.jvm.JvmOverloads

import org.json.JSONObject

import tv.newtv.plugin.mainpage.R

class PointsTaskItemLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        initalized()
    }

    private fun initalized() {
        LayoutInflater.from(context).inflate(R.layout.point_task_item, this, true)
    }

    /**
     * If both arguments are null, nothing changes. A missing JSON key gives an empty string
     * through optString, which blanks that text.
     */
    public fun setData(jsonObject: JSONObject?, dataBean: Program?) {
        jsonObject?.let {
            var imgUrl = it.optString("image")
            // An image field listing several URLs uses only the first: "a.jpg,b.jpg" becomes
            // "a.jpg".
            if (imgUrl.contains(",")) {
                imgUrl = imgUrl.split(",")[0]
            }
            ImageLoader.loadImage(
                IImageLoader.Builder<Drawable>(
                    findViewById<ImageView>(R.id.img),
                    findViewById<ImageView>(R.id.img)?.context,
                    imgUrl
                )
                    .setScaleType(ImageView.ScaleType.FIT_XY)
                    .setPlaceHolder(R.drawable.block_poster_folder)
                    .setErrorHolder(R.drawable.block_poster_folder)
            )
            findViewById<TextView>(R.id.name).text = it.optString("name")
            findViewById<TextView>(R.id.subName).text = it.optString("subname")
            findViewById<TextView>(R.id.statusName).text = it.optString("statusName")
            // Without a title view the program data below is shown as well.
            val title = findViewById<TextView>(R.id.title)
            if (title != null) {
                title.text = ""
                return
            }
        }

        // Runs when jsonObject is null or the layout has no title view. Both tiles use the same
        // scale type and the same placeholder and error images.
        dataBean?.let {
            ImageLoader.loadImage(
                IImageLoader.Builder<Drawable>(
                    findViewById<ImageView>(R.id.img),
                    findViewById<ImageView>(R.id.img)?.context,
                    dataBean.img
                )
                    .setScaleType(ImageView.ScaleType.FIT_XY)
                    .setPlaceHolder(R.drawable.block_poster_folder)
                    .setErrorHolder(R.drawable.block_poster_folder)
            )
            // The safe call means a layout without a title view still gets the image and cleared
            // texts.
            findViewById<TextView>(R.id.title)?.text = it.title
            findViewById<TextView>(R.id.name).text = ""
            findViewById<TextView>(R.id.subName).text = ""
            findViewById<TextView>(R.id.statusName).text = ""
        }
    }
}
