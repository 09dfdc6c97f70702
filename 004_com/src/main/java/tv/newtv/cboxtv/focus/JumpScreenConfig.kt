/*
 * Reads on/off switches that apply only when the app is entered externally, where a value of "1"
 * means on. isOuterPage needs an outer entry whose is_outer parameter is "1", and
 * isOuterPageByIntent reads the same flag from an Intent guarded by action_from. The three Closed
 * methods invert isSwitchOn, so any inner jump reports those pages as closed.
 */
package tv.newtv.cboxtv.focus

import android.content.Intent
import com.renrofen.external.ExternalJump
import com.renrofen.log.TvLogHelper

object JumpScreenConfig {
    private const val AD_PAGE_KEY = "accredit_page_switch"
    private const val SPLASH_AD_KEY = "splash_ad_switch"
    private const val SPLASH_PAGE_KEY = "splash_page_switch"
    const val TAG = "JumpScreenConfig"

    private fun isOuterPage(): Boolean {
        return if (!ExternalJump.isOuterEntry()) {
            TvLogHelper.error(TAG, "isOuterPage inner jump")
            false
        } else {
            val open = ExternalJump.getParam("is_outer")
            TvLogHelper.error(TAG, "isOuterPage open: $open")
            open == "1"
        }
    }

    fun isOuterPageByIntent(intent: Intent?): Boolean {
        // A null intent, or one whose action_from extra is missing or false, counts as not outer.
        if (intent == null) return false
        val action_from = intent.getBooleanExtra("action_from", false)
        if (!action_from) {
            return false
        }
        val open = intent.getStringExtra("is_outer")
        TvLogHelper.error(TAG, "isOuterPageByIntent open: $open")
        return open == "1"
    }

    // 仅外部入口时读取开关参数，值为"1"表示开启
    private fun isSwitchOn(key: String): Boolean {
        // isOuterPage already returns false for inner jumps, so the switch key is read only for
        // outer entries whose is_outer is "1".
        val isOuterPage = isOuterPage()
        TvLogHelper.error(TAG, "getSwitchStatusByKey isOuterPage: $isOuterPage")
        if (!isOuterPage) return false
        val open = ExternalJump.getParam(key)
        TvLogHelper.error(TAG, "getSwitchStatusByKey key: $key, open: $open")
        return open == "1"
    }

    fun isAccreditPageClosed(): Boolean {
        // Example: an outer entry with is_outer "1" and accredit_page_switch "1" returns false;
        // every other combination returns true.
        return !isSwitchOn(AD_PAGE_KEY)
    }

    fun isSplashAdClosed(): Boolean {
        return !isSwitchOn(SPLASH_AD_KEY)

    }

    fun isSplashPageClosed(): Boolean {
        return !isSwitchOn(SPLASH_PAGE_KEY)
    }

    fun isExternalNewsOpen(): Boolean {
        // Unlike isSwitchOn, this skips the is_outer check and only needs an outer entry with
        // external_news_switch "1".
        return if (!ExternalJump.isOuterEntry()) {
            TvLogHelper.error(TAG, "openExternalNewsSwitch inner jump")
            false
        } else {
            val open = ExternalJump.getParam("external_news_switch")
            TvLogHelper.error(TAG, "openExternalNewsSwitch open: $open")
            open == "1"
        }
    }
}
