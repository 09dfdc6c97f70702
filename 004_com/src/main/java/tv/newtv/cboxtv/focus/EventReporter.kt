/*
 * Maps the report source through a fixed string match, defaulting to the source itself, logs it
 * beside the page name and saves both joined into config storage, or a fixed value when the page
 * name is null or empty.
 */
package tv.newtv.cboxtv.focus

import android.content.Context
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager

object EventReporter {

    @JvmStatic
    fun reportEvent(context: Context? = null, pageName: String?, reportFrom: String?) {
        val pageName1 = when (reportFrom) {
            "" -> {
                ""
            }
            "" -> {
                ""
            }
            "" -> {
                ""
            }
            else -> {
                reportFrom
            }
        }
        TvLogHelper.debug("", "" + pageName + "" + pageName1)
        if (pageName.isNullOrEmpty()) {
            StorageManager.getConfig().put("", "")
        } else {
            StorageManager.getConfig().put("", pageName + "" + pageName1)
        }
    }
}
