/*
 * Drives the fast block chosen for layout code "002". It binds views into a FastHolder, styles
 * them from the Program's settings, and fills time, description and title from each FastData
 * update. onViewInflated must run first, because every later method writes through holder fields
 * and skips any that are still null. updateHolderSetting decides whether the title or the icon is
 * visible, and that visibility controls whether updateData writes the channel name.
 */
package tv.newtv.cboxtv.v2.widget.block.extension.fast.impl

import android.graphics.Color
import android.view.View
import android.widget.ImageView

import com.renrofen.bean.FastData
import com.renrofen.cms.bean.Program
import com.renrofen.pub.imageloader.ImageLoader

import tv.newtv.cboxtv.v2.widget.block.extension.fast.FastHelper
import tv.newtv.cboxtv.v2.widget.block.extension.fast.FastHolder
import tv.newtv.cboxtv.v2.widget.block.extension.fast.IFastController
import tv.newtv.plugin.mainpage.R

class Fast2Controller(private val data: Program?) : IFastController {

    companion object {
        private const val FAST_TIME_FORMAT = "%s - %s"
        private const val FAST_DESCRIPTION_FORMAT = "%s %s集"
    }

    /**
     * Starts empty; onViewInflated fills it, and all later updates go through it.
     */
    private val fastHolder = FastHolder()

    /**
     * Latest data from updateData; destroy clears it.
     */
    private var mFastData: FastData? = null

    /**
     * Keeps hours and minutes, so "10:30:00" becomes "10:30". A value with fewer than two parts,
     * such as "10", makes subList throw and is returned unchanged.
     */
    private fun formatTime(time: String): String {
        return try {
            time.split(":").subList(0, 2).joinToString(":")
        } catch (e: Exception) {
            time
        }
    }

    /**
     * Uses fastLeftMaskColor only when it starts with "#" and Color.parseColor accepts it. A null,
     * empty, unprefixed or unparsable value leaves isSetColor false, so the mask falls back to
     * black.
     */
    private fun updateMaskGradient() {
        var isSetColor = false
        data?.fastLeftMaskColor.apply {
            if (this != null && this.isNotEmpty()) {
                if (startsWith("#")) {
                    try {
                        fastHolder.mFastGradient?.setGradientColor(Color.parseColor(this))
                        isSetColor = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        if (!isSetColor) {
            fastHolder.mFastGradient?.setGradientColor(Color.parseColor("#000000"))
        }
    }

    override fun getFastLayout(): Int {
        return R.layout.block_fast_extension
    }

    override fun onViewInflated(view: View?) {
        fastHolder.also { holder ->
            holder.mFastTime = view?.findViewById(R.id.fast_tv_time)
            holder.mFastTime?.paint?.isFakeBoldText = true
            holder.waveView = view?.findViewById(R.id.fast_wave_view)
            holder.mFastDescription = view?.findViewById(R.id.fast_tv_description)
            holder.mFastGradient = view?.findViewById(R.id.fast_tv_gradient)
            holder.fastTitle = view?.findViewById(R.id.fast_tv_title)
            holder.fastTitle?.paint?.isFakeBoldText = true
            holder.fastTvIcon = view?.findViewById(R.id.fast_tv_icon)
            // Sets the gradient's middle and end stops to 0.3 and 0.65.
            holder.mFastGradient?.setGradientConfig {
                it.middlePosition = 0.3f
                it.endPosition = 0.65f
            }
        }
    }

    override fun updateData(data: FastData) {
        mFastData = data

        // Start and end are each trimmed by formatTime, so "20:00:00" and "21:30:00" show as
        // "20:00 - 21:30".
        fastHolder.mFastTime?.also { time ->
            val start = data.startTime
            val end = data.endTime

            time.text = String.format(
                FAST_TIME_FORMAT,
                start?.run {
                    formatTime(this)
                },
                end?.run {
                    formatTime(this)
                }
            )
        }

        fastHolder.mFastDescription?.also { des ->
            des.text = FastHelper.parseFastDescription(data)
        }

        // The channel name is written only when the title is visible and the name is non-empty;
        // otherwise the previous text stays.
        if (fastHolder.fastTitle?.visibility == View.VISIBLE && !data.playlistChannelName.isNullOrEmpty()) {
            fastHolder.fastTitle?.text = data.playlistChannelName
        }

        // Mask color and wave visibility are refreshed on every data update.
        updateMaskGradient()
        fastHolder.waveView?.visibility = View.VISIBLE
    }

    override fun updateHolderSetting() {
        // 如果相关设置数据不存在则不更新
        if (data == null) return
        val fastChannelName = data.fastChannelName
        val fastChannelNameMode = data.fastChannelNameMode
        // A non-empty fastLeftTxtColor is used only when Color.parseColor accepts it, such as
        // "#FFFFFF". Otherwise the text falls back to white.
        val fastTextColor = data.fastLeftTxtColor.run {
            if (this.isNullOrEmpty()) {
                "#FFFFFF"
            } else {
                try {
                    Color.parseColor(this)
                    this
                } catch (e: Exception) {
                    e.printStackTrace()
                    "#FFFFFF"
                }
            }
        }
        // fastTextColor is either "#FFFFFF" or a value parseColor has already accepted, so these
        // calls receive a parsed-before string.
        fastHolder.mFastTime?.setTextColor(Color.parseColor(fastTextColor))
        fastHolder.mFastDescription?.setTextColor(Color.parseColor(fastTextColor))
        fastHolder.fastTitle?.setTextColor(Color.parseColor(fastTextColor))
        // Any mode other than "txt" or "image" leaves the visibility of both views as it was.
        when {
            fastChannelNameMode == "txt" -> {
                fastHolder.fastTitle?.visibility = View.VISIBLE
                fastHolder.fastTvIcon?.visibility = View.GONE
            }
            fastChannelNameMode == "image" -> {
                fastHolder.fastTvIcon?.visibility = View.VISIBLE
                fastHolder.fastTitle?.visibility = View.GONE
                // In image mode, fastChannelName is passed to the loader as the image source and
                // is not shown as text.
                fastHolder.fastTvIcon?.also { icon ->
                    ImageLoader.loadImage {
                        this.context = icon.context
                        this.imageView = icon
                        this.source = fastChannelName
                        this.scaleType = ImageView.ScaleType.FIT_XY
                    }
                }
            }
        }
    }

    override fun destroy() {
        mFastData = null
    }

    override fun isEnableFast(): Boolean {
        // Enabled only when the program exists, its action type is "OPEN_FAST_LIST" and
        // fastModeSwitch is "1".
        return data != null && data.l_actionType == "OPEN_FAST_LIST" && data.fastModeSwitch == "1"
    }

    override fun enableFastVideoPlayer(): Boolean {
        return true
    }

}
