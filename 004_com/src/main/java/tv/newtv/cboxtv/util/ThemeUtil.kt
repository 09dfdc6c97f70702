/*
 * Sets the no-animation theme when the Libs flavor matches either listed value, otherwise the
 * normal theme. If Libs.get() is null, nothing is set. Call it before the activity inflates its
 * views.
 */
package tv.newtv.cboxtv.util

import android.app.Activity

import com.renrofen.libs.Libs

import kotlin.jvm.JvmStatic

class ThemeUtil {

    companion object {

        @JvmStatic
        fun setTheme(activity: Activity, resId: Int, noAnimationResId: Int) {
            if (Libs.get() != null) {
                if (Libs.get().flavor == "xunma2" || Libs.get().flavor == "xunma_m17") {
                    activity.setTheme(noAnimationResId)
                } else {
                    activity.setTheme(resId)
                }
            }
        }
    }
}
