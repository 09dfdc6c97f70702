package com.renrofen.report

import android.content.Context
import com.renrofen.cms.bean.Page
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.TvLogHelper

/**
 * Sensor reports of the special pages' blocks.
 */
object SensorReportUtils {

    /**
     * A block (page floor) came into view on the page currentPage: its id, title and layout go
     * out as a content view event.
     */
    @JvmStatic
    fun reportBlockShow(context: Context?, currentPage: String?, page: Page?, tag: String?) {
        val target = SensorDataSdk.getSensorTarget(context) ?: return
        TvLogHelper.debug(tag, "reportBlockShow: ${page?.blockId}")
        target.putValue("currentPageType", currentPage ?: "")
        target.putValue("topicID", page?.blockId ?: "")
        target.putValue("topicName", page?.blockTitle ?: "")
        target.putValue("masterplateid", page?.layoutCode ?: "")
        target.trackEvent("contentView")
    }
}
