package com.renrofen.cms.bean

import android.content.Context
import com.renrofen.PropertyFlow
import com.renrofen.content.ContentItem
import kotlinx.coroutines.Job

/**
 * The series a SubContent belongs to, as a ContentItem once the detail page has it (PlaySwitch),
 * for the views that show the series when no related config is set (ProgramBottomBarView).
 */
class SeriesParser {
    private val series = PropertyFlow<ContentItem<*>>(null)

    fun parse(item: ContentItem<*>?) {
        series.value = item
    }

    fun observe(context: Context, change: (ContentItem<*>?) -> Unit): Job? = series.observe(context, change)
}
