/*
 * Configures one style of fast info strip for a program block and fills it from FastData. Whether
 * the strip is shown depends only on the Program passed in. onViewInflated must run before
 * updateData and updateHolderSetting. Until then the FastHolder fields are null and the safe calls
 * in those methods do nothing.
 */
package tv.newtv.cboxtv.v2.widget.block.extension.fast.impl

import android.graphics.Color
import android.view.View

import com.renrofen.bean.FastData
import com.renrofen.cms.bean.Program

import tv.newtv.cboxtv.v2.widget.block.extension.fast.FastHelper
import tv.newtv.cboxtv.v2.widget.block.extension.fast.FastHolder
import tv.newtv.cboxtv.v2.widget.block.extension.fast.IFastController
import tv.newtv.plugin.mainpage.R

class Fast4Controller(
        private val data: Program?
) : IFastController {

    private val fastHolder = FastHolder()

    /**
     * Keeps the first two colon-separated parts, so "20:30:00" becomes "20:30". With fewer than
     * two parts, subList throws, and the input is returned unchanged ("20" stays "20").
     */
    private fun formatTime(time: String): String {
        return try {
            time.split(":").subList(0, 2).joinToString(":")
        } catch (e: Exception) {
            time
        }
    }

    override fun getFastLayout(): Int {
        return R.layout.block_fast_4_extension
    }

    override fun isEnableFast(): Boolean {
        // A null program gives false, and both the action type and the show flag must match.
        return data?.l_actionType == "OPEN_FAST_LIST" && data.fastShowInfo == "1"
    }

    override fun enableFastVideoPlayer(): Boolean {
        return false
    }

    override fun onViewInflated(view: View?) {
        fastHolder.mFastTime = view?.findViewById(R.id.fast_tv_time)
        fastHolder.mFastTime?.paint?.isFakeBoldText = true
        fastHolder.mFastDescription = view?.findViewById(R.id.fast_tv_description)
        fastHolder.waveView = view?.findViewById(R.id.fast_wave_view)
    }

    override fun updateData(data: FastData) {
        // Yields text such as "20:30 - 21:15". A null start or end time is formatted as the text
        // "null".
        fastHolder.mFastTime?.text = String.format(
                FAST_TIME_FORMAT, data.startTime?.let { formatTime(it) }, data.endTime?.let { formatTime(it) })
        fastHolder.mFastDescription?.text = FastHelper.parseFastDescription(data)
        fastHolder.waveView?.visibility = View.VISIBLE
    }

    override fun updateHolderSetting() {
        if (data != null) {
            // A null or empty program colour falls back to white for both text views.
            val textColor = data.fastInfoColor
                    .takeUnless { it.isNullOrEmpty() } ?: "#FFFFFF"
            fastHolder.mFastGradient?.setGradientColor(0)
            fastHolder.mFastTime?.setTextColor(Color.parseColor(textColor))
            fastHolder.mFastDescription?.setTextColor(Color.parseColor(textColor))
        }
    }

    override fun destroy() {
    }

    companion object {
        private const val FAST_DESCRIPTION_FORMAT = "%s %s集"
        private const val FAST_TIME_FORMAT = "%s - %s"
    }

}
