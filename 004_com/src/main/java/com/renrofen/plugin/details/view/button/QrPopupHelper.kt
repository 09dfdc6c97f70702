/*
 * Decides when a QR code popup may appear and shows it. shouldShowPop needs a REZ_QRCODE_CONFIG
 * entry from BootGuide and caps showings per calendar day with a time-count record kept in
 * StorageManager. showCollectPop shows a full-screen CollectSuccessPopView and uses shownDays,
 * keyed by ContextKeys, to block a second popup for the same context until the first one is
 * dismissed.
 */
package com.renrofen.plugin.details.view.button

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.renrofen.ContextKeys
import com.renrofen.TimeUtils2
import com.renrofen.cms.BootGuide
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.sensor.events.sendPageExposureFields
import org.json.JSONObject
import tv.newtv.plugin.mainpage.R
import java.util.Calendar

object QrPopupHelper {
    private const val TAG = "CollectSuccessPop"
    private const val QR_POP_CONFIG_KEY: String = "QR_POP_CONFIG_KEY"

    /**
     * Holds true for a context key while that context has a popup on screen. Entries are removed
     * on dismiss, not set to false.
     */
    private var shownDays: MutableMap<Int, Boolean> = mutableMapOf()

    /**
     * Compares year, month and day of month in the default time zone, so two times a minute apart
     * across midnight count as different days.
     */
    private fun isSameDay(day1: Long, day2: Long): Boolean {
        val cal1 = Calendar.getInstance()
        val cal2 = Calendar.getInstance()
        cal1.timeInMillis = day1
        cal2.timeInMillis = day2
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
                && cal1.get(Calendar.DATE) == cal2.get(Calendar.DATE))
    }

    private fun dismissForDay(day: Int) {
        shownDays.remove(day)
        TvLogHelper.debug(TAG, "dismiss")
    }

    /***
     * 获取二维码弹框显示配置frequency & image
     * @return pair<frequency, image>
     */
    fun getPopConfig(): Pair<String, String> {
        // The config is parsed as a JSON object, and optString gives an empty string for a missing
        // key.
        val result = BootGuide.getBaseUrl("REZ_QRCODE_CONFIG")
        TvLogHelper.debug(TAG, "resultSelect = $result")
        if (result.isNotEmpty()) {
            val arrObj = JSONObject(result)
            return Pair(arrObj.optString("frequency") ?: "",
                    arrObj.optString("image") ?: "")
        }
        return Pair("", "")
    }

    /**
     * The stored record is the last call time and a count joined by a dash. Example with frequency
     * 10: a stored T-3 with T today gives count 3, which is below 10, so the popup shows and now-4
     * is saved. A record from another day allows the popup and saves now-1.
     */
    fun shouldShowPop(): Boolean {
        if (BootGuide.getBaseUrl("REZ_QRCODE_CONFIG").isEmpty()) {
            return false
        }
        val now = TimeUtils2.getCurrentTime()
        var shouldShow = 1
        var shownCount = 0
        // A missing or non-numeric frequency falls back to 10.
        val frequency = getPopConfig().first.toIntOrNull() ?: 10
        TvLogHelper.debug(TAG, "showPop value ${StorageManager.getConfig().getString(QR_POP_CONFIG_KEY, "")}")
        val lastShowInfo = StorageManager.getConfig().getString(QR_POP_CONFIG_KEY, "").split("-")
        if (lastShowInfo.size == 2) {
            val lastShowTime = lastShowInfo[0].toLong()
            val lastShownCount = lastShowInfo[1].toInt()
            shouldShow = if (isSameDay(lastShowTime, now)) {
                shownCount = lastShownCount
                if (shownCount < frequency) 1 else 0
            } else {
                1
            }
        }
        // The record is written on every call, even when the popup is refused, so the count keeps
        // rising past the frequency on the same day.
        StorageManager.getConfig().put(QR_POP_CONFIG_KEY, "$now-${shownCount + 1}")
        TvLogHelper.debug(TAG, "showPop ${shouldShow != 0} value ${StorageManager.getConfig().getString(QR_POP_CONFIG_KEY, "")}")
        return shouldShow == 1
    }

    fun showCollectPop(context: Context, view: View) {
        val key = ContextKeys.getKey(context)
        // 同一上下文的弹窗消失前不重复弹出
        if (shownDays.containsKey(key) && shownDays[key] == true) {
            return
        }
        // Set before the popup is built. It is cleared in the dismiss listener, or when building
        // or showing the popup fails, so one context shows at most one popup at a time.
        shownDays[key] = true
        try {
            val pop = CollectSuccessPopView(context)
            val window = PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    true)
            window.animationStyle = R.style.anim_x_side_right
            window.setBackgroundDrawable(BitmapDrawable())
            window.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0)
            sendPageExposureFields(context, "halfPAP", "关注公众号页", "")
            window.setOnDismissListener {
                dismissForDay(key)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            dismissForDay(key)
        }
    }
}
